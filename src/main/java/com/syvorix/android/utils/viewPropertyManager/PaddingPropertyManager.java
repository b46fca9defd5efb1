package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ThreadUtils;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds each side of a view's padding separately, using one tag id per side.
 */
public class PaddingPropertyManager {

	/**
	 * Null fields are skipped. The managers created here are not returned.
	 */
	public static void bind(@NotNull View view, @Nullable ReadField<? extends Integer> leftPaddingField, @Nullable ReadField<? extends Integer> topPaddingField, @Nullable ReadField<? extends Integer> rightPaddingField, @Nullable ReadField<? extends Integer> bottomPaddingField) {
		if (leftPaddingField != null)
			bindLeft(view, leftPaddingField);
		if (topPaddingField != null)
			bindTop(view, topPaddingField);
		if (rightPaddingField != null)
			bindRight(view, rightPaddingField);
		if (bottomPaddingField != null)
			bindBottom(view, bottomPaddingField);
	}

	private static void postRequestlayout(View view) {
		if (ThreadUtils.isMainThread())
			view.requestLayout();
		else
			BaseApplication.runOnUIThread(view::requestLayout);
	}

	/**
	 * @param view              The view to manage
	 * @param leftPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindLeft(@NotNull View view, @NotNull ReadField<? extends Integer> leftPaddingField) {
		// get and set act on the captured view, not on their target argument, so this Property
		// only affects the view passed to bindLeft. The same holds for the other sides.
		return new ViewPropertyManager<>(
				R.id.paddingLeftPropertyManager,
				new Property<View, Integer>(Integer.class, "leftPadding") {
					@Override
					public Integer get(View target) {
						return view.getPaddingLeft();
					}

					@Override
					public void set(View target, Integer padding) {
						ViewUtils.setPaddingLeft(view, padding);
					}
				},
				view,
				leftPaddingField
		);
	}

	/**
	 * @param view             The view to manage
	 * @param topPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindTop(@NotNull View view, @NotNull ReadField<? extends Integer> topPaddingField) {
		return new ViewPropertyManager<>(
				R.id.paddingTopPropertyManager,
				new Property<View, Integer>(Integer.class, "topPadding") {
					@Override
					public Integer get(View target) {
						return view.getPaddingTop();
					}

					@Override
					public void set(View target, Integer padding) {
						ViewUtils.setPaddingTop(view, padding);
					}
				},
				view,
				topPaddingField
		);
	}

	/**
	 * @param view              The view to manage
	 * @param rightPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindRight(@NotNull View view, @NotNull ReadField<? extends Integer> rightPaddingField) {
		return new ViewPropertyManager<>(
				R.id.paddingRightPropertyManager,
				new Property<View, Integer>(Integer.class, "rightPadding") {
					@Override
					public Integer get(View target) {
						return view.getPaddingRight();
					}

					@Override
					public void set(View target, Integer padding) {
						ViewUtils.setPaddingRight(view, padding);
					}
				},
				view,
				rightPaddingField
		);
	}

	/**
	 * @param view                The view to manage
	 * @param bottomPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindBottom(@NotNull View view, @NotNull ReadField<? extends Integer> bottomPaddingField) {
		return new ViewPropertyManager<>(
				R.id.paddingBottomPropertyManager,
				new Property<View, Integer>(Integer.class, "bottomPadding") {
					@Override
					public Integer get(View target) {
						return view.getPaddingBottom();
					}

					@Override
					public void set(View target, Integer padding) {
						ViewUtils.setPaddingBottom(view, padding);
					}
				},
				view,
				bottomPaddingField
		);
	}

	/**
	 * @param view              The view to manage
	 * @param startPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindStart(@NotNull View view, @NotNull ReadField<? extends Integer> startPaddingField) {
		// The app-wide RTL flag is read once, at bind time: start maps to right in RTL and to left
		// otherwise. The binding then shares its tag slot with bindRight or bindLeft.
		if (BaseApplication.get().isRTL())
			return bindRight(view, startPaddingField);
		else
			return bindLeft(view, startPaddingField);
	}

	/**
	 * @param view            The view to manage
	 * @param endPaddingField The field containing the padding property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	@NotNull
	public static ViewPropertyManager<View, Integer> bindEnd(@NotNull View view, @NotNull ReadField<? extends Integer> endPaddingField) {
		// Mirror of bindStart: end maps to left in RTL and to right otherwise, decided at bind
		// time.
		if (BaseApplication.get().isRTL())
			return bindLeft(view, endPaddingField);
		else
			return bindRight(view, endPaddingField);
	}
}
