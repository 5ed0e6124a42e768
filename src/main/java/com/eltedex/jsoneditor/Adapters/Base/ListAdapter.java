/*
 * Base ArrayAdapter for list views. The constructor stores the row layout, inflater, backing list
 * and a selection list, then calls the initialize hook once with the items. getView reuses a
 * recycled row or inflates a new one, then hands the item at that position to the subclass's
 * refreshView to fill it.
 */
package com.eltedex.jsoneditor.Adapters.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

abstract public class ListAdapter<T> extends ArrayAdapter<T> {

	protected final List<T> items;
	private final int itemLayout;
	protected LayoutInflater inflater;
	protected final List selectedItems;

	public ListAdapter(Context context, int resource, List<T> items, List selected_items) {
		super(context, resource, items);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemLayout = resource;
		this.items = items;
		this.selectedItems = selected_items;
		// This runs inside the superclass constructor, so a subclass's own fields are still unset
		// when its initialize override runs.
		initialize(items);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(this.itemLayout, null, false);
		}
		T item = items.get(position);

		refreshView(item, view);

		return view;
	}

	protected abstract void refreshView(final T obj, final View view);

	protected void initialize(final List<T> objects) {
	}
}
