package com.syvorix.dataBinding.field.interfaces;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.listener.PublicListenerManager;

/**
 * <p>
 *     Interface to be implemented by your Field classes in order for them
 *     to expose how they can be read and how the can listen to their changes
 * </p>
 *
 * @param <T> data type contained in the field
 * @see WriteField
 * @see ReadWriteField
 * @see DataChangeListener
 */
public interface ReadField<T>{

	/**
	 * Returns the stored value
	 *
	 * @return the value of this field
	 */
	T getValue();

	/**
	 * Used to add a public {@link DataChangeListener} to receive the value changes
	 *
	 * <p>
	 *     <b>Warning:</b> take care in the mechanism you use to avoid memory leaks!
	 *     This means that you shall store strong references only if you manage their removal,
	 *     otherwise you should store weak references, expect so if the listeners can always live forever
	 * </p>
	 *
	 * @return the listener manager of the DataChangeListeners
	 */
	PublicListenerManager<DataChangeListener<? super T>> getOnValueChangedListener();

	/**
	 * Returns the number of registered external listeners
	 *
	 * @return the number of registered external listeners
	 */
	int getNumberOfExternalListeners();
}
