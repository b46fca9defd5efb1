/*
 * Derives a Boolean field from a CharSequence field through a transforming function.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;

public class StringNotEmptyField extends FieldTransformer<Boolean, CharSequence> {

    public StringNotEmptyField(ReadField<? extends CharSequence> field) {
        // Null counts as empty, so null and "" both map to false, while "a" maps to true.
        super(field, cs -> cs != null && cs.length() > 0);
    }
}
