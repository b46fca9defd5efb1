package com.syvorix.dataBinding.field.policies;

/**
 * Policy used to constraint the range of value of a field extending Comparable
 *
 * This policy can constrain only the min value, the max value or both
 * of them. Furthermore it can be specified if the range is closed or not
 * Also this policy implies the {@link PolicyNotNull} policy
 *
 * <p>
 *     Example:
 *     	   - PolicyRange(2, 6) defines the range {2, 3, 4, 5} because 6 is excluded
 *     	   - PolicyRange(2, true, 6, true) defines the range {2, 3, 4, 5, 6}
 * </p>
 *
 * <p>
 *     Warning: this policy doesn't check if the min value is effectively minor than the max value
 *     If the min value is major, this policy will define an empty range, which may be problematic
 * </p>
 *
 * @param <T> type of the policy, must extend Comparable
 */
public class PolicyRange<T extends Comparable<T>> extends PolicyNotNull<T>{

	/**
	 * A null bound means that side is unbounded. The constructor rejects the case where both
	 * bounds are null.
	 */
	private final T minValue;
	/**
	 * Each inclusive flag is ignored when its bound is null.
	 */
	private final boolean minInclusive;

	private final T maxValue;
	private final boolean maxInclusive;

	/**
	 * Constructor for a range which defines only the min value of the range.
	 * It will be included in accordance to the default rules of the {@link #PolicyRange(Comparable, Comparable)}
	 *
	 * @param minValue min value, included in the range
	 */
	public PolicyRange(T minValue){
		// Lower bound only: the min is included, and the max flag is ignored because max is null.
		// PolicyRange(2) accepts 2, 3, 4 and so on.
		this(minValue, null);
	}

	/**
	 * Constructor for a range where you define both the min and max values.
	 * The min value is included and the max value is excluded
	 *
	 * @param minValue min value
	 * @param maxValue max value
	 */
	public PolicyRange(T minValue, T maxValue){
		this(minValue, true, maxValue, false);
	}

	/**
	 * <p>
	 *     Constructor of the policy, by passing all parameters
	 *
	 *     Warning: this policy doesn't check if the min value is effectively minor than the max value
	 * 			If the min value is major, this policy will define an empty range, which may be problematic
	 * </p>
	 *
	 * @param minValue min value, can be null if the policy aims to define only the max value
	 * @param minInclusive true if min value is included in the range, false if excluded, ignored if min is null
	 * @param maxValue max value, can be null if the policy aims to define only the min value
	 * @param maxInclusive true if max value is included in the range, false if excluded, ignored if max is null
	 */
	public PolicyRange(T minValue, boolean minInclusive, T maxValue, boolean maxInclusive){
		// At least one side is always constrained after this check.
		if(minValue == null && maxValue == null){
			throw new IllegalArgumentException("Cant't pass no min and max value!");
		}

		this.minValue = minValue;
		this.minInclusive = minInclusive;

		this.maxValue = maxValue;
		this.maxInclusive = maxInclusive;
	}

	/**
	 * Used to check the validity of the value
	 *
	 * @param value value to be checked
	 * @throws RuntimeException an error is thrown if the value isn't valid
	 */
	@Override
	public void checkValidity(T value) throws RuntimeException{
		// The null check must come first, because compareTo below would otherwise be called on a
		// null value.
		super.checkValidity(value);

		if(minValue != null){
			int c = value.compareTo(minValue);
			// Equality fails only for an exclusive bound: with min 2 exclusive, 2 is rejected and
			// 3 is accepted.
			if(c < 0 || (!minInclusive && c == 0)){
				throw new RuntimeException(getErrorMessage(value));
			}
		}

		if(maxValue != null){
			int c = value.compareTo(maxValue);
			// PolicyRange(2, 6) rejects 6 here because maxInclusive is false, while 5 passes.
			if(c > 0 || (!maxInclusive && c == 0)){
				throw new RuntimeException(getErrorMessage(value));
			}
		}
	}

	/**
	 * Returns a message useful in case of validation error
	 *
	 * @param value value which caused the validation error
	 * @return a message useful in case of validation error
	 */
	private String getErrorMessage(T value){
		// value is non-null here, because checkValidity ran the null check before any call to this
		// method.
		return "The value `" + value.toString() + "` does not respect the range " + realName();
	}

	/**
	 * Returns a name to represent this policy
	 *
	 * @return a name to represent this policy
	 */
	@Override
	public String getName(){
		return realName();
	}

	/**
	 * This renders "2<=x<6" for PolicyRange(2, 6), and "x<=6" when there is only an inclusive max.
	 */
	private String realName(){
		StringBuilder asString = new StringBuilder();

		if(minValue != null){
			asString.append(minValue.toString()).append("<");
			if(minInclusive){
				asString.append("=");
			}
		}

		asString.append("x");

		if(maxValue != null){
			asString.append("<");
			if(maxInclusive){
				asString.append("=");
			}
			asString.append(maxValue.toString());
		}

		return asString.toString();
	}
}
