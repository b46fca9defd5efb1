/*
 * The layout listens to its own isOpen field, so both setOpen and outside writes to the field end
 * up in setOpenInternal. That method either animates openPercent from 0 to 1 or back with an
 * ObjectAnimator, or sets it at once. Each change to openPercent re-checks the optional GONE
 * visibility and requests a layout. onMeasure then scales the measured height by that fraction.
 * targetOpenPercent keeps the last requested end value, so repeated requests for the same state
 * are ignored.
 */
package com.syvorix.android.utils.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.widget.FrameLayout;

import com.syvorix.android.utils.animation.AnimationUtils;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.commonfields.EasyFieldWrapper;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link FrameLayout} which shows and hides its contents when a field turns to true/false.
 * Contents are hidden by scaling the measured height of this {@link android.view.View} down to zero.
 */
public class CollapseLayout extends FrameLayout implements DataChangeListener<Boolean> {
	
	/**
	 * The animator calls this setter on every frame. It stores the fraction, updates visibility
	 * and requests a layout so that onMeasure picks up the new value.
	 */
	private static final Property<CollapseLayout, Float> OPEN_PERCENT_PROPERTY = new Property<CollapseLayout, Float>(Float.class, "openPercent") {
		@Override public void set(CollapseLayout object, Float value) {
			object.openPercent = value;
			object.recomputeVisibility();
			object.requestLayout();
		}
		
		@Override public Float get(CollapseLayout object) {
			return object.openPercent;
		}
	};
	
	/**
	 * Starts false, so the layout starts collapsed to zero height.
	 */
	private final EasyFieldWrapper<Boolean> isOpen = new EasyFieldWrapper<>(false);
	private float openPercent = 0.0f;
	private float targetOpenPercent = 0.0f;
	private boolean hideWhenCollapsed = false;
	/**
	 * Decides whether changes driven by the field animate. While detached, they jump straight to
	 * the end state.
	 */
	private boolean isAttached;
	
	/**
	 * Read each time an animation starts, so a new value affects only later animations.
	 */
	private int animationDuration = 350;//ms
	private TimeInterpolator interpolator = AnimationUtils.ACCELERATE_DECELERATE_INTERPOLATOR;
	
	private ObjectAnimator currentAnimator;
	
	public CollapseLayout(@NotNull Context context) {
		super(context);
		// Registers this view so that onDataChanged runs when the field changes.
		this.isOpen.getOnValueChangedListener().addWeakListener(this);
		isAttached = false;
	}
	
	public CollapseLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.isOpen.getOnValueChangedListener().addWeakListener(this);
		isAttached = false;
	}
	
	public CollapseLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.isOpen.getOnValueChangedListener().addWeakListener(this);
		isAttached = false;
	}
	
	public void setHideWhenCollapsed(boolean hideWhenCollapsed){
		this.hideWhenCollapsed = hideWhenCollapsed;
		recomputeVisibility();
	}
	
	private void recomputeVisibility(){
		if(hideWhenCollapsed){
			// Only exactly 0 gives GONE, so any fraction in between, including mid-animation,
			// stays VISIBLE. When the flag is false, visibility is left alone.
			setVisibility(openPercent == 0.0f? GONE : VISIBLE);
		}
	}
	
	public EasyFieldWrapper<Boolean> isOpen() {
		return isOpen;
	}
	
	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}
	
	public void setAnimationInterpolator(TimeInterpolator interpolator) {
		this.interpolator = interpolator;
	}
	
	/**
	 * Opens or closes this view, optionally showing an animation, and updates the {@link #isOpen()} field
	 */
	public void setOpen(boolean open, boolean animate) {
		setOpenInternal(open, animate);
		// Setting the field calls onDataChanged, which calls setOpenInternal again. The target
		// already matches, so that second call does nothing.
		this.isOpen.setValue(open);
	}
	
	/**
	 * Opens or closes this view, optionally showing an animation
	 */
	private void setOpenInternal(boolean open, boolean animate) {
		float newPercent = open? 1.0f : 0.0f;
		// A request for the current target does nothing, so an animation that is already heading
		// there is not restarted.
		if(newPercent != targetOpenPercent) {
			this.targetOpenPercent = newPercent;
			if(animate) {
				if(currentAnimator != null) {
					// The replacement is built with a single value, so it starts from the current
					// openPercent. A reversal halfway through therefore continues smoothly from
					// that point.
					currentAnimator.cancel();
				}
				currentAnimator = ObjectAnimator.ofFloat(this, OPEN_PERCENT_PROPERTY, newPercent);
				currentAnimator.addListener(new AnimatorListenerAdapter() {
					@Override public void onAnimationEnd(Animator animation) {
						currentAnimator = null;
					}
					
					@Override public void onAnimationCancel(Animator animation) {
						currentAnimator = null;
					}
				});
				currentAnimator.setDuration(animationDuration);
				currentAnimator.setInterpolator(interpolator);
				currentAnimator.start();
			} else {
				// Cancelling first stops a running animation from overwriting the jumped value on
				// its next frame.
				if(currentAnimator != null) {
					currentAnimator.cancel();
					currentAnimator = null;
				}
				this.openPercent = newPercent;
				recomputeVisibility();
				requestLayout();
			}
		}
	}
	
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are still measured at full size and only this view's height shrinks. For
		// example, a 200 px height at openPercent 0.35 rounds to 70 px.
		if(openPercent < 1.0f)
			setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * openPercent));
	}
	
	@Override protected void onAttachedToWindow() {
		isAttached = true;
		super.onAttachedToWindow();
	}
	
	@Override protected void onDetachedFromWindow() {
		isAttached = false;
		super.onDetachedFromWindow();
	}
	
	@Override public void onDataChanged(ReadField<? extends Boolean> field, Boolean oldVal, Boolean newVal, boolean isValid) {
		// newVal is unboxed here, so the field must hold non-null values.
		setOpenInternal(newVal, isAttached);
	}
	
}
