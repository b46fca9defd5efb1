/*
 * Shows every item of a RecyclerView.Adapter as a plain child of this LinearLayout, without
 * recycling. setAdapter moves the data observer from the old adapter to the new one. Every
 * notification the observer receives, and setAdapter itself, runs notifyChanged, which discards
 * all child views and creates and binds a new holder for each position.
 */
package com.syvorix.android.utils.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Works like {@link android.support.v7.widget.RecyclerView} but uses a {@link LinearLayout} as backend
 */
public class LinearRecyclerView extends LinearLayout {

	public LinearRecyclerView(Context context) {
		super(context);
	}

	public LinearRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LinearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Every change the adapter reports, whole or of a range, rebuilds all rows.
	 */
	private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {

		@Override
		public void onChanged() {
			notifyChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			notifyChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			notifyChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			notifyChanged();
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			notifyChanged();
		}
	};

	private RecyclerView.Adapter adapter;

	/**
	 * The old adapter is unregistered first so its later changes no longer rebuild this view;
	 * passing null leaves no children.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setAdapter(RecyclerView.Adapter adapter) {
		if (this.adapter != null) {
			//noinspection rawtypes
			this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
		}
		this.adapter = adapter;
		//noinspection rawtypes,unchecked
		if (adapter != null) adapter.registerAdapterDataObserver(adapterDataObserver);
		notifyChanged();
	}

	private void notifyChanged() {
		// All rows are removed before rebuilding, so a rebuild never duplicates rows; holders are
		// not kept, so each rebuild creates new ones.
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			//noinspection unchecked
			RecyclerView.ViewHolder holder = adapter.createViewHolder(this, type);
			//noinspection unchecked
			adapter.bindViewHolder(holder, i);
			// Rows are added in position order, so child index i holds the item bound at adapter
			// position i.
			addView(holder.itemView);
		}
	}

	@SuppressWarnings("unused")
	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}
}
