/*
 * Adapter base that can report zero items on demand. The observable hide field is copied into a
 * plain flag on the UI thread, and a full refresh follows. getItemCount returns 0 while the flag
 * is set and the subclass's real count otherwise.
 */
package com.syvorix.android.utils.recyclerview;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.dataBinding.field.commonfields.EasyFieldWrapper;

public abstract class HideableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final EasyFieldWrapper<Boolean> hideField = new EasyFieldWrapper<>(false);
    /**
     * Snapshot read by getItemCount. After construction, only recomputeHide changes it, on the UI
     * thread, so the count changes together with notifyDataSetChanged.
     */
    private boolean hide;

    public HideableAdapter() {
        hideField.getOnValueChangedListener().addStrongListener((field, oldValue, newValue, changed) -> BaseApplication.runOnUIThread(this::recomputeHide));
        hide = hideField.getValue();
    }

    public EasyFieldWrapper<Boolean> hide() {
        return hideField;
    }

    @UiThread
    private void recomputeHide() {
        hide = hideField.getValue();
        notifyDataSetChanged();
    }

    protected boolean shouldHide() {
        return hide;
    }

    @Override
    public final int getItemCount() {
        if (shouldHide()) return 0;
        return getRealItemCount();
    }

    protected abstract int getRealItemCount();

}
