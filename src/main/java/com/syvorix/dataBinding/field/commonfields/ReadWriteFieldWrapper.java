package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.dataBinding.field.interfaces.ReadWriteField;

/**
 * <p>
 *     This field is a field which wraps around another field.<br>
 *     It maintains the ability to modify the wrapped field.
 * </p>
 *
 * <p>
 *     Consuming event from the wrapper field will reflect in similar events of this field.<br>
 *     Similarly changing the value of this field will change also the value of the wrapped field.
 * </p>
 * */
public class ReadWriteFieldWrapper<T> extends Field<T> implements DataChangeListener<T> {

    private ReadField field;
    private boolean fieldReadOnly;

    public ReadWriteFieldWrapper(){
        this(null);
    }

    public ReadWriteFieldWrapper(T initialValue){
        super(initialValue);
    }

    /**
     * Detaches any previous field before attaching the new one, so this wrapper listens to at most
     * one field at a time.
     */
    private void setField(ReadField field, boolean readOnly) {
        synchronized (synchronizer) {
            unregisterField();
            this.field = field;
            this.fieldReadOnly = readOnly;
            if (this.field != null) {
                this.field.getOnValueChangedListener().addWeakListener(this);
            }
        }
        // Runs outside the lock and reads the passed-in field, not this.field; a null field resets
        // this wrapper's value to null.
        super.setValue((T) (field == null ? null : field.getValue()));
    }

    private void unregisterField() {
        synchronized (synchronizer) {
            if (field != null) {
                field.getOnValueChangedListener().removeListener(this);
            }
            field = null;
        }
    }

    public void setReadField(ReadField<? extends T> field) {
        setField(field, true);
    }

    public void setReadWriteField(ReadWriteField<T> field) {
        setField(field, false);
    }

    @Override public boolean setValue(T newInnerValue) {
        ReadField field;
        boolean readOnly;
        // Field and mode are read together under the lock, then used outside it.
        synchronized (synchronizer) {
            field = this.field;
            readOnly = fieldReadOnly;
        }
        if(field != null){
            // Writing to a wrapper of a read-only field detaches it, so later changes of that
            // field no longer reach this wrapper.
            if(readOnly){
                unregisterField();
            }else {
                ((ReadWriteField<T>)field).setValue(newInnerValue);
            }
        }
        return super.setValue(newInnerValue);
    }

    @Override public void onDataChanged(ReadField<? extends T> field, T oldValue, T newValue, boolean consumed) {
        if (consumed) {
            //if the value was previously consumed, only notify the change without updating the value
            notifyPropertyChanged();
        } else {
            //Our value changed from our nested field's value, we need to update
            super.setValue(newValue);
        }
    }
}
