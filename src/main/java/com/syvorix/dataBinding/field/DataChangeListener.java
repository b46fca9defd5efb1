/*
 * Callback receiving the changed field, its old and new values, and a force-update flag.
 */
package com.syvorix.dataBinding.field;

import com.syvorix.dataBinding.field.interfaces.ReadField;

public interface DataChangeListener<T> {
    void onDataChanged(ReadField<? extends T> field, T oldValue, T newValue, boolean forceUpdate);
}
