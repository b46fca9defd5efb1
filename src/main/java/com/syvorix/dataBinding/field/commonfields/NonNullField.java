/*
 * Wraps a field through FieldTransformer, mapping its value with ObjectsUtils.isNotNull into a
 * Boolean field.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.ObjectsUtils;

public class NonNullField extends FieldTransformer<Boolean, Object> {

	public NonNullField(ReadField<?> field){
		super(field, ObjectsUtils::isNotNull);
	}

}
