/*
 * Extends AdapterGroup so that sub-adapters also receive the group's attach and detach callbacks.
 * The attached RecyclerView is remembered. Adapters added while the group is attached are attached
 * at once, and removed ones are detached. Attaching or detaching the group is forwarded to every
 * current sub-adapter.
 */
package com.syvorix.android.utils.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.negusoft.compountadapter.recyclerview.AdapterGroup;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Same as original AdapterGroup, but calls {@link #onAttachedToRecyclerView(RecyclerView)} and {@link #onDetachedFromRecyclerView(RecyclerView)} on sub-adapters
 */
public class BetterAdapterGroup extends AdapterGroup {

    /**
     * Null while the group is not attached; addAdapter and removeAdapter forward callbacks only
     * while it is set.
     */
    @Nullable
    private RecyclerView recyclerView;

    @Override
    public void addAdapter(int index, RecyclerView.Adapter adapter, @Nullable String tag) {
        super.addAdapter(index, adapter, tag);
        if (recyclerView != null) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void removeAdapter(RecyclerView.Adapter adapter) {
        super.removeAdapter(adapter);
        if (recyclerView != null) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        List<RecyclerView.Adapter> adapters = super.getAdapters();
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        List<RecyclerView.Adapter> adapters = super.getAdapters();
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).onDetachedFromRecyclerView(recyclerView);
        }
        // Cleared only after forwarding, so later addAdapter or removeAdapter calls stop
        // forwarding callbacks.
        this.recyclerView = null;
    }

}
