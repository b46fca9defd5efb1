package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;

/**
 * A field which wraps another field, which holds its value
 *
 * @param <T> The type of the data of the field
 */
public class FieldWrapper<T, F extends ReadField<? extends T>> extends Field<T> implements DataChangeListener<T> {
    /**
     * The wrapped field
     */
    private F field;

    /**
     * Constructs a new FieldWrapper whose wrapped field is null
     */
    public FieldWrapper() {
        this(null, false);
    }

    /**
     * Constructs a new FieldWrapper wrapping the given field
     *
     * @param field The field to wrap
     */
    public FieldWrapper(F field) {
        this(field, false);
    }

    /**
     * Constructs a new FieldWrapper with the given value and whose wrapped field is null
     *
     * @param value the value that the field wrapper should have
     */
    public FieldWrapper(T value) {
        // Skips setField, so no field is attached and the value is not tied to any field.
        super(value);
    }

    /**
     * Constructs a new FieldWrapper wrapping the given field, and copying the value of the field into this field
     *
     * @param field       The field to wrap
     * @param copyOldValueOnSubscribe passed on to the {@link Field} constructor
     */
    public FieldWrapper(F field, boolean copyOldValueOnSubscribe) {
        // The initial value is read from the field before setField subscribes to it.
        super(field == null ? null : field.getValue(), copyOldValueOnSubscribe);
        setField(field);
    }

    public F getField() {
        return field;
    }

    /**
     * Sets the wrapped field
     *
     * @param field The new wrapped field, or null to remove
     */
    public void setField(F field) {
        synchronized (synchronizer) {
            detachCurrentField();
            this.field = field;
            if (this.field != null)
                this.field.getOnValueChangedListener().addWeakListener(this);
        }
        // Runs after the lock is released. It calls super.setValue because this.setValue would
        // detach the field just attached.
        super.setValue(field == null ? null : field.getValue());
    }

    @Override
    public boolean setValue(T newItem) {
        // An explicit value replaces the wrapped field, so the wrapper stops following it.
        detachCurrentField();
        return super.setValue(newItem);
    }

    /**
     * Sets the value of this field without detaching the current field
     *
     * @param newItem The new value
     */
    protected void setValueWithoutDetachingField(T newItem) {
        super.setValue(newItem);
    }

    /**
     * Un-subscribes this listener from the current field, if not null
     */
    public void detachCurrentField() {
        synchronized (synchronizer) {
            if (field != null)
                field.getOnValueChangedListener().removeListener(this);
            field = null;
        }
    }

    @Override
    public void onDataChanged(ReadField<? extends T> field, T oldValue, T newValue, boolean notifyOnly) {
        // A notify-only change carries no new value to copy, so only listeners are told and the
        // current value is kept.
        if (notifyOnly) {
            notifyPropertyChanged();
        } else {
            // super.setValue is used so that following the field does not detach it.
            super.setValue(newValue);
        }
    }

    public int getNumberOfListenerAddedOnInnerField() {
        // At most one listener, this wrapper, is ever added on the wrapped field.
        return field == null ? 0 : 1;
    }
}
