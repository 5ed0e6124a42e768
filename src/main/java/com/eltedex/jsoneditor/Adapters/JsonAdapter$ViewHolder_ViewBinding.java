/*
 * Binds a JsonAdapter row holder to its views. The constructor looks up three text views and the
 * overflow image in the row, assigns them to the holder, and sends clicks on the image to the
 * holder's onOverflowClicked. unbind reverses this by clearing the holder's fields and the click
 * listener. It may run only once, because a second call finds target already null and throws.
 */
package com.eltedex.jsoneditor.Adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eltedex.jsoneditor.R;

public class JsonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JsonAdapter.ViewHolder target;

  private View imageOverflowView;

  @UiThread
  public JsonAdapter$ViewHolder_ViewBinding(final JsonAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    // The overflow view is fetched once without a type, so the same reference can be cast for the
    // field and kept here to detach the listener in unbind.
    view = Utils.findRequiredView(source, R.id.image_overflow, "field 'image_overflow' and method 'onOverflowClicked'");
    target.image_overflow = Utils.castView(view, R.id.image_overflow, "field 'image_overflow'", ImageView.class);
    imageOverflowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClicked(Utils.<ImageView>castParam(p0, "doClick", 0, "onOverflowClicked", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JsonAdapter.ViewHolder target = this.target;
    // Clearing target first is what makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.image_overflow = null;

    imageOverflowView.setOnClickListener(null);
    imageOverflowView = null;
  }
}
