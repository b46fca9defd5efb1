package com.syvorix.dataBinding.listener;

import com.syvorix.dataBinding.listener.picoStructures.FlexibleSet;
import com.syvorix.dataBinding.listener.picoStructures.FlexibleWeakSet;
import com.syvorix.dataBinding.listener.picoStructures.PicoSet;
import com.syvorix.dataBinding.listener.picoStructures.PicoWeakSet;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Class used to manage weak & strong listeners conveniently, in order to privilege the memory
 * space without needing to manually remove unused listeners.
 * It is possible to implement this class through an interface which has one single method,
 * or through the {@link ReflectionListenerManager} which uses a proxy
 * </p>
 *
 * <p>
 * Strong listeners are kept alive by this manager until they are removed, while weak listeners
 * are stored through {@link IdentityWeakReference}s and can be garbage collected as soon as
 * no other strong reference to them exists.
 * A listener is stored either as strong or as weak: adding it in one way removes it from the other.
 * </p>
 *
 * @param <Interface> class type of the listeners manager
 */
public abstract class ListenersManager<Interface> implements Caller<Interface>, PublicListenerManager<Interface>{

	/**
	 * This is the caller built by initCall, created on the first call() and cached after that.
	 */
	private Interface call;
	private PicoSet<Interface> strongListeners;
	private PicoWeakSet<Interface> weakListeners;
	/**
	 * This lock guards both sets, the changed flags and the snapshot fields.
	 */
	private final Object synchronizer = new Object();
	/**
	 * The flags start as true so that the first read builds a snapshot. A snapshot is rebuilt only
	 * after a change flags it. They are volatile, since the snapshot getters read them without the
	 * lock first.
	 */
	private volatile boolean weakChanged = true;
	private volatile Object[] weakSnapshot = null;
	private volatile boolean strongChanged = true;
	private volatile Object[] strongSnapshot = null;
	/**
	 * Not final, because setSingleMode can flip it later.
	 */
	private boolean singleMode;

	/**
	 * Constructor which allows to choose the single mode
	 *
	 * @param singleMode true if you want register a maximum of one listener
	 */
	public ListenersManager(boolean singleMode){
		this.singleMode = singleMode;
	}

	/**
	 * Constructor to create an instance which forwards events to multiple listeners
	 */
	public ListenersManager(){
		this(false);
	}

	/**
	 * Checks if the weak listeners structure is initialized, and if not, does it
	 *
	 * @return the weak listeners structure
	 */
	private PicoWeakSet<Interface> ensureWeakListeners(){
		// The sets are allocated lazily, so a manager that never had listeners holds neither one.
		synchronized(synchronizer){
			if(weakListeners == null){
				weakListeners = new FlexibleWeakSet<>();
			}

			return weakListeners;
		}
	}

	/**
	 * Checks if the strong listeners structure is initialized, and if not, does it
	 *
	 * @return the strong listeners structure
	 */
	private PicoSet<Interface> ensureStrongListeners(){
		synchronized(synchronizer){
			if(strongListeners == null){
				strongListeners = new FlexibleSet<>();
			}

			return strongListeners;
		}
	}

	/**
	 * If the listener is changed in single mode or viceversa, an exception is thrown to
	 * notify the developer the error
	 *
	 * @param should tells if the method demanding the call should be alloowed in single mode or not
	 */
	private void checkSingleMode(boolean should){
		if(singleMode && !should)
			throw new IllegalStateException("ListenerManager is in single mode! Please call set...");

		if(!singleMode && should)
			throw new IllegalStateException("ListenerManager is not in single mode! Please call add...");
	}


	private void onStrongChanges(){
		synchronized(synchronizer){
			strongChanged = true;
		}
	}

	private void onWeakChanges(){
		synchronized(synchronizer){
			weakChanged = true;
		}
	}

	/**
	 * <p>
	 * Adds a listener which will be stored as a weak reference.
	 * If it is already stored as a strong one, it is removed from the strong listeners
	 * </p>
	 *
	 * @param listener listener to be registered
	 */
	public ListenersManager<Interface> addWeakListener(Interface listener){
		checkSingleMode(false);

		synchronized(synchronizer){
			// The null test avoids allocating the strong set only to remove from it. A listener
			// lives in at most one of the two sets.
			if(strongListeners != null && ensureStrongListeners().remove(listener))
				onStrongChanges();

			// A null listener is never added, but the strong-side removal above still runs with
			// it.
			if(listener != null && ensureWeakListeners().addDirectly(listener))
				onWeakChanges();

			return this;
		}
	}

