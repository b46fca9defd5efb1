/*
 * Wraps a field through FieldTransformer, mapping its value with ObjectsUtils.isNull into a
 * Boolean field.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.ObjectsUtils;

public class NullField extends FieldTransformer<Boolean, Object> {

	public NullField(ReadField<?> field) {
		super(field, ObjectsUtils::isNull);
	}

}
