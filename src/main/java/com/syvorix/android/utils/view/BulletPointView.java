/*
 * A horizontal row made of a bullet-character TextView followed by a content TextView, both in the
 * small text appearance. The getters hand out both views so the caller can fill in and style the
 * text.
 */
package com.syvorix.android.utils.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvorix.android.utils.MetricsUtils;

import org.jetbrains.annotations.NotNull;

public class BulletPointView extends LinearLayout {
	
	@NotNull
	private final TextView bulletpoint, content;
	
	public BulletPointView(@NotNull Context context) {
		super(context);
		
		bulletpoint = new TextView(context, null, android.R.attr.textAppearanceSmall);
		bulletpoint.setText("\u2022");
		bulletpoint.setGravity(Gravity.CENTER);
		// The minimum width of 8 dp keeps the bullet column from collapsing.
		bulletpoint.setMinWidth(MetricsUtils.dpToPx(8));
		addView(bulletpoint);
		
		content = new TextView(context, null, android.R.attr.textAppearanceSmall);
		addView(content);
	}
	
	@NonNull
	public TextView getBulletPointView() {
		return bulletpoint;
	}
	
	@NonNull
	public TextView getContentView() {
		return content;
	}
}
