package com.syvorix.dataBinding.listener;

import com.syvorix.utils.core.IdentityWeakReference;

/**
 * <p>
 *     Interface to be used to defined the API of class implementing a ListenerManager
 *     suitable to be obtained from outside the custom class scope
 *
 *     By exposing this interface instead of the manager itself you can
 *     decide the grade of accessibility to your classes
 * </p>
 *
 * <p>
 *     This interface is returned by {@link com.syvorix.dataBinding.field.interfaces.ReadField#getOnValueChangedListener()}
 *     to expose the listener manager of such field
 * </p>
 *
 * @param <Interface> the functional interface of the listener object
 * @see ListenersManager
 * @see ReflectionListenerManager
 */
public interface PublicListenerManager<Interface>{
	/**
	 * Adds a hard link to a listener: this means that this manager will store directly a strong
	 * reference to the listener. This implies that this listener will be active until it is removed
	 * or this manager is garbage collected.
	 *
	 * @param listener listener to be added to this manager
	 */
	PublicListenerManager<Interface> addStrongListener(Interface listener);

	/**
	 * Adds a weak reference to a listener: this means that the listener can be
	 * garbage collected, and it is no longer called once it has been collected
	 *
	 * @param listener listener to be added to this manager
	 */
	PublicListenerManager<Interface> addWeakListener(Interface listener);

	/**
	 * Like {@link #addWeakListener(Interface)} but takes an already created {@link IdentityWeakReference}
	 *
	 * @param listener listener reference to be added to this manager
	 */
	PublicListenerManager<Interface> addWeakListener(IdentityWeakReference<? extends Interface> listener);

	/**
	 * Tests if the specified listener reference is contained in this listener manager
	 *
	 * @param listener listener reference to be tested
	 * @return true iff this manager contains also this listener
	 */
	boolean containsListener(Interface listener);

	/**
	 * Returns the total number of active listeners, checking also if weak references are still alive
	 * or not
	 *
	 * @param exclude listeners to be excluded from the counting
	 * @return the number of remaining valid listener
	 */
	int getTotalNumberOfActiveListeners(Interface... exclude);

	/**
	 * Tests if this listener manager is in single mode, i.e. it can handle only one single listener
	 *
	 * @return true if this manager is in single mode, i.e. it can handle only one single listener
	 */
	boolean isSingleMode();

	/**
	 * Removes a listener from the listener manager. You do not need to check if the listener is stored as a strong or
	 * weak reference: this method will eventually check if the reference is found.
	 *
	 * @param listener listener reference to be removed
	 */
	PublicListenerManager<Interface> removeListener(Interface listener);

	/**
	 * Like {@link #addStrongListener(Interface)} but also removes all the other listeners
	 *
	 * @param listener listener to set as the only one in this manager
	 */
	PublicListenerManager<Interface> setStrongListener(Interface listener);

	/**
	 * Like {@link #addWeakListener(Interface)} but also removes all the other listeners
	 *
	 * @param listener listener to set as the only one in this manager
	 */
	PublicListenerManager<Interface> setWeakListener(Interface listener);


}
