/*
 * Binds a view's background to a readable field, either as a solid color or as a drawable, by
 * wrapping an android Property in a ViewPropertyManager. Both bindings use the same tag id, and
 * clear removes whatever sits under that id.
 */
package com.syvorix.android.utils.viewPropertyManager;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

public class BackgroundPropertyManager {

	public static ViewPropertyManager<View, Integer> bindBackgroundColor(@NotNull View view, @NotNull ReadField<? extends Integer> backgroundColorField) {
		return new ViewPropertyManager<>(
				R.id.backgroundPropertyManager,
				new Property<View, Integer>(Integer.class, "backgroundColor") {
					@Override
					public Integer get(View view) {
						// Precondition: the current background is a ColorDrawable, as
						// setBackgroundColor below produces for a non-null color.
						return ((ColorDrawable) view.getBackground()).getColor();
					}

					@Override
					public void set(View view, Integer color) {
						// A null color removes the background entirely rather than painting a
						// color.
						if(color!=null)
							view.setBackgroundColor(color);
						else
							view.setBackground(null);
					}
				},
				view,
				backgroundColorField
		);
	}

	public static ViewPropertyManager<View, Drawable> bindBackgroundDrawable(@NotNull View view, @NotNull ReadField<? extends Drawable> backgroundDrawableField) {
		return new ViewPropertyManager<>(
				R.id.backgroundPropertyManager,
				new Property<View, Drawable>(Drawable.class, "background") {
					@Override
					public Drawable get(View view) {
						return view.getBackground();
					}

					@Override
					public void set(View view, Drawable drawable) {
						// A null drawable passes straight through and clears the background.
						view.setBackground(drawable);
					}
				},
				view,
				backgroundDrawableField
		);
	}

	public static void clear(View view) {
		// Only the tag is removed; the view keeps its current background.
		ViewUtils.setTag(view, R.id.backgroundPropertyManager, null);
	}
}
