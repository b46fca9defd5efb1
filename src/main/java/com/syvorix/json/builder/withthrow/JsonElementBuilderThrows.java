/*
 * Narrows the generic builder's input to JsonElement subtypes, keeping exception type E open.
 */
package com.syvorix.json.builder.withthrow;

import com.syvorix.json.JsonElement;

public interface JsonElementBuilderThrows<J extends JsonElement, T, E extends Exception> extends JsonBuilderThrows<J, T, E> {
}
