package com.syvorix.dataBinding.field.policies;

/**
 * Policy to ensure that value is an instance of the class passed in the constructor
 * This policy requires a non null class in the constructor
 *
 * @param <T> type of the policy
 */
public class PolicyInstanceOf<T> extends PolicyNotNull<T>{

	/**
	 * Class of which the value must be an instance
	 */
	private final Class<?> cls;

	/**
	 * Sole constructor
	 * @param c Non null class of which the value must be an instance
	 */
	public PolicyInstanceOf(Class<?> c){
		if(c == null){
			throw new IllegalArgumentException("The passed class can't be null!");
		}
		cls = c;
	}

	@Override
	public void checkValidity(T value) throws NullPointerException{
		// The inherited null check runs first, so value.getClass() below never sees null; a null
		// value fails with NullPointerException.
		super.checkValidity(value);

		// isAssignableFrom also accepts subclasses and implementers: with cls = Number, an Integer
		// value passes.
		if(!cls.isAssignableFrom(value.getClass())){
			throw new IllegalArgumentException("The value is an instance of " + value.getClass() + " but it must be an instance of " + cls.getName() + "!");
		}
	}

	private String realName(){
		return "instanceof `" + cls.getName() + "`";
	}

	@Override
	public String getName(){
		return realName();
	}
}
