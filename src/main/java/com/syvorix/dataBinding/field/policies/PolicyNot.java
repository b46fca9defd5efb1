package com.syvorix.dataBinding.field.policies;

/**
 * Internal policy to implement the "NOT" logic opration
 * @param <T> type of the policy
 */
public class PolicyNot<T> implements Policy<T>{

	/**
	 * Policy to be negated
	 */
	private final Policy<? super T> policy;


	/**
	 * Sole constructor
	 * @param policy policy to be negated
	 */
	public PolicyNot(Policy<? super T> policy){
		if(policy == null)
			throw new IllegalArgumentException("Can't pass null policy!");
		this.policy = policy;
	}

	/**
	 * Used to check the validity of the value
	 *
	 * @param value value to be checked
	 * @throws RuntimeException an error is thrown if the value isn't valid
	 */
	@Override
	public void checkValidity(T value) throws RuntimeException{
		// Any RuntimeException from the inner policy means it rejected the value, which is exactly
		// the case NOT accepts.
		try{
			policy.checkValidity(value);
		}catch(RuntimeException re){
			return;
		}

		// Reached only when the inner policy accepted the value. A plain RuntimeException is
		// thrown here, not an IllegalArgumentException.
		throw new RuntimeException("NOT failed: the policty " + policy.getName() + " didn't fail!");
	}

	/**
	 * Returns a name to represent this policy
	 *
	 * @return a name to represent this policy
	 */
	@Override
	public String getName(){
		return "!" + policy.getName();
	}
}
