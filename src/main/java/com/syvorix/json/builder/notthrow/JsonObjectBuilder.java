/*
 * Builds a T from a JsonObject, reporting failure as JsonException through both inherited builder
 * hierarchies.
 */
package com.syvorix.json.builder.notthrow;

import com.syvorix.json.JsonException;
import com.syvorix.json.JsonObject;
import com.syvorix.json.builder.withthrow.JsonObjectBuilderThrows;

public interface JsonObjectBuilder<T> extends JsonElementBuilder<JsonObject, T>, JsonObjectBuilderThrows<T, JsonException> {
}
