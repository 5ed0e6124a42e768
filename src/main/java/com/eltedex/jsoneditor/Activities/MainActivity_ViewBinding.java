/*
 * Binds the views of a MainActivity layout to that activity's fields and later clears them,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * inside a source view and assigns it directly onto the target's fields. unbind nulls each of
 * those same fields and drops the reference to the target. A binding is meant to be cleared once;
 * a second unbind call throws.
 */
package com.eltedex.jsoneditor.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedex.jsoneditor.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the same activity; it is set to null after unbind to mark the binding
   * as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // field name appears in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress_bar'", ProgressBar.class);
    target.text_element_active = Utils.findRequiredViewAsType(source, R.id.text_element_active, "field 'text_element_active'", TextView.class);
    target.text_element_path = Utils.findRequiredViewAsType(source, R.id.text_element_path, "field 'text_element_path'", TextView.class);
    target.text_filename = Utils.findRequiredViewAsType(source, R.id.text_filename, "field 'text_filename'", TextView.class);
    target.text_json_type = Utils.findRequiredViewAsType(source, R.id.text_json_type, "field 'text_json_type'", TextView.class);
    target.image_level_up = Utils.findRequiredViewAsType(source, R.id.image_level_up, "field 'image_level_up'", ImageView.class);
    target.fab_add = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fab_add'", FloatingActionButton.class);
    // These three are bound as plain View with no type check, so any view class found under the id
    // satisfies them.
    target.action_clipboard_clear = Utils.findRequiredView(source, R.id.action_clipboard_clear, "field 'action_clipboard_clear'");
    target.action_clipboard_paste = Utils.findRequiredView(source, R.id.action_clipboard_paste, "field 'action_clipboard_paste'");
    target.layout_clipboard = Utils.findRequiredView(source, R.id.layout_clipboard, "field 'layout_clipboard'");
    target.text_info = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'text_info'", TextView.class);
    target.text_no_results = Utils.findRequiredViewAsType(source, R.id.text_no_results, "field 'text_no_results'", TextView.class);
    target.text_user_message = Utils.findRequiredViewAsType(source, R.id.text_user_message, "field 'text_user_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Adding a binding means adding both a lookup in the constructor and a matching null
    // assignment here.
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.recycler_view = null;
    target.progress_bar = null;
    target.text_element_active = null;
    target.text_element_path = null;
    target.text_filename = null;
    target.text_json_type = null;
    target.image_level_up = null;
    target.fab_add = null;
    target.action_clipboard_clear = null;
    target.action_clipboard_paste = null;
    target.layout_clipboard = null;
    target.text_info = null;
    target.text_no_results = null;
    target.text_user_message = null;
  }
}
