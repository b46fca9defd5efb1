package com.syvorix.json.builder.withthrow;

/**
 * Turns a value of type J into a T; E lets each implementation declare its own checked failure.
 */
public interface JsonBuilderThrows<J, T, E extends Exception> {

    /**
     * @param json Json element
     * @return The corresponding instance
     * @throws E If building fails
     */
    T getInstance(J json) throws E;
}
