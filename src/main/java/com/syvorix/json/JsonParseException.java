/*
 * A narrower JsonException; each constructor defers to the parent's matching one, so message-less
 * forms get its default text.
 */
package com.syvorix.json;

public class JsonParseException extends JsonException {
	public JsonParseException() {
		super();
	}

	public JsonParseException(String message) {
		super(message);
	}

	public JsonParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public JsonParseException(Throwable cause) {
		super(cause);
	}
}
