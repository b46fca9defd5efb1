package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.listener.NoOpListenerManager;
import com.syvorix.dataBinding.listener.PublicListenerManager;

/**
 * A field which exposes a constant value
 *
 * @param <T> The type of the value
 */
public class ConstantField<T> implements ReadField<T> {
    private final T value;

    /**
     * Constructs a new ConstantField with the given value
     *
     * @param value The value
     */
    public ConstantField(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public PublicListenerManager<DataChangeListener<? super T>> getOnValueChangedListener() {
        // The value never changes, so there is nothing to notify.
        return NoOpListenerManager.INSTANCE;
    }

    @Override
    public int getNumberOfExternalListeners() {
        // Matches the no-op manager: no listener is ever held.
        return 0;
    }
}
