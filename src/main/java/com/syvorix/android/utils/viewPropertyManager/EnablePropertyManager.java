package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

public class EnablePropertyManager {

	/**
	 * @param view           The view to manage
	 * @param enabledField   The field containing the enabled property to apply
	 * @return The {@link ViewPropertyManager} bound to the view model
	 */
	public static ViewPropertyManager<View, Boolean> bind(@NotNull View view, @NotNull ReadField<? extends Boolean> enabledField) {
		return new ViewPropertyManager<>(
				R.id.enabledPropertyManager,
				new Property<View, Boolean>(Boolean.class, "enabled") {
					@Override
					public Boolean get(View view) {
						return view.isEnabled();
					}

					@Override
					public void set(View view, Boolean enabled) {
						// Null is treated as disabled.
						view.setEnabled(enabled!=null && enabled);
					}
				},
				view,
				enabledField
		);
	}

	public static void clear(View view) {
		// Clearing restores enabled, the View default, rather than the last bound value.
		view.setEnabled(true);
		ViewUtils.setTag(view, R.id.enabledPropertyManager, null);
	}
}
