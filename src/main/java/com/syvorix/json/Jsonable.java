package com.syvorix.json;

import org.jetbrains.annotations.Nullable;

/**
 * An object which can be converted to json
 */
public interface Jsonable {

	/**
	 * Returns the json representation of the object or null
	 *
	 * @return the json representation of the object or null
	 * @throws JsonException if some exception occurs while creating the json
	 */
	@Nullable
	Object getJson() throws JsonException;
}
