/*
 * Wraps a single view of type T in a RecyclerView holder and returns it already typed, so callers
 * need no cast from itemView.
 */
package com.syvorix.android.utils.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T extends View> extends RecyclerView.ViewHolder {

    private final T view;

    public BaseViewHolder(T view) {
        super(view);
        this.view = view;
    }

    public T getView() {
        return view;
    }

}
