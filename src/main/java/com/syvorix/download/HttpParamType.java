package com.syvorix.download;

/**
 * The type of an http parameter.
 */
public enum HttpParamType {
	/**
	 * {@link BaseHttpParam} with this param type will be inserted into the URL query.
	 */
	GET,
	/**
	 * {@link BaseHttpParam} with this param type will be inserted into the content of the request.
	 * Note that any {@link InputStreamHttpParam} is implicitly POST-type.
	 */
	POST
}
