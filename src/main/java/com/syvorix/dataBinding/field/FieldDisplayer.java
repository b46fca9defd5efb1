/*
 * Receiver that shows either a plain value or a bound field.
 */
package com.syvorix.dataBinding.field;

import com.syvorix.dataBinding.field.interfaces.ReadField;

public interface FieldDisplayer<T> {

    void setValue(T value);

    void setField(ReadField<? extends T> field);

}
