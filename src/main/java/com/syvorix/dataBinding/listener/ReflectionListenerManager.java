package com.syvorix.dataBinding.listener;

import com.syvorix.utils.core.ObjectPool;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <p>
 * ListenerManager implementation that allows to avoid the implementation of a caller, instead using the reflection
 * capabilities of the Java language.
 * You just need to give the listener interface class as parameter.
 * </p>
 * <p>
 * In order to retrieve the listener's method caller, a {@link Proxy} that handles every listener's
 * method is used: each invocation on the proxy is forwarded to every registered listener by
 * looking up and invoking the method with the same name and parameter types.
 * </p>
 *
 * @param <Interface> class of the listeners
 */
public class ReflectionListenerManager<Interface> extends ListenersManager<Interface>{

	/**
	 * Pool of internal Object[] holding the invoked method and its parameters, reused between calls
	 */
	private static final ObjectPool<Object[]> OBJECT_POOL = new ObjectPool<>(() -> new Object[2], 50);

	/**
	 * Interface of the listeners
	 */
	private final Class<? extends Interface> cls;

	/**
	 * Constructor of a manager which is not in single mode
	 *
	 * @param cls class of the listener
	 */
	public ReflectionListenerManager(Class<? extends Interface> cls){
		// cls is not checked here. It is validated only on the first call(), through initCall.
		super();
		this.cls = cls;
	}

	/**
	 * Constructor which allows to choose the single mode
	 *
	 * @param cls    class of the listener
	 * @param single true if the listener should be handled as a single listener
	 */
	public ReflectionListenerManager(Class<? extends Interface> cls, boolean single){
		// Same as above: cls is validated lazily in initCall.
		super(single);
		this.cls = cls;
	}

	/**
	 * <p>
	 * Creates a {@link Proxy} implementing the listener interface, whose invocations are forwarded
	 * to all the listeners through the {@link #call(Object, Object...)} method.
	 * </p>
	 *
	 * @return the listener caller object
	 */
	@Override
	protected Interface initCall(){
		// Proxy can only implement interfaces, so a class here fails on the first call() rather
		// than at construction.
		if(!cls.isInterface()){
			throw new IllegalArgumentException("The passed generic type isn't an interface!");
		}

		try{
			// The handler always returns null, so every listener method (including equals,
			// hashCode and toString) is forwarded. A primitive return type makes the proxy throw
			// NullPointerException.
			@SuppressWarnings("unchecked")
			Interface p = (Interface) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{this.cls}, (arg0, method, params) -> {

				handleProxyInvocation(method, params);
				return null;
			});

			return p;
		}catch(ClassCastException e){
			throw new IllegalArgumentException("The class you passed is different from the generic type!");
		}
	}

	/**
	 * Used by {@link #initCall()} to handle the proxy callback
	 *
	 * @param method indicated the method called in the custom interface
	 * @param params parameters passed to the method
	 */
	protected void handleProxyInvocation(Method method, Object[] params){
		// [0] => method, [1] => params: the format expected by call(Object, Object...)
		Object[] array = OBJECT_POOL.get();
		array[0] = method;
		array[1] = params;


		try{
			// The pooled array is passed as the varargs array itself, so call() receives it as
			// methodAndParam. Nested notifications each take their own pooled array.
			callListeners(this, array);
		}finally{
			// The slots are cleared before recycling, so pooled arrays do not keep methods or
			// arguments reachable.
			array[0] = null;
			array[1] = null;

			OBJECT_POOL.recycle(array);
		}
	}

	/**
	 * <p>
	 * Method called for each concrete listener: it invokes on the listener the method
	 * with the same name and parameter types of the invoked one.
	 * Any error is rethrown as an {@link IllegalStateException} with the original cause.
	 * </p>
	 *
	 * @param obj            listener to be called
	 * @param methodAndParam array containing with the required method and its parameters.
	 */
	@Override
	public void call(Interface obj, Object... methodAndParam){
		try{
			Method m = (Method) methodAndParam[0];
			Object[] params = (Object[]) methodAndParam[1];

			// The method is looked up on the listener's runtime class by name and parameter types.
			// getMethod finds public methods only.
			Method toCall = obj.getClass().getMethod(m.getName(), m.getParameterTypes());
			// Needed when the listener's class is not public (e.g. anonymous), where invoke would
			// otherwise fail with IllegalAccessException.
			toCall.setAccessible(true);

			// params is null for zero-argument methods, which Method.invoke accepts.
			toCall.invoke(obj, params);
		}catch(Exception e){
			// Any failure, including one thrown inside the listener, is wrapped here.
			// callListeners rethrows it only after every listener was called.
			throw new IllegalStateException("Listener error!", e);
		}
	}
}
