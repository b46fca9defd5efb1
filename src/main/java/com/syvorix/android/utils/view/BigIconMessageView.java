/*
 * A vertical, centred LinearLayout with an ImageView stacked above a TextView, both in a dark grey
 * tint. All three constructors add the same two children in the same order, so a subclass can
 * append more children below them. The setters swap the icon and text, switch the icon between two
 * preset square sizes, and switch both children between the grey and white.
 */
package com.syvorix.android.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvorix.android.utils.MetricsUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Layout which shows a big icon with a message below it
 */
public class BigIconMessageView extends LinearLayout{
	
	/**
	 * Icon edge lengths in dp. Both are converted with MetricsUtils.dpToPx before they are used as
	 * pixel sizes.
	 */
	public static final int NORMAL_ICON_SIZE = 56, BIG_ICON_SIZE = 128;
	/**
	 * Protected so that subclasses can set the icon directly.
	 */
	protected final ImageView icon;
	protected final TextView message;
	
	/**
	 * Opaque ARGB colour used for both the icon tint and the text until setIsDark(true) is called.
	 */
	protected static final int DARK_COLOR = 0xFF666666;
	
	public BigIconMessageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		// Horizontal padding of 16 dp, applied to both sides of the message.
		int xPadding = MetricsUtils.dpToPx(16);
		icon = new ImageView(getContext());
		// CENTER_INSIDE shrinks a large drawable to fit the square but never enlarges a small one.
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setColorFilter(DARK_COLOR);
		int iconSize = MetricsUtils.dpToPx(NORMAL_ICON_SIZE);
		addView(icon, iconSize, iconSize);

		message = new TextView(getContext(), null, android.R.attr.textAppearanceMedium);
		message.setGravity(Gravity.CENTER);
		message.setPadding(xPadding, 0, xPadding, 0);
		message.setTextColor(DARK_COLOR);
		// The message spans the full width, so centred text wraps within the layout's width.
		addView(message, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Builds the same children as the one-argument constructor. The attrs reach only the
	 * LinearLayout itself, not its children.
	 */
	public BigIconMessageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		int xPadding = MetricsUtils.dpToPx(16);
		icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setColorFilter(DARK_COLOR);
		int iconSize = MetricsUtils.dpToPx(NORMAL_ICON_SIZE);
		addView(icon, iconSize, iconSize);
		
		message = new TextView(getContext(), null, android.R.attr.textAppearanceMedium);
		message.setGravity(Gravity.CENTER);
		message.setPadding(xPadding, 0, xPadding, 0);
		message.setTextColor(DARK_COLOR);
		addView(message, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public BigIconMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		int xPadding = MetricsUtils.dpToPx(16);
		icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setColorFilter(DARK_COLOR);
		int iconSize = MetricsUtils.dpToPx(NORMAL_ICON_SIZE);
		addView(icon, iconSize, iconSize);
		
		message = new TextView(getContext(), null, android.R.attr.textAppearanceMedium);
		message.setGravity(Gravity.CENTER);
		message.setPadding(xPadding, 0, xPadding, 0);
		message.setTextColor(DARK_COLOR);
		addView(message, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setIcon(@DrawableRes int icon) {
		this.icon.setImageResource(icon);
	}
	
	public void setIcon(@Nullable Drawable icon) {
		this.icon.setImageDrawable(icon);
	}
	
	public void setMessage(String message){
		this.message.setText(message);
	}
	
	public void setMessage(@StringRes int message){
		this.message.setText(message);
	}
	
	public void setBig(boolean big){
		// For example, big = true gives 128 dp for both the width and the height.
		int size = MetricsUtils.dpToPx(big? BIG_ICON_SIZE : NORMAL_ICON_SIZE);
		// Edits the layout params that addView created. The requestLayout that follows applies the
		// new size.
		icon.getLayoutParams().width = size;
		icon.getLayoutParams().height = size;
		requestLayout();
	}
	
	public void setIsDark(boolean isDark){
		if(isDark){
			// White, used for dark backgrounds.
			icon.setColorFilter(0xFFFFFFFF);
			message.setTextColor(0xFFFFFFFF);
		}else{
			icon.setColorFilter(DARK_COLOR);
			message.setTextColor(DARK_COLOR);
		}
	}
	
}
