package com.syvorix.json;

/**
 * All the types which are supported by the json
 *
 */
public enum JsonType {
	/**
	 * There is no null constant. Numbers are split into INT and REAL.
	 */
	STRING, INT, REAL, BOOLEAN, JSON_OBJECT, JSON_ARRAY;
}
