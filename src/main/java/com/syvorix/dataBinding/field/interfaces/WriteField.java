package com.syvorix.dataBinding.field.interfaces;

/**
 * <p>
 *     Interface to be implemented by your Field classes in order for them
 *     to expose how they can be modified
 * </p>
 *
 * @param <T> data type contained in the field
 */
public interface WriteField<T>{

	/**
	 * Changes the value stored in the field
	 *
	 * @param value new value to be stored
	 * @return true if the operation was authorized and performed, false otherwise
	 */
	boolean setValue(T value);
}
