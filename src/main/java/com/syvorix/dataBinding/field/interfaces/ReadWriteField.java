package com.syvorix.dataBinding.field.interfaces;

/**
 * <p>
 *     Interface to be implemented by your Field classes in order for them
 *     to expose how they can be read and modified, as well as how they can listen to their changes
 * </p>
 *
 * @param <T> data type contained in the field
 * @see WriteField
 * @see ReadField
 */
public interface ReadWriteField<T> extends ReadField<T>, WriteField<T>{
}
