package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

/**
 * Class to manipulate {@link View#getAlpha() View's alpha}
 */
public class AlphaPropertyManager {

	/**
	 * @param vg            The view to manage
	 * @param newAlphaField The field containing the alpha to apply
	 * @param useAnimations Whether alpha changes should happen using
	 *                      {@link android.view.ViewPropertyAnimator view property animations} or not, except the first time.
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	public static ViewPropertyManager<View, Float> bind(@NotNull View vg, @NotNull ReadField<? extends Float> newAlphaField, boolean useAnimations) {
		return new ViewPropertyManager<>(
				R.id.alphaPropertyManager,
				new Property<View, Float>(Float.class, "alpha") {

					// The flag is per binding. The first set always applies directly, even with
					// animations on, so the initial value appears without animating.
					private boolean firstRun=true;

					@Override
					public Float get(View targetView) {
						return targetView.getAlpha();
					}

					@Override
					public void set(View targetView, Float alpha) {
						// A null alpha leaves the view unchanged but still ends the first run.
						if(alpha!=null) {
							if (useAnimations && !firstRun) {
								targetView.animate().alpha(alpha);
							} else {
								targetView.setAlpha(alpha);
							}
						}
						firstRun=false;
					}
				},
				vg,
				newAlphaField
		);
	}

	public static void clear(View view) {
		ViewUtils.setTag(view, R.id.alphaPropertyManager, null);
	}
}
