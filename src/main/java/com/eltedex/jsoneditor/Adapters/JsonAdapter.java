/*
 * Shows JSON tree nodes in a RecyclerView, using one row layout for every node kind. Each
 * ViewHolder picks a bind overload by the node's runtime type. Plain values show their name and
 * value. Objects and arrays show their name or array index plus summary text cached on the node.
 * The overflow image carries the bound node as its tag, so the popup menu can pass that node to
 * the matching onAction callback when an entry is picked.
 */
package com.eltedex.jsoneditor.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltedex.jsoneditor.Adapters.Base.RVAdapter;
import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.Objects.Base.JBase;
import com.eltedex.jsoneditor.Objects.JArray;
import com.eltedex.jsoneditor.Objects.JObject;
import com.eltedex.jsoneditor.Objects.JValue;
import com.eltedex.jsoneditor.R;

import java.util.List;

public class JsonAdapter extends RVAdapter<JBase> {

	public JsonAdapter(Activity activity, List<JBase> items, OnAction onAction) {
		super(activity, items, onAction);

	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.list_item_value;
	}

	@Override
	protected RecyclerView.ViewHolder createViewHolder(Activity activity, View view) {
		return new ViewHolder(activity, view);
	}

	protected class ViewHolder extends RVAdapter<JBase>.BaseViewHolder {
		@BindView(R.id.text1)
		public TextView text1 = null;
		@BindView(R.id.text2)
		public TextView text2 = null;
		@BindView(R.id.text3)
		public TextView text3 = null;
		@BindView(R.id.image_overflow)
		public ImageView image_overflow;

		public ViewHolder(final Activity activity, final View v) {
			super(activity, v);
			// The generated binding class fills the @BindView fields and routes the overflow click
			// to onOverflowClicked.
			ButterKnife.bind(this, v);
		}

		private void bind(final JValue jvalue) {
			// Array items and unnamed values hide the name line, so the value is the only text
			// shown.
			if (jvalue.isArrayItem || AppHelper.isNullOrEmpty(jvalue.name))
				text1.setVisibility(View.GONE);
			else {
				this.text1.setText(jvalue.name);
				text1.setVisibility(View.VISIBLE);
			}

			if (jvalue.value instanceof Double) {
				// Whole doubles print without a fraction, e.g. 3.0 shows "3" and 2.5 shows "2.5".
				// Numbers kept as read show as written.
				double i = (double) jvalue.value;
				// A double beyond the long range casts to Long.MAX_VALUE or MIN_VALUE and fails
				// this test, so for example 1e20 prints through %s as "1.0E20".
				if (i == (long) i)
					text2.setText(String.format("%d", (long) i));
				else
					text2.setText(String.format("%s", i));
			} else {
				// Every other value prints through toString, and a null value leaves the line
				// empty.
				this.text2.setText(jvalue == null || jvalue.value == null ? null : jvalue.value.toString());
			}

			text2.setVisibility(View.VISIBLE);
			// Values have no third line, and hiding it stops text left from a recycled object or
			// array row from showing.
			text3.setVisibility(View.GONE);
		}

		private void bind(final JObject jObject) {
			jObject.processChanges();

			// Named members show their name, array items show their index
			if (!jObject.isArrayItem && !AppHelper.isNullOrEmpty(jObject.name)) {
				this.text1.setText(jObject.name);
				text1.setVisibility(View.VISIBLE);
			} else if (jObject.isArrayItem) {
				// Array items are labelled by their index, so index 2 shows as "#2".
				String array = String.format("#%s", jObject.array_index);
				this.text1.setText(array);
				text1.setVisibility(View.VISIBLE);
			} else {
				text1.setVisibility(View.GONE);
			}

			// Objects always show both summary lines, while arrays hide each line when its count
			// is zero.
			this.text2.setText(jObject.cache_list_item_sizes_string);
			text2.setVisibility(View.VISIBLE);

			this.text3.setText(jObject.cache_list_item_values_html);
			text3.setVisibility(View.VISIBLE);
		}

		private void bind(final JArray jArray) {
			jArray.processChanges();

			// Named members show their name, array items show their index
			if (!jArray.isArrayItem && !AppHelper.isNullOrEmpty(jArray.name)) {
				this.text1.setText(jArray.name);
				text1.setVisibility(View.VISIBLE);
			} else if (jArray.isArrayItem) {
				String array = String.format("#%s", jArray.array_index);
				this.text1.setText(array);
				text1.setVisibility(View.VISIBLE);
			} else {
				text1.setVisibility(View.GONE);
			}

			// An array with no object items hides this line instead of showing "0 objects", while
			// three object items show "3 objects".
			if (jArray.getItemObjectCount() > 0) {
				this.text2.setText(String.format("%s objects", jArray.getItemObjectCount()));
				text2.setVisibility(View.VISIBLE);
			} else {
				text2.setVisibility(View.GONE);
			}

			if (jArray.getItemValueCount() > 0) {
				this.text3.setText(jArray.cache_list_item_values_html);
				text3.setVisibility(View.VISIBLE);
			} else {
				text3.setVisibility(View.GONE);
			}
		}

		@Override
		public void bind(final JBase base, int position) {
			super.bind(base, position);

			// The popup handler only receives the image view, so the node is stored on it here to
			// tell which row was clicked.
			image_overflow.setTag(base);

			// Any other JBase subtype leaves the three text lines as the recycled row left them.
			if (base instanceof JValue) {
				bind((JValue) base);
			} else if (base instanceof JArray) {
				bind((JArray) base);
			} else if (base instanceof JObject) {
				bind((JObject) base);
			}
		}

		@OnClick(R.id.image_overflow)
		public void onOverflowClicked(final ImageView imageView) {
			final PopupMenu popup = new PopupMenu(imageView.getContext(), imageView);
			popup.inflate(R.menu.popup_item);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Unlisted menu ids return false, so the popup treats the click as not
					// handled.
					boolean result = false;
					switch (item.getItemId()) {
						case R.id.menu_delete:
							result = onAction.onDeleteClicked(imageView.getTag());
							break;
						case R.id.menu_clone:
							result = onAction.onCloneClicked(imageView.getTag());
							break;
						case R.id.menu_copy:
							result = onAction.onCopyClicked(imageView.getTag());
							break;
						case R.id.menu_move_up:
							result = onAction.onMoveUpClicked(imageView.getTag());
							break;
						case R.id.menu_move_down:
							result = onAction.onMoveDownClicked(imageView.getTag());
							break;
						case R.id.menu_change_name:
							result = onAction.onEditClicked(imageView.getTag());
							break;
					}
					return result;
				}
			});
			popup.getMenu().findItem(R.id.menu_delete).setVisible(true);
			// Rename is offered only for nodes that are neither array items nor plain values.
			popup.getMenu().findItem(R.id.menu_change_name).setVisible(!((JBase) imageView.getTag()).isArrayItem && !(imageView.getTag() instanceof JValue));
			popup.show();
		}
	}
}
