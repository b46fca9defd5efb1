/*
 * Base for plain Activity screens. From onStart until onStop it stays registered with
 * PrefecherApplicationInterface, and it sends every permission result to
 * ActivityUtils.dispatchPermissionResult. Activity results go to
 * ActivityUtils.dispatchOnActivityResult first and reach the default Activity handling only when
 * that call returns false, meaning the result was not handled there.
 */
package com.syvorix.android.utils.activity;

import android.app.Activity;
import android.content.Intent;

import com.syvorix.android.utils.view.PrefecherApplicationInterface;

import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends Activity implements ActivityUtils.ActivityUtilsReady {

	@Override
	protected void onStart() {
		super.onStart();
		PrefecherApplicationInterface.get().registerContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PrefecherApplicationInterface.get().unregisterContext(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NotNull final String[] permissions, @NotNull final int[] grantResults) {
		ActivityUtils.dispatchPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!ActivityUtils.dispatchOnActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
