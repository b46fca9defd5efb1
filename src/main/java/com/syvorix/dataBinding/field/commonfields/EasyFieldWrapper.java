/*
 * FieldWrapper with the wrapped-field type fixed to a readable field of T, so only one type
 * argument is needed; constructors just delegate.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;

public class EasyFieldWrapper<T> extends FieldWrapper<T, ReadField<? extends T>> {

	public EasyFieldWrapper() {
	}

	public EasyFieldWrapper(T value) {
		super(value);
	}

	public EasyFieldWrapper(ReadField<? extends T> field) {
		super(field);
	}

	public EasyFieldWrapper(ReadField<? extends T> field, boolean copyValue) {
		super(field, copyValue);
	}
}
