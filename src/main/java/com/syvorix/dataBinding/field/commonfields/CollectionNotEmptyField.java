/*
 * Boolean field that is true only for a non-null collection with at least one element, and false
 * otherwise.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;

import java.util.Collection;

public class CollectionNotEmptyField extends FieldTransformer<Boolean, Collection<?>> {
    public CollectionNotEmptyField(ReadField<? extends Collection<?>> field) {
        super(field, c -> c != null && !c.isEmpty());
    }
}
