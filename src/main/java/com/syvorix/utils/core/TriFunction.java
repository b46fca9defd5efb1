package com.syvorix.utils.core;

/**
 * A function with 3 inputs and one output
 */
@FunctionalInterface
public interface TriFunction<I1, I2, I3, O> {
	/**
	 * Three-argument counterpart of BiFunction, usable as a lambda target.
	 */
	O apply(I1 i1, I2 i2, I3 i3);
}
