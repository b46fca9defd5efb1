/*
 * Marker interface that fixes a JSON array builder's failure type to JsonException, joining both
 * builder hierarchies.
 */
package com.syvorix.json.builder.notthrow;

import com.syvorix.json.JsonArray;
import com.syvorix.json.JsonException;
import com.syvorix.json.builder.withthrow.JsonArrayBuilderThrows;

public interface JsonArrayBuilder<T> extends JsonElementBuilder<JsonArray, T>, JsonArrayBuilderThrows<T, JsonException> {
}
