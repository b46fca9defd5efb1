/*
 * Passes every animation command and property to the wrapped animator, except pause and resume,
 * which do nothing, so the inner animation keeps running. A listener is registered in two places.
 * It goes on this object through super, and on the inner animator through an adapter. The adapter
 * reports this wrapper as the source, so listeners receive the wrapper and never the inner
 * animator.
 */
package com.syvorix.android.utils.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * Wraps an animator that must not be paused (a circular reveal, for one) and ignores the pause and
 * resume that transitions send; everything else is handed on, and listeners hear of this animator.
 */
public class NoPauseAnimator extends Animator {
	private final Animator animator;

	public NoPauseAnimator(Animator animator) {
		this.animator = animator;
	}

	@Override
	public void addListener(final AnimatorListener listener) {
		// The listener is kept in super's list as well, so getListeners on this object reports it.
		super.addListener(listener);
		animator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(NoPauseAnimator.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(NoPauseAnimator.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel(NoPauseAnimator.this);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat(NoPauseAnimator.this);
			}
		});
	}

	@Override
	public void removeAllListeners() {
		super.removeAllListeners();
		// Also drops every listener on the wrapped animator, including the adapters added in
		// addListener.
		animator.removeAllListeners();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void start() {
		animator.start();
	}

	@Override
	public void cancel() {
		animator.cancel();
	}

	@Override
	public void end() {
		animator.end();
	}

	@Override
	public long getStartDelay() {
		return animator.getStartDelay();
	}

	@Override
	public void setStartDelay(long startDelay) {
		animator.setStartDelay(startDelay);
	}

	@Override
	public Animator setDuration(long duration) {
		animator.setDuration(duration);
		// Returns this wrapper rather than the inner animator, so chained calls keep going through
		// the wrapper.
		return this;
	}

	@Override
	public long getDuration() {
		return animator.getDuration();
	}

	@Override
	public void setInterpolator(TimeInterpolator value) {
		animator.setInterpolator(value);
	}

	@Override
	public TimeInterpolator getInterpolator() {
		return animator.getInterpolator();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public boolean isStarted() {
		return animator.isStarted();
	}
}
