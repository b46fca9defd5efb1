/*
 * AppCompatActivity counterpart of the plain base activity. From onStart until onStop it stays
 * registered with PrefecherApplicationInterface, and every permission result goes to
 * ActivityUtils.dispatchPermissionResult. Activity results go to
 * ActivityUtils.dispatchOnActivityResult first and reach the AppCompatActivity implementation only
 * when that call returns false.
 */
package com.syvorix.android.utils.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.syvorix.android.utils.view.PrefecherApplicationInterface;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements ActivityUtils.ActivityUtilsReady {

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
