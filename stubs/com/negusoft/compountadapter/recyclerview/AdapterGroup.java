/*
 * Stand-in for the compound adapter library's AdapterGroup (com.negusoft.compountadapter), which
 * no registry here serves. It shows several RecyclerView adapters one after the other as a single
 * adapter: positions and view types are mapped to the adapter that owns them, and each adapter's
 * change notifications are passed on at its offset.
 */
package com.negusoft.compountadapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A sub-adapter's view type is multiplied by this and its key added, so that types never
	 * collide, negative ones included.
	 */
	private static final int TYPES_PER_ADAPTER = 1000;

	private final List<Entry> entries = new ArrayList<>();
	private int nextKey = 0;

	private final class Entry extends RecyclerView.AdapterDataObserver {
		final RecyclerView.Adapter adapter;
		final int key = nextKey++;

		Entry(RecyclerView.Adapter adapter) {
			this.adapter = adapter;
		}

		private int offset() {
			int offset = 0;
			for (Entry e : entries) {
				if (e == this)
					return offset;
				offset += e.adapter.getItemCount();
			}
			throw new IllegalStateException("adapter removed");
		}

		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			notifyItemRangeChanged(offset() + positionStart, itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			notifyItemRangeInserted(offset() + positionStart, itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			notifyItemRangeRemoved(offset() + positionStart, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	public void addAdapter(int index, RecyclerView.Adapter adapter, String tag) {
		Entry entry = new Entry(adapter);
		entries.add(index, entry);
		adapter.registerAdapterDataObserver(entry);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void removeAdapter(RecyclerView.Adapter adapter) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).adapter == adapter) {
				adapter.unregisterAdapterDataObserver(entries.remove(i));
				notifyDataSetChanged();
				return;
			}
		}
	}

	public List<RecyclerView.Adapter> getAdapters() {
		List<RecyclerView.Adapter> adapters = new ArrayList<>(entries.size());
		for (Entry e : entries)
			adapters.add(e.adapter);
		return Collections.unmodifiableList(adapters);
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (Entry e : entries)
			count += e.adapter.getItemCount();
		return count;
	}

	/**
	 * The entry holding the position; its local position is left in local[0].
	 */
	private Entry entryAt(int position, int[] local) {
		for (Entry e : entries) {
			int count = e.adapter.getItemCount();
			if (position < count) {
				local[0] = position;
				return e;
			}
			position -= count;
		}
		throw new IndexOutOfBoundsException("position " + position);
	}

	@Override
	public int getItemViewType(int position) {
		int[] local = new int[1];
		Entry e = entryAt(position, local);
		return e.adapter.getItemViewType(local[0]) * TYPES_PER_ADAPTER + e.key;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int key = Math.floorMod(viewType, TYPES_PER_ADAPTER);
		for (Entry e : entries)
			if (e.key == key)
				return e.adapter.onCreateViewHolder(parent, Math.floorDiv(viewType, TYPES_PER_ADAPTER));
		throw new IllegalStateException("No adapter for view type " + viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int[] local = new int[1];
		entryAt(position, local).adapter.onBindViewHolder(holder, local[0]);
	}
}
