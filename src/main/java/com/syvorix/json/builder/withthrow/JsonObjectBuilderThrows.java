/*
 * Builder contract for turning a JsonObject into T, with caller-chosen exception type E.
 */
package com.syvorix.json.builder.withthrow;

import com.syvorix.json.JsonObject;

public interface JsonObjectBuilderThrows<T, E extends Exception> extends JsonElementBuilderThrows<JsonObject, T, E> {
}
