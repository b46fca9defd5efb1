/*
 * Turns a throwable's printed stack trace into a String by printing it through a PrintWriter into
 * an in-memory StringWriter.
 */
package com.syvorix.utils.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils {
	public static String stacktraceToString(Throwable t) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// A null throwable fails here with a NullPointerException.
		t.printStackTrace(printWriter);
		String toRet = stringWriter.toString();
		printWriter.close();
		return toRet;
	}
}
