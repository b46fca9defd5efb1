package com.syvorix.dataBinding.field.policies;

/**
 * <p>
 *     Interface to represent a policy applied to a field
 *
 *     Each policy should defined a specific domain for a field
 *
 *     It can be also used to retrieve info about the domain of the field
 * </p>
 *
 * @param <T> value type of the field to which this policies applies
 */
public interface Policy<T>{

	/**
	 * Used to check the validity of the value
	 *
	 * @param value value to be checked
	 * @throws RuntimeException an error is thrown if the value isn't valid
	 */
	void checkValidity(T value) throws RuntimeException;

	/**
	 * Returns a name to represent this policy
	 *
	 * @return a name to represent this policy
	 */
	String getName();

}
