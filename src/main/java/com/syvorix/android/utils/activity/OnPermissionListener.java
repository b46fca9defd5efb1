package com.syvorix.android.utils.activity;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface OnPermissionListener {

	void onPermissionGranted();

	void onPermissionDenied();

	void OnRequestAborted();

	/**
	 * Shows an explanation for a permission request (which will come after you dismiss this one). You should build an appropriate dialog
	 * (for example {@link android.app.AlertDialog}) and call {@link ActivityUtils.OnExplained#onExplained()} when the user has read the explanation (for example
	 * with an action listener)
	 *
	 * @param activity    The activity on which the permission request is happening
	 * @param permissions The permissions requested (for example in order to look which one was denied)
	 * @param onExplained Called when the explanation is over
	 */
	void explain(Activity activity, List<String> permissions, final ActivityUtils.OnExplained onExplained);

	/**
	 * Explains with a plain dialog that shows the explainText string resource. Subclasses still
	 * have to implement onPermissionGranted.
	 */
	abstract class Adapter implements OnPermissionListener {
		private final Context context;
		private final int explainText;

		public Adapter(final Context context, final int explainText) {
			this.context = context;
			this.explainText = explainText;
		}

		/**
		 * Throws unless overridden. A subclass whose request can be denied or aborted must
		 * override this.
		 */
		@Override
		public void onPermissionDenied() {
			throw new UnsupportedOperationException();
		}

		/**
		 * An aborted request is treated the same as a denial.
		 */
		@Override
		public void OnRequestAborted() {
			onPermissionDenied();
		}

		@Override
		public void explain(final Activity activity, List<String> permissions, final ActivityUtils.OnExplained onExplained) {
			new BasePermissionExplainerDialog(activity).setMessage(explainText).setOnExplainedListener(onExplained).show();
		}
	}
}