	/**
	 * Adds a listener which will be added as an {@link IdentityWeakReference}.
	 *
	 * @param weakReference weak reference to be added
	 */
	public ListenersManager<Interface> addWeakListener(IdentityWeakReference<? extends Interface> weakReference){
		checkSingleMode(false);

		synchronized(synchronizer){
			if(weakReference != null){
				// The referent may already be collected. Then nothing is removed from the strong
				// set, but the reference is still added below.
				Interface l = weakReference.get();
				if((strongListeners != null && l != null) && ensureStrongListeners().remove(l))
					onStrongChanges();

				if(ensureWeakListeners().add(weakReference))
					onWeakChanges();
			}

			return this;
		}
	}

	/**
	 * Checks if the listener is currently registered to this manager
	 *
	 * @param listener the listener whose registration needs to be tested
	 * @return true if the listener is currently registered to this manager
	 */
	public boolean containsListener(Interface listener){
		synchronized(synchronizer){
			// Either set may still be null, which reads as not contained.
			return (strongListeners != null && strongListeners.contains(listener)) || (weakListeners != null && weakListeners.containsDirectly(listener));
		}
	}

	/**
	 * Adds the listener, which will be stored as a strong reference.
	 * If it is already stored as a weak one, it is removed from the weak listeners
	 *
	 * @param listener listener to be registered
	 */
	public ListenersManager<Interface> addStrongListener(Interface listener){
		checkSingleMode(false);

		// The weak removal and the strong add take the lock separately. Between them, another
		// thread can see the listener in neither set.
		removeWeakListener(listener);

		synchronized(synchronizer){
			if(listener != null && ensureStrongListeners().add(listener))
				onStrongChanges();

			return this;
		}
	}

	public ListenersManager<Interface> clearStrongListeners(){
		synchronized(synchronizer){
			if(strongListeners != null){
				// The existing set is cleared but stays allocated. The flag below forces a
				// snapshot rebuild even if the set was already empty.
				ensureStrongListeners().clear();
				onStrongChanges();
			}

			return this;
		}
	}

	public ListenersManager<Interface> clearWeakListeners(){
		synchronized(synchronizer){
			if(weakListeners != null){
				ensureWeakListeners().clear();
				onWeakChanges();
			}

			return this;
		}
	}

	public ListenersManager<Interface> clearAllListeners(){
		// The two clears take the lock separately, so the combined clear is not atomic.
		clearStrongListeners();
		clearWeakListeners();
		return this;
	}

	/**
	 * Sets the listener as a strong reference. Any previous listener is deleted.
	 * This method throws an {@link IllegalStateException} if the manager is not in single mode
	 *
	 * @param listener listener to be set
	 * @throws IllegalStateException if the manager is not in single mode
	 */
	public ListenersManager<Interface> setStrongListener(Interface listener){
		checkSingleMode(true);

		clearAllListeners();

		// Added directly, since addStrongListener refuses single mode.
		synchronized(synchronizer){
			if(listener != null && ensureStrongListeners().add(listener))
				onStrongChanges();
		}

		return this;
	}

	/**
	 * Sets the listener, which will be stored as a weak reference. Every previous listener will be cleared.
	 * This method throws an {@link IllegalStateException} if the manager is not in single mode
	 *
	 * @param listener listener to be set
	 * @throws IllegalStateException if the manager is not in single mode
	 */
	public ListenersManager<Interface> setWeakListener(Interface listener){
		checkSingleMode(true);

		clearAllListeners();

		// Added directly, since addWeakListener refuses single mode.
		synchronized(synchronizer){
			if(listener != null && ensureWeakListeners().addDirectly(listener))
				onWeakChanges();
		}

		return this;
	}

	/**
	 * Removes the listener, whether it is stored as a weak or strong reference
	 *
	 * @param listener listener to be removed
	 */
	public ListenersManager<Interface> removeListener(Interface listener){
		// The weak set is checked first, then the strong set. The listener can be in at most one
		// of them.
		removeWeakListener(listener);

		synchronized(synchronizer){
			if(strongListeners != null && ensureStrongListeners().remove(listener))
				onStrongChanges();
			return this;
		}
	}

