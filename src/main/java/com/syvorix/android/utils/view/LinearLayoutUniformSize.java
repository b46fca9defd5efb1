/*
 * Lays out the visible children in one row or column. It can stretch them all to the largest
 * child's width or height, and it can spread them with equal gaps. onMeasure measures each child
 * against the space the earlier children left, then remeasures any child that differs from the
 * largest one, using EXACTLY specs, when uniform sizing is on. onLayout reads those measured sizes
 * and sums them along the main axis. It then either offsets the whole block by gravity or, when
 * distribution is on, gets the gap between children from calculateMargin. GONE children are
 * skipped throughout.
 */
package com.syvorix.android.utils.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutUniformSize extends ViewGroup {

	public LinearLayoutUniformSize(Context context) {
		super(context);
	}

	public LinearLayoutUniformSize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutUniformSize(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LinearLayoutUniformSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// True if all view should assume the width of the biggest one
	private boolean uniformWidth = false;
	// True if all view should assume the height of the biggest one
	private boolean uniformHeight = false;
	// True if the children should be placed horizontally (left-to-right)
	// False if the children should be placed vertically (top-to-bottom)
	private boolean horizontalOrientation = true;
	// The gravity of the component
	private int gravity = Gravity.TOP | Gravity.START;
	// True to distribute child view evenly
	private boolean distributeChildEvenly = false;

	/**
	 * Each setter stores its value and calls requestLayout only on a real change, so setting the
	 * same value again triggers no new measure and layout pass.
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDistributeChildEvenly(boolean distributeChildEvenly) {
		if (this.distributeChildEvenly != distributeChildEvenly) {
			this.distributeChildEvenly = distributeChildEvenly;
			requestLayout();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void setUniformHeight(boolean uniformHeight) {
		if (this.uniformHeight != uniformHeight) {
			this.uniformHeight = uniformHeight;
			requestLayout();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void setUniformWidth(boolean uniformWidth) {
		if (this.uniformWidth != uniformWidth) {
			this.uniformWidth = uniformWidth;
			requestLayout();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public void setHorizontalOrientation(boolean horizontalOrientation) {
		if (this.horizontalOrientation != horizontalOrientation) {
			this.horizontalOrientation = horizontalOrientation;
			requestLayout();
		}
	}

	/**
	 * Vertical gravity bits are read as given, while horizontal START and END bits are resolved to
	 * LEFT or RIGHT from the layout direction in onLayout.
	 */
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int height = bottom - top;
		final int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		final int width = right - left;
		final int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();

		// These hold the content extent: the sum of visible children along the main axis and the
		// largest child across it, so widths 40 and 60 in a row give maxWidth 100.
		int maxWidth = 0;
		int maxHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				if (horizontalOrientation) {
					maxWidth += child.getMeasuredWidth();
					maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
				} else {
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
					maxHeight += child.getMeasuredHeight();
				}
			}
		}

		int childMargin = 0;
		// childMargin is the full gap between neighbours and stays 0 when distribution is off; if
		// calculateMargin also yields 0, gravity applies as usual.
		if (distributeChildEvenly) {
			if (horizontalOrientation) {
				childMargin = calculateMargin(getPaddingLeft(), getPaddingRight(), maxWidth, width);
			} else {
				childMargin = calculateMargin(getPaddingTop(), getPaddingBottom(), maxHeight, height);
			}
		}


		int yStart = 0;
		// Gravity moves the whole block only on an axis the gaps don't fill: always on the cross
		// axis, and on the main axis only when childMargin is 0. With an inner height of 100,
		// content of 40 and CENTER_VERTICAL, yStart becomes 30.
		if (childMargin == 0 || horizontalOrientation) {
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					yStart = yStart + (heightWithoutPadding - maxHeight) / 2;
					break;
				case Gravity.BOTTOM:
					yStart = yStart + heightWithoutPadding - maxHeight;
					break;
			}
		}
		int xStart = 0;
		final int layoutDir = ViewCompat.getLayoutDirection(this);
		// Resolving START and END here means that in a right-to-left layout a START gravity
		// reaches the RIGHT case.
		final int gravHorizontal = GravityCompat.getAbsoluteGravity(gravity, layoutDir);
		if (childMargin == 0 || !horizontalOrientation) {
			switch (gravHorizontal & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					xStart = xStart + (widthWithoutPadding - maxWidth) / 2;
					break;
				case Gravity.RIGHT:
					xStart = xStart + widthWithoutPadding - maxWidth;
					break;
			}
		}

		int currentX = 0;
		int currentY = 0;
		if (horizontalOrientation) {
			// The first child starts after the larger of the start padding and half a gap, which
			// is the split calculateMargin assumes.
			currentX = xStart + Math.max(getPaddingLeft(), childMargin / 2);
			currentY = yStart + getPaddingTop();
		} else {
			currentY = yStart + Math.max(getPaddingTop(), childMargin / 2);
			currentX = xStart + getPaddingLeft();
		}

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childHeight = child.getMeasuredHeight();
				final int childWidth = child.getMeasuredWidth();
				int childLeft;
				int childTop;
				if (horizontalOrientation) {
					// Without gaps, each child is aligned by gravity inside a band as tall as the
					// tallest child; with gaps, it stays at the top of that band.
					if (childMargin == 0) {
						switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
							case Gravity.CENTER_VERTICAL:
								childTop = currentY + (maxHeight - childHeight) / 2;
								break;
							case Gravity.BOTTOM:
								childTop = currentY + maxHeight - childHeight;
								break;
							default:
								childTop = currentY;
								break;

						}
					} else {
						childTop = currentY;
					}

					childLeft = currentX;
				} else {
					if (childMargin == 0) {
						switch (gravHorizontal & Gravity.HORIZONTAL_GRAVITY_MASK) {
							case Gravity.CENTER_HORIZONTAL:
								childLeft = currentX + (maxWidth - childWidth) / 2;
								break;
							case Gravity.RIGHT:
								childLeft = currentX + maxWidth - childWidth;
								break;
							default:
								childLeft = currentX;
								break;

						}
					} else {
						childLeft = currentX;
					}
					childTop = currentY;
				}

				// Children are placed at their measured size and are not resized here, so uniform
				// sizing has to be settled in onMeasure.
				child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
				if (horizontalOrientation) {
					// Moves past the child plus one gap; after the last child that gap is not
					// used.
					currentX += child.getMeasuredWidth() + childMargin;
				} else {
					currentY += child.getMeasuredHeight() + childMargin;
				}
			}
		}
	}

	// Returns the space between two children; half of it is used before the first and after the last child
	private int calculateMargin(int paddingA, int paddingB, int currentSize, int size) {
		// Only visible children are spaced out.
		int children = 0;
		// Counts the visible children n; realSize = size - currentSize is then split into 2n
		// half-gaps, and a padding takes the place of an outer half-gap when it is larger.
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).getVisibility() != GONE)
				children++;
		if (children == 0)
			return 0;

		int realSize = (size - currentSize);
		// Example: size 300, content 200, two children, paddings 10 and 10 give realSize 100 and
		// newMargin 25, which covers both paddings, so the gap is 50 with 25 before the first
		// child and 25 after the last.
		int newMargin = realSize / (children * 2);
		if (newMargin >= paddingA && newMargin >= paddingB) {
			return 2 * newMargin;
		}

		// Last half-margin replaced by paddingB: realSize - paddingB == (children*2 - 1)*margin
		newMargin = (realSize - paddingB) / (children * 2 - 1);
		if (newMargin >= paddingA && newMargin <= paddingB) {
			return 2 * newMargin;
		}
		// First half-margin replaced by paddingA: realSize - paddingA == (children*2 - 1)*margin
		newMargin = (realSize - paddingA) / (children * 2 - 1);
		if (newMargin <= paddingA && newMargin >= paddingB) {
			return 2 * newMargin;
		}

		// With one child the last formula would divide by zero, so 0 is returned and gravity
		// places the child.
		if (children == 1)
			return 0;

		// Both outer half-margins replaced by the paddings: realSize - paddingA - paddingB == (children*2 - 2)*margin
		newMargin = (realSize - paddingA - paddingB) / (children * 2 - 2);
		// Example: size 300, content 200, two children, paddings 40 and 40 give realSize 100; the
		// earlier tries yield 25, 20 and 20, all below 40, so the gap is 20 and the row spans 40 +
		// 200 + 20 + 40.
		if (newMargin > paddingA || newMargin > paddingB) {
			throw new IllegalStateException("Broken math exception");
		}
		return 2 * newMargin;
	}

	/**
	 * Used as the available size when a measure spec is UNSPECIFIED, so children are still
	 * measured AT_MOST a finite value.
	 */
	public static final int MAX_SIZE = 10000000;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean heightLimited = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
		boolean widthLimited = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

		int availableWidth = widthLimited ? MeasureSpec.getSize(widthMeasureSpec) : MAX_SIZE;
		availableWidth -= getPaddingLeft() + getPaddingRight();
		int availableHeight = heightLimited ? MeasureSpec.getSize(heightMeasureSpec) : MAX_SIZE;
		availableHeight -= getPaddingTop() + getPaddingBottom();

		int remainingWidth = availableWidth;
		int remainingHeight = availableHeight;
		int maxUsedWidth = 0;
		int maxUsedHeight = 0;

		//First measure every view
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Each child gets only what earlier children left on the main axis; in a 300-wide row,
			// a 120-wide first child leaves 180 for the second. The maxUsed values grow as
			// children are measured, so the uniform check sees only the earlier children.
			child.measure(createWidthMeasureSpec(child.getLayoutParams(), remainingWidth, maxUsedWidth), createHeightMeasureSpec(child.getLayoutParams(), remainingHeight, maxUsedHeight));
			maxUsedWidth = Math.max(maxUsedWidth, child.getMeasuredWidth());
			maxUsedHeight = Math.max(maxUsedHeight, child.getMeasuredHeight());
			if (horizontalOrientation) {
				remainingWidth -= child.getMeasuredWidth();
			} else {
				remainingHeight -= child.getMeasuredHeight();
			}
		}

		int usedWidth = 0;
		int usedHeight = 0;
		//Then make every view to the exact size defined by the uniformity
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Second pass: a child smaller than the largest along a uniform axis is remeasured
			// EXACTLY at that size, and its other axis is pinned to its current measured size.
			if ((uniformWidth && child.getMeasuredWidth() != maxUsedWidth) || (uniformHeight && child.getMeasuredHeight() != maxUsedHeight)) {
				child.measure(MeasureSpec.makeMeasureSpec(uniformWidth ? maxUsedWidth : child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(uniformHeight ? maxUsedHeight : child.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
			if (horizontalOrientation) {
				usedWidth += child.getMeasuredWidth();
				usedHeight = Math.max(usedHeight, child.getMeasuredHeight());
			} else {
				usedWidth = Math.max(usedWidth, child.getMeasuredWidth());
				usedHeight += child.getMeasuredHeight();
			}
		}

		// An EXACTLY parent size wins over the content; AT_MOST and UNSPECIFIED report the summed
		// content size. Padding is added back in both cases.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? availableWidth : usedWidth;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? availableHeight : usedHeight;

		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
	}

	private int createWidthMeasureSpec(ViewGroup.LayoutParams layoutParams, int availableSpace, int maxUsedValue) {
		return createMeasureSpec(layoutParams.width, availableSpace, maxUsedValue, uniformWidth);
	}

	private int createHeightMeasureSpec(ViewGroup.LayoutParams layoutParams, int availableSpace, int maxUsedValue) {
		return createMeasureSpec(layoutParams.height, availableSpace, maxUsedValue, uniformHeight);
	}

	/**
	 * MATCH_PARENT, or a uniform axis whose largest child already fills the space, gives EXACTLY
	 * the available space. A positive fixed size gives EXACTLY that size. WRAP_CONTENT or 0 gives
	 * AT_MOST the available space.
	 */
	private int createMeasureSpec(int spec, int availableSpace, int maxUsedValue, boolean uniform) {
		boolean isMatchParent = spec == ViewGroup.LayoutParams.MATCH_PARENT;
		boolean isFixed = spec > 0;
		boolean isUniform = isMatchParent || (uniform && maxUsedValue == availableSpace);
		return MeasureSpec.makeMeasureSpec(isUniform || !isFixed ? availableSpace : spec, isUniform || isFixed ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}
}
