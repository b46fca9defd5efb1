/*
 * Writable field that keeps AbsField's storage, policy checks and listener handling, and makes
 * setValue public.
 */
package com.syvorix.dataBinding.field;

import com.syvorix.dataBinding.field.interfaces.ReadWriteField;
import com.syvorix.dataBinding.field.policies.Policy;

public class Field<T> extends AbsField<T> implements ReadWriteField<T> {

    public Field() {
        super();
    }

    public Field(T initialValue) {
        super(initialValue);
    }

    public Field(Policy<? super T> policy) {
        super(policy);
    }

    public Field(T initialValue, boolean isFinal) {
        super(initialValue, isFinal);
    }

    public Field(T initialValue, Policy<? super T> policy) {
        super(initialValue, policy);
    }

    public Field(T initialValue, Policy<? super T> policy, boolean isFinal) {
        super(initialValue, policy, isFinal);
    }

    /**
     * Always compares by equality and notifies listeners. It throws IllegalStateException on a
     * final field and returns false when the value is unchanged.
     */
    @Override
    public boolean setValue(T newValue) {
        return super.setValue(newValue);
    }
}
