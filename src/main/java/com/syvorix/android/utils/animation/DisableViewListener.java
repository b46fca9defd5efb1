/*
 * Animator listener that disables a view while an animation runs and re-enables it when the
 * animation ends or is cancelled.
 */
package com.syvorix.android.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class DisableViewListener extends AnimatorListenerAdapter {
	private final View view;

	public DisableViewListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		view.setEnabled(false);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		// Animator also calls onAnimationEnd after a cancel, so on cancel setEnabled(true) runs
		// twice.
		onAnimationEnd(animator);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		view.setEnabled(true);
	}
}
