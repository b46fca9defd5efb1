package com.syvorix.dataBinding.listener;

import com.syvorix.utils.core.IdentityWeakReference;

/**
 * <p>
 * Implementation of {@link PublicListenerManager} which does nothing.
 * It can be returned where a {@link PublicListenerManager} is required,
 * i.e. by {@link com.syvorix.dataBinding.field.interfaces.ReadField#getOnValueChangedListener()},
 * but no listener will ever be notified.
 * </p>
 *
 * <p>
 * This class won't store any listener, and will never report any as contained.
 * This class has a final static {@link #INSTANCE} to reuse many times at the cost of just one instance
 * </p>
 *
 * @param <I> type of the listener
 */
public class NoOpListenerManager<I> implements PublicListenerManager<I>{

	/**
	 * Raw type shared by every listener type. Assigning it to a typed PublicListenerManager needs
	 * an unchecked conversion.
	 */
	public static final NoOpListenerManager INSTANCE = new NoOpListenerManager<>();

	/**
	 * The constructor is private, so INSTANCE is the only instance.
	 */
	private NoOpListenerManager(){
	}

	@Override
	public PublicListenerManager<I> addStrongListener(I listener){
		// No reference to the listener is kept, so it is never called and is never kept alive by
		// this manager.
		return this;
	}

	@Override
	public PublicListenerManager<I> addWeakListener(IdentityWeakReference<? extends I> reference){
		return this;
	}

	@Override
	public PublicListenerManager<I> addWeakListener(I listener){
		return this;
	}

	@Override
	public boolean containsListener(I listener){
		// Always false, because no listener is ever stored.
		return false;
	}

	@Override
	public int getTotalNumberOfActiveListeners(I[] exclude){
		// Always 0, whatever is passed as exclusions.
		return 0;
	}

	@Override
	public boolean isSingleMode(){
		// Always false, yet the set methods are also accepted as no-ops.
		return false;
	}

	@Override
	public PublicListenerManager<I> removeListener(I listener){
		return this;
	}

	@Override
	public PublicListenerManager<I> setStrongListener(I listener){
		return this;
	}

	@Override
	public PublicListenerManager<I> setWeakListener(I listener){
		return this;
	}
}
