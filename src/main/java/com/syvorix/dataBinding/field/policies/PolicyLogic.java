package com.syvorix.dataBinding.field.policies;

import com.syvorix.dataBinding.field.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Internal policy to implements the logical or and and of multiple policies
 * </p>
 *
 * @param <T> type of the policy
 */
public class PolicyLogic<T> implements Policy<T>{
	/**
	 * And or or
	 */
	private final LogicalOperator operator;
	/**
	 * Array of all the policies to be checked, with at least two
	 */
	private final Policy<? super T>[] policies;


	/**
	 * Sole constructor
	 *
	 * @param conjunction and or or
	 * @param policies array of policies to be checked
	 */
	public PolicyLogic(LogicalOperator conjunction, Policy<? super T>... policies){
		if(conjunction == null)
			throw new IllegalArgumentException("The conjunction can't be null!");
		if(policies == null)
			throw new IllegalArgumentException("The policies can't be null!");

		// Only AND and OR are accepted, so the default branch of the switch in checkValidity is
		// not reached for a constructed instance.
		if(conjunction != LogicalOperator.AND && conjunction != LogicalOperator.OR)
			throw new IllegalArgumentException("Conjunction can be only AND or OR!");

		// At least two policies are required. The varargs array itself is stored, so later writes
		// to that array change this policy.
		if(policies.length <= 1) throw new IllegalArgumentException("You must pass at least two policies!");

		for(int i = 0; i < policies.length; i++)
			if(policies[i] == null)
				throw new IllegalArgumentException("All policies mustn't be null!");

		operator = conjunction;
		this.policies = policies;

	}

	/**
	 * Used internally to get the RuntimeException thrown by a policy, if any
	 * @param value value to be checked against the policy
	 * @param policy policy that must be checked
	 * @return the RuntimeException thrown by the policy, or null if the value is valid
	 */
	private RuntimeException getException(T value, Policy<? super T> policy){
		// Only RuntimeException is captured. An Error thrown by a policy still propagates out of
		// checkValidity.
		try{
			policy.checkValidity(value);
		}catch(RuntimeException e){
			return e;
		}

		return null;
	}

	/**
	 * Used to check the validity of the value
	 * @param value value to be checked
	 * @throws RuntimeException an error is thrown if the value isn't valid
	 */
	@Override
	public void checkValidity(T value) throws RuntimeException{
		// Failure messages are collected only for OR. AND throws on the first failing policy and
		// never reads this list.
		List<String> ors = new ArrayList<>(policies.length);

		for(int i = 0; i < policies.length; i++){
			RuntimeException re = getException(value, policies[i]);

			switch(operator){
				case AND:
					if(re != null){
						// AND stops at the first failure, so later policies are not evaluated and
						// the message carries only that one cause.
						throw new IllegalArgumentException("AND failed: " + re.getMessage());
					}
					break;
				case OR:
					if(re == null){
						// OR accepts as soon as one policy passes, and the remaining policies are
						// skipped.
						return;
					}

					ors.add(re.getMessage());
					break;
				default:
					throw new IllegalStateException("Unknown conjunction!");
			}
		}

		// Reached with OR only when every policy failed. Messages are joined in policy order, e.g.
		// "OR failed: msgA; msgB".
		if(operator == LogicalOperator.OR){
			StringBuilder compactErrors = new StringBuilder();
			for(int i = 0; i < ors.size(); i++){
				if(i != 0){
					compactErrors.append("; ");
				}

				compactErrors.append(ors.get(i));
			}

			throw new IllegalArgumentException("OR failed: " + compactErrors.toString());
		}
	}

	/**
	 * Returns a name to represent this policy
	 *
	 * @return a name to represent this policy
	 */
	@Override
	public String getName(){
		StringBuilder b = new StringBuilder("(");

		for(int i = 0; i < policies.length; i++){
			if(i != 0){
				// For two policies this gives "(NOT NULL <op> instanceof `java.lang.String`)",
				// with <op> taken from the operator's representation.
				b.append(" ").append(operator.getRappresentation()).append(" ");
			}

			b.append(policies[i].getName());
		}

		return b.append(")").toString();
	}
}
