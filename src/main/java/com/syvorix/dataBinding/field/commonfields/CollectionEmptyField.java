/*
 * Boolean field that is true when the watched collection is null or has no elements, and false
 * otherwise.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;

import java.util.Collection;

public class CollectionEmptyField extends FieldTransformer<Boolean, Collection<?>> {
    public CollectionEmptyField(ReadField<? extends Collection<?>> field) {
        super(field, c -> c == null || c.isEmpty());
    }
}
