/*
 * Backs a RecyclerView with a list of T that it holds by reference. onCreateViewHolder inflates
 * the subclass's layout for the view type and wraps it in the subclass's holder. onBindViewHolder
 * passes each item and its position to that holder's bind. A tap on a row reports the holder's
 * current item to onRowClicked.
 */
package com.eltedex.jsoneditor.Adapters.Base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller keeps and edits in place. Subclasses give the row
 * layout and the ViewHolder; row taps and row actions go to onAction.
 */
public abstract class RVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final Activity activity;
	protected final List<T> items;
	protected final OnAction onAction;

	public RVAdapter(Activity activity, List<T> items, OnAction onAction) {
		this.activity = activity;
		this.items = items;
		this.onAction = onAction;
	}

	protected abstract int getLayoutId(int viewType);

	protected abstract RecyclerView.ViewHolder createViewHolder(Activity activity, View view);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself. The parent is still
		// passed so the layout's params resolve against it.
		View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
		return createViewHolder(activity, view);
	}

	/**
	 * Every holder that createViewHolder returns must be a BaseViewHolder, or this cast throws
	 * ClassCastException.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BaseViewHolder) holder).bind(items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public List<T> getItems() {
		return items;
	}

	public class BaseViewHolder extends RecyclerView.ViewHolder {
		protected final Activity activity;
		protected T item;

		public BaseViewHolder(Activity activity, View view) {
			super(view);
			this.activity = activity;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@SuppressWarnings("unchecked")
				public void onClick(View v) {
					// The listener reads the field at tap time, so a recycled holder reports the
					// item it was last bound to.
					onAction.onRowClicked(item);
				}
			});
		}

		/**
		 * Subclasses that override bind to fill their views must call super, or taps keep
		 * reporting the old item.
		 */
		public void bind(T item, int position) {
			this.item = item;
		}
	}

	public interface OnAction<T> {
		boolean onRowClicked(T item);

		boolean onEditClicked(T item);

		boolean onDeleteClicked(T item);

		boolean onCloneClicked(T item);

		boolean onCopyClicked(T item);

		boolean onMoveUpClicked(T item);

		boolean onMoveDownClicked(T item);
	}
}
