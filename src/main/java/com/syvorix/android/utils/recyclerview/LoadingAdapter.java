/*
 * Adapter base in which each real item can be marked loading or hidden through observable boolean
 * fields supplied by the subclass. On the UI thread, recomputeStatus turns those fields into a
 * sparse status map, where an absent entry means OK, and it also sets isLoadingSomething. Adapter
 * positions skip hidden items and stop at the first loading item, which is shown as one loading
 * row. Items after it are not shown yet. Field changes post a recompute, and a flag makes queued
 * recomputes after the first return early.
 */
package com.syvorix.android.utils.recyclerview;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;

import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.field.interfaces.ReadWriteField;
import com.syvorix.utils.core.IdentityWeakReference;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Zero is reserved for the loading row, so real view types start at 1.
     */
    protected static final int VIEW_TYPE_LOADING = 0;


    private final Field<Boolean> isLoadingSomething = new Field<>();

    /**
     * A strong reference kept here; the fields receive only the weak wrapper, so the registration
     * lives as long as the adapter.
     */
    private final DataChangeListener<Object> onStatusChanges = (field, oldValue, newValue, first) -> postRecomputeStatus();
    private final IdentityWeakReference<DataChangeListener<Object>> weakOnStatusChanges = new IdentityWeakReference<>(onStatusChanges);

    public ReadWriteField<Boolean> isLoadingSomething() {
        return isLoadingSomething;
    }

    @IntRange(from = 1)
    protected abstract int getRealItemViewType(@IntRange(from = 0) int realPosition);

    @IntRange(from = 0)
    protected abstract int getRealItemCount();

    @Override
    public final long getItemId(int position) {
        int realPosition = getRealPosition(position);
        if (realPosition >= 0) {
            return getRealItemId(realPosition);
        } else {
            // -1 equals RecyclerView.NO_ID, so the loading row has no stable id.
            return -1; //-1 = loading item
        }
    }

    protected long getRealItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default RecyclerView implementation calls the two-argument version, so all binding
        // goes through the position mapping there.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int realPosition = getRealPosition(position);
        // Nothing is bound for the loading row.
        if (realPosition >= 0) {
            realOnBindViewHolder(holder, realPosition);
        }
    }

    protected abstract void realOnBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int realPosition);

    /**
     * Maps an adapter position to a real index. It walks the real items, skips hidden ones, counts
     * OK ones, and returns -1 at the first loading item. Example with statuses {1: HIDE, 3:
     * LOADING}: position 0 gives 0, position 1 gives 2, position 2 gives -1. The loop has no
     * bound, so position must be below getItemCount.
     */
    protected final int getRealPosition(int position) {
        int real = 0;
        int id = 0;
        while (true) {
            switch (getStatus(real)) {
                case STATUS_HIDE:
                    break;
                case STATUS_LOADING:
                    return -1;
                case STATUS_OK:
                    if (id == position) return real;
                    id++;
                    break;
            }
            real++;
        }
    }

    /**
     * Items without an entry count as OK, including items past the tracked range.
     */
    private int getStatus(int realPosition) {
        Integer status = statuses.get(realPosition);
        return status == null ? STATUS_OK : status;
    }

    protected abstract
    @Nullable
    ReadField<? extends Boolean> isLoading(int position);

    protected abstract
    @Nullable
    ReadField<? extends Boolean> hide(int position);

    @Override
    public final int getItemViewType(int position) {
        int realPosition = getRealPosition(position);
        if (realPosition >= 0) return getRealItemViewType(realPosition);
        else return VIEW_TYPE_LOADING;
    }

    @Override
    public final int getItemCount() {
        // Counts visible rows up to and including the first loading item. Example: 5 real items
        // with item 1 hidden and item 3 loading give 3 rows, and item 4 is not shown.
        int count = 0;
        int realItemCount = getRealItemCount();
        for (int i = 0; i < realItemCount; i++) {
            switch (getStatus(i)) {
                case STATUS_HIDE:
                    break;
                case STATUS_LOADING:
                    count++;
                    return count;
                case STATUS_OK:
                    count++;
                    break;
            }
        }
        return count;
    }

    private final List<ReadField<? extends Boolean>> loadingStatuses = new ArrayList<>();
    private final List<ReadField<? extends Boolean>> hidingStatuses = new ArrayList<>();
    /**
     * Only non-OK statuses are stored, keyed by real index.
     */
    private final SparseArrayCompat<Integer> statuses = new SparseArrayCompat<>();

    /**
     * Starts true so the first recompute fetches every field from scratch.
     */
    private boolean requireFullInvalidation = true;
    private boolean shouldRecomputeStatus = true;

    /**
     * Drops all tracked fields, so the next recompute asks isLoading and hide again for every
     * item.
     */
    public void postRecomputeStatusFields() {
        requireFullInvalidation = true;
        postRecomputeStatus();
    }

    protected void postRecomputeStatus() {
        shouldRecomputeStatus = true;
        BaseApplication.runOnUIThread(this::recomputeStatus);
    }

    protected static final int STATUS_OK = 0, STATUS_LOADING = 1, STATUS_HIDE = 2;


    private void recomputeStatus() {
        // Posts can pile up. The first run clears the flag, so the queued runs after it return
        // here.
        if (!shouldRecomputeStatus) return;
        if (requireFullInvalidation) {
            requireFullInvalidation = false;
            recomputeListeners(true);
        } else {
            recomputeListeners(false);
        }
        shouldRecomputeStatus = false;
        int size = Math.max(loadingStatuses.size(), hidingStatuses.size());
        statuses.clear();
        boolean isLoadingSomething = false;
        for (int i = 0; i < size; i++) {
            ReadField<? extends Boolean> loading = i < loadingStatuses.size() ? loadingStatuses.get(i) : null;
            ReadField<? extends Boolean> hide = i < hidingStatuses.size() ? hidingStatuses.get(i) : null;
            boolean isLoading = loading != null && loading.getValue();
            int status;
            if (isLoading) status = STATUS_LOADING;
            else {
                boolean isHiding = hide != null && hide.getValue();
                if (isHiding) status = STATUS_HIDE;
                else status = STATUS_OK;
            }
            if (status != STATUS_OK) {
                statuses.put(i, status);
            }
            if (isLoading) isLoadingSomething = true;
        }
        this.isLoadingSomething.setValue(isLoadingSomething);
        // Notified on every recompute, even when no status changed.
        super.notifyDataSetChanged();
    }

    private void recomputeListeners(boolean recomputeEvenPast) {
        if (recomputeEvenPast) {
            Iterator<ReadField<? extends Boolean>> loadingIterator = loadingStatuses.iterator();
            while (loadingIterator.hasNext()) {
                ReadField<? extends Boolean> field = loadingIterator.next();
                if (field != null) field.getOnValueChangedListener().removeListener(onStatusChanges);
                loadingIterator.remove();
            }
            Iterator<ReadField<? extends Boolean>> hidingIterator = hidingStatuses.iterator();
            while (hidingIterator.hasNext()) {
                ReadField<? extends Boolean> field = hidingIterator.next();
                if (field != null) field.getOnValueChangedListener().removeListener(onStatusChanges);
                hidingIterator.remove();
            }
        }

        // Fetches fields only for items not yet tracked. If a tracked item is still loading,
        // nothing new is fetched.
        int toLoad = getRealItemCount();
        boolean alreadyLoading = false;
        for (int i = 0; i < loadingStatuses.size() && !alreadyLoading; i++) {
            ReadField<? extends Boolean> field = loadingStatuses.get(i);
            alreadyLoading = field != null && field.getValue();
        }
        // Stops after the first loading item, so later items are only asked for once it finishes.
        // Example: with 5 items and item 2 loading, fields for 0, 1 and 2 are fetched, while 3 and
        // 4 wait for a later recompute.
        for (int i = loadingStatuses.size(); i < toLoad && !alreadyLoading; i++) {
            ReadField<? extends Boolean> field = isLoading(i);
            if (field != null) field.getOnValueChangedListener().addWeakListener(weakOnStatusChanges);
            loadingStatuses.add(field);
            alreadyLoading = field != null && field.getValue();

            ReadField<? extends Boolean> hide = hide(i);
            if (hide != null) hide.getOnValueChangedListener().addWeakListener(weakOnStatusChanges);
            hidingStatuses.add(hide);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