	/**
	 * Removes the listener from the weak listeners, if it was stored
	 *
	 * @param listener listener to be removed
	 */
	protected void removeWeakListener(Interface listener){
		synchronized(synchronizer){
			if(weakListeners != null && ensureWeakListeners().removeDirectly(listener))
				onWeakChanges();
		}
	}

	/**
	 * Returns the number of weak listeners
	 *
	 * @return the number of weak listeners
	 */
	public int getWeakListenersCount(){
		synchronized(synchronizer){
			// Reading the count never allocates the set.
			return weakListeners == null ? 0 : ensureWeakListeners().size();
		}
	}

	/**
	 * Returns the number of strong listeners
	 *
	 * @return the number of strong listeners
	 */
	public int getStrongListenersCount(){
		synchronized(synchronizer){
			return strongListeners == null ? 0 : ensureStrongListeners().size();
		}
	}

	/**
	 * Returns the number of registered listeners
	 *
	 * @return the number of registered listeners
	 */
	public int getListenersTotalCount(){
		// The two counts are read under separate lock acquisitions.
		return getStrongListenersCount() + getWeakListenersCount();
	}


	/**
	 * Enables or disables the single listener mode
	 *
	 * @param singleMode enables or disables the single listener mode
	 */
	public ListenersManager<Interface> setSingleMode(boolean singleMode){
		// Switching into single mode is allowed only with 0 or 1 listeners. Leaving single mode is
		// always allowed.
		if(singleMode && getListenersTotalCount() > 1)
			throw new IllegalStateException("ListenerManager contains more than one listener: can't change to single mode right now!");

		this.singleMode = singleMode;
		return this;
	}

	/**
	 * Returns true if the listeners are managed as a single mode
	 *
	 * @return true if the listeners are managed as a single mode
	 */
	public boolean isSingleMode(){
		return singleMode;
	}

	/**
	 * Used to get the Interface caller, which can be used as any normal object caller implementing a trigger method.
	 * It is created lazily through {@link #initCall()} and then cached.
	 *
	 * @return the Interface caller
	 */

	public Interface call(){
		// A null result from initCall is rejected, so callers never receive a null caller.
		if(call == null){
			call = initCall();
			if(call == null)
				throw new IllegalStateException("The caller cannot be null!");
		}

		return call;
	}

	/**
	 * Used to add a specific listener to many listener managers
	 *
	 * @param reference     listener to be added
	 * @param managersArray array of managers to which the listener shall be added
	 */
	@SuppressWarnings("unchecked")
	public static <T> void addStrongListeners(T reference, ListenersManager<? extends T>... managersArray){
		if(managersArray != null){
			// This cast is not checked at runtime. It lets a manager of a subtype accept the T
			// reference.
			ListenersManager<T>[] managers = (ListenersManager<T>[]) managersArray;
			for(ListenersManager<T> manager : managers)
				if(manager != null)
					manager.addStrongListener(reference);
		}
	}


	/**
	 * Used to add a weak reference of a listener to many listener managers
	 *
	 * @param reference     listener to be added
	 * @param managersArray array of managers to which the listener shall be added
	 */
	@SuppressWarnings("unchecked")
	public static <T> void addWeakListeners(T reference, ListenersManager<? extends T>... managersArray){
		if(managersArray != null){
			// All managers share one weak reference, so a single collection of the referent drops
			// the listener everywhere.
			IdentityWeakReference<T> wRef = new IdentityWeakReference<>(reference);
			ListenersManager<T>[] managers = (ListenersManager<T>[]) managersArray;
			for(ListenersManager<T> manager : managers)
				if(manager != null)
					manager.addWeakListener(wRef);
		}
	}

	/**
	 * Get's the snapshot of the weak listeners.
	 * If the weak listeners changed, initializes a new snapshot starting from {@link #weakListeners}
	 *
	 * @return the snapshot of the weak listeners, or null if there are none
	 */
	@Nullable
	protected Object[] getWeakSnapshot(){
		// Fast path without the lock, rechecked inside. An empty set yields a null snapshot, so an
		// empty manager re-enters the lock on every call.
		if(weakChanged || weakSnapshot == null){
			synchronized(synchronizer){
				if(weakChanged || weakSnapshot == null){
					// An absent or empty set yields null, so callers skip the loop.
					if(weakListeners != null && !weakListeners.isEmpty()){
						weakSnapshot = weakListeners.getSnapshot();
					}else
						weakSnapshot = null;

					// The flag is cleared only after the snapshot is rebuilt.
					weakChanged = false;
				}

				return weakSnapshot;
			}
		}else
			return weakSnapshot;
	}

