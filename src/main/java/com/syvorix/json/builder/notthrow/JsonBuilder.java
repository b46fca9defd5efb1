/*
 * Root builder contract converting J to T, declaring JsonException as its checked failure type.
 */
package com.syvorix.json.builder.notthrow;

import com.syvorix.json.JsonException;
import com.syvorix.json.builder.withthrow.JsonBuilderThrows;

public interface JsonBuilder<J, T> extends JsonBuilderThrows<J, T, JsonException> {
}
