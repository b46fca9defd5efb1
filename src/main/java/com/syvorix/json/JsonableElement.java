package com.syvorix.json;

import org.jetbrains.annotations.Nullable;

/**
 * Common interface between {@link JsonableObject} and {@link JsonableArray}.
 * It has only one method which is {@link #getJson()}, and the type of this method is different in the inherited classes.
 * @see Jsonable
 */
public interface JsonableElement extends Jsonable{

	/**
	 * Returns the json array/object associated to this instance
	 */
	@Nullable
	@Override
	JsonElement getJson() throws JsonException;
}
