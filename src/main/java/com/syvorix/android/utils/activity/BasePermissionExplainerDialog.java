/*
 * Builder for permission explanation dialogs in which OK, dismiss and cancel all end in one
 * OnExplained call. The setMessage and setTitle overrides return this type, so a chain can still
 * reach setOnExplainedListener.
 */
package com.syvorix.android.utils.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

public class BasePermissionExplainerDialog extends AlertDialog.Builder {

	public BasePermissionExplainerDialog(Context context) {
		super(context);
	}

	public BasePermissionExplainerDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public BasePermissionExplainerDialog setOnExplainedListener(final ActivityUtils.OnExplained onExplained) {
		// A one-element array gives the lambdas a flag they can share and write. OK and cancel
		// also dismiss the dialog, so the flag keeps onExplained to one call.
		final boolean[] called = {false};
		setPositiveButton(android.R.string.ok, (dialog, which) -> call(called, onExplained));
		// The builder's dismiss listener needs API 17; below that, only OK and cancel report.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setOnDismissListener(dialog -> call(called, onExplained));
		}
		setOnCancelListener(dialog -> call(called, onExplained));
		return this;
	}

	private void call(boolean[] called, ActivityUtils.OnExplained onExplained) {
		if (!called[0]) {
			called[0] = true;
			onExplained.onExplained();
		}
	}

	@NotNull
	@Override
	public BasePermissionExplainerDialog setMessage(CharSequence message) {
		super.setMessage(message);
		return this;
	}

	@NotNull
	@Override
	public BasePermissionExplainerDialog setMessage(int messageResId) {
		super.setMessage(messageResId);
		return this;
	}

	@NotNull
	@Override
	public BasePermissionExplainerDialog setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@NotNull
	@Override
	public BasePermissionExplainerDialog setTitle(int titleId) {
		super.setTitle(titleId);
		return this;
	}
}