	/**
	 * Get's the snapshot of the strong listeners.
	 * If the strong listeners changed, initializes a new snapshot starting from {@link #strongListeners}
	 *
	 * @return the snapshot of the strong listeners, or null if there are none
	 */
	@Nullable
	protected Object[] getStrongSnapshot(){
		if(strongChanged || strongSnapshot == null){
			synchronized(synchronizer){
				if(strongChanged || strongSnapshot == null){
					if(strongListeners != null && !strongListeners.isEmpty()){
						strongSnapshot = strongListeners.getSnapshot();
					}else
						strongSnapshot = null;

					strongChanged = false;
				}

				return strongSnapshot;
			}
		}else
			return strongSnapshot;
	}

	/**
	 * Returns the number of active listeners, checking which ones are not released
	 *
	 * @return the number of active listeners
	 */
	@SuppressWarnings("unchecked")
	public int getTotalNumberOfActiveListeners(Interface... exclude){
		int count = 0;

		// Weak snapshot entries are IdentityWeakReference wrappers, while strong snapshot entries
		// are the listeners themselves.
		Object[] wSnap = getWeakSnapshot();
		if(wSnap != null){
			for(Object o : wSnap){
				if(o != null){
					IdentityWeakReference<Interface> ref = (IdentityWeakReference<Interface>) o;
					Interface c = ref.get();
					// Listeners that have already been collected are not counted.
					if(c != null){
						if(exclude != null){
							boolean excluded = false;
							for(Interface ex : exclude){
								// Exclusion uses identity (==), not equals.
								if(c == ex){
									excluded = true;
									break;
								}
							}

							if(excluded)
								continue;
						}

						count++;
					}
				}
			}
		}

		Object[] sSnap = getStrongSnapshot();
		if(sSnap != null){
			for(Object o : sSnap){
				if(exclude != null){
					boolean excluded = false;
					Interface c = (Interface) o;
					for(Interface ex : exclude){
						if(c == ex){
							excluded = true;
							break;
						}
					}

					if(excluded)
						continue;
				}

				count++;
			}
		}

		return count;
	}

	/**
	 * Calls the specified caller call() method for every registered listener.
	 * The caller can live in the ListenerManager concrete implementation or in an external class.
	 * Params can be passed too.
	 * All the listeners are wrapped in a try-catch in order to catch all the eventually thrown exceptions.
	 * If one or more exceptions are caught, the last is rethrown (wrapped in a RuntimeException if it is
	 * a checked one) but only after that every listener's method have been called
	 *
	 * @param caller     the caller of the lister method
	 * @param parameters parameters to be passed to the caller, if it needs them
	 */
	@SuppressWarnings("unchecked")
	protected void callListeners(Caller<Interface> caller, Object... parameters){
		// Weak listeners are notified before strong ones. Each snapshot array is iterated outside
		// the lock.
		Object[] wSnap = getWeakSnapshot();
		Exception e = null;
		if(wSnap != null){
			for(Object o : wSnap){
				if(o != null){
					IdentityWeakReference<Interface> wRef = (IdentityWeakReference<Interface>) o;
					Interface l = wRef.get();
					if(l != null){
						try{
							caller.call(l, parameters);
						}catch(Exception e1){
							// Only the last exception is kept. Earlier ones are dropped, and the
							// remaining listeners are still called.
							e = e1;
						}
					}
				}
			}
		}

		Object[] sSnap = getStrongSnapshot();
		if(sSnap != null){
			for(Object o : sSnap)
				if(o != null){
					// the exception is rethrown only after every listener had the event
					try{
						caller.call((Interface) o, parameters);
					}catch(Exception e1){
						e = e1;
					}
				}
		}

		if(e != null){
			// The exception is printed before it is rethrown.
			e.printStackTrace();

			// Checked exceptions are wrapped, so callers only ever see a RuntimeException.
			if(e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}


	/**
	 * Implemented by the concrete implementation in order to create a new Interface which acts as a single object
	 * that can handle all the listeners of the manager
	 *
	 * @return the implementation of the Interface which will act as a caller for all the listeners handled by this manager
	 */
	protected abstract Interface initCall();

}
