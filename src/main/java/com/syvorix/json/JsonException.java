/*
 * Unchecked exception for JSON errors; constructors taking no message fall back to a fixed default
 * text, so their message is never null.
 */
package com.syvorix.json;

public class JsonException extends RuntimeException {

	/**
	 * Shared by both message-less constructors.
	 */
	private static final String DEFAULT_MESSAGE = "JSON Error";

	public JsonException() {
		super(DEFAULT_MESSAGE);
	}

	public JsonException(String message) {
		super(message);
	}

	public JsonException(String message, Throwable cause) {
		super(message, cause);
	}

	public JsonException(Throwable cause) {
		super(DEFAULT_MESSAGE, cause);
	}

	public JsonException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
