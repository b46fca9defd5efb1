/*
 * Builder for any JsonElement input, combining the JsonException-throwing base with the
 * element-specific generic contract; it adds no methods.
 */
package com.syvorix.json.builder.notthrow;

import com.syvorix.json.JsonElement;
import com.syvorix.json.JsonException;
import com.syvorix.json.builder.withthrow.JsonElementBuilderThrows;

public interface JsonElementBuilder<J extends JsonElement, T> extends JsonBuilder<J, T>, JsonElementBuilderThrows<J, T, JsonException> {
}
