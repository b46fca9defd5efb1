package com.syvorix.json;

import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link JsonTokener} with normal {@link JsonObject}/{@link JsonArray} as containers used
 * to read and parse jsons from a {@link JsonStreamingReader reader} or from a {@link JsonStringReader string}
 *
 * @see JsonStreamingReader
 * @see JsonStringReader
 */
public class JsonTokener extends AbstractJsonTokener<JsonObject, JsonArray> {

	/**
	 * Each tokener gets its own DefaultJsonParser, which builds JsonObject and JsonArray
	 * containers.
	 */
	public JsonTokener(@NotNull Reader reader) {
		super(new DefaultJsonParser(), reader);
	}

	public JsonTokener(@NotNull InputStream in) {
		super(new DefaultJsonParser(), in);
	}

	public JsonTokener(@NotNull String s) {
		super(new DefaultJsonParser(), s);
	}
}
