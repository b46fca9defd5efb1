/*
 * Builder contract for turning a JsonArray into T, with caller-chosen exception type E.
 */
package com.syvorix.json.builder.withthrow;

import com.syvorix.json.JsonArray;

public interface JsonArrayBuilderThrows<T, E extends Exception> extends JsonElementBuilderThrows<JsonArray, T, E> {
}
