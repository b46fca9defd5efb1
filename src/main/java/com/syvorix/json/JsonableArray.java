package com.syvorix.json;

import org.jetbrains.annotations.Nullable;

/**
 * @see Jsonable
 * @see JsonableObject
 */
public interface JsonableArray extends JsonableElement{

	/**
	 * Returns the {@link JsonArray} associated to this instance, or null
	 * @throws JsonException If something goes wrong while constructing the {@link JsonArray}
	 */
	@Nullable
	@Override
	JsonArray getJson() throws JsonException;
}
