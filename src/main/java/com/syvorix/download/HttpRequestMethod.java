package com.syvorix.download;

/**
 * Method to be used in sending an Http request
 */
public enum HttpRequestMethod {
	/**
	 * It behaves exactly as a GET request but it will not allow to read the reply.
	 * It is to be used to retrieve header information from a given server at a given URL.
	 * The programmer can then examine the header information on the server and decide whether it is worth the actual download.
	 */
	HEAD,
	/**
	 * Will get data from the server
	 */
	GET,
	/**
	 * Is mainly used to submit a web form or to upload data to a website or API.
	 */
	POST,
	/**
	 * Archives the data at a given URL
	 */
	PUT,
	/**
	 * It is used to apply partial modifications to a resource
	 */
	PATCH,
	/**
	 * Is used to delete all current representations of the given URL
	 */
	DELETE,
	/**
	 * Will Remove data from the given web cache service
	 */
	PURGE,
	/**
	 * Asks for the communication options available for the given URL
	 */
	OPTIONS,
	/**
	 * Performs a message loop-back test along the path to the given URL
	 */
	TRACE,
	/**
	 * Establishes a tunnel to the server identified by the given URL
	 */
	CONNECT
}
