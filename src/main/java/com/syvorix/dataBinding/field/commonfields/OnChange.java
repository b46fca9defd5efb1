/*
 * Callback reporting a changed value, or a value with its RuntimeException.
 */
package com.syvorix.dataBinding.field.commonfields;

public interface OnChange<S> {
	
	public void onChanged(S value);
	
	public void onChangeError(S value, RuntimeException e);
	
}
