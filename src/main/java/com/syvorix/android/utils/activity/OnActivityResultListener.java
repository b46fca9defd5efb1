/*
 * Callback that receives an activity's result code and returned Intent.
 */
package com.syvorix.android.utils.activity;

import android.content.Intent;

public interface OnActivityResultListener {
	void onResult(int resultCode, Intent data);
}
