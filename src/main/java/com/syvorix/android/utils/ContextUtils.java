/*
 * Walks down chains of ContextWrapper to reach the Activity or Application beneath a wrapped
 * Context.
 */
package com.syvorix.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.jetbrains.annotations.NotNull;

public class ContextUtils {

	private ContextUtils(){
		throw new IllegalStateException();
	}
	@NotNull
	public static Context unwrap(@NotNull  Context context) {
		// Activity and Application are ContextWrappers themselves, so they must stop the loop
		// explicitly; a plain non-wrapper context is returned as it is.
		while(!(context instanceof Activity) && !(context instanceof Application) && context instanceof ContextWrapper){
			context = ((ContextWrapper)context).getBaseContext();//accede al contesto base
		}
		return context;
	}
}
