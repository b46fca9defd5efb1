package com.syvorix.json;

import org.jetbrains.annotations.Nullable;

/**
 * @see Jsonable
 * @see JsonableArray
 */
public interface JsonableObject extends JsonableElement{

	/**
	 * Returns the {@link JsonObject} associated to this instance, or null
	 * @throws JsonException If something goes wrong while constructing the {@link JsonObject}
	 */
	@Nullable
	@Override
	JsonObject getJson() throws JsonException;
}
