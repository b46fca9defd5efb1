package com.syvorix.dataBinding.field.policies;

/**
 * Predefined policy class used to ensure a field holds a non null value
 *
 * @param <T> type of the policy
 */
public class PolicyNotNull<T> implements Policy<T>{

	/**
	 * Static, single instance, to reduce the number of instances in memory
	 */
	public static PolicyNotNull<Object> INSTANCE = new PolicyNotNull<>();

	/**
	 * Hidden constructor, accessible only to subclasses
	 */
	protected PolicyNotNull(){
	}

	/**
	 * Used to check the validity of the value
	 *
	 * @param value value to be checked
	 * @throws NullPointerException an error is thrown if the value isn't valid
	 */
	@Override
	public void checkValidity(T value) throws NullPointerException{
		// PolicyRange and PolicyInstanceOf call this first and then dereference the value, so they
		// rely on a null value throwing here.
		if(value == null)
			throw new NullPointerException("The value can't be null!");
	}

	/**
	 * Returns a name to represent this policy
	 *
	 * @return a name to represent this policy
	 */
	@Override
	public String getName(){
		return "NOT NULL";
	}
}
