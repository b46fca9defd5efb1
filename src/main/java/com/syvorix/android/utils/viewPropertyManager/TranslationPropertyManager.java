package com.syvorix.android.utils.viewPropertyManager;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

/**
 * This class is able to bind the translation x, y and z of a view to a {@link ReadField readField}.
 */
public class TranslationPropertyManager {

    /**
     * Bind the given field to the {@link View#getTranslationZ() z translation} of a view.
     * @param view the view
     * @param field the field
     * @param useAnimations true if the values passed to the view should be animated
     * @return the {@link ViewPropertyManager ViewPropertyManager} that manages the field binding
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static ViewPropertyManager<View, Float> bindZ(@NotNull View view, @NotNull ReadField<? extends Float> field, boolean useAnimations) {
        // Needs Lollipop, because the Z translation getter and setter only exist from that API
        // level.
        return new ViewPropertyManager<>(R.id.translationZPropertyManager, new Property<View, Float>(Float.class, "transitionZ") {
            // The first set call comes from the manager's constructor, so the initial value is
            // applied at once. Only later changes animate, and only when useAnimations is true.
            private boolean firstRun = true;
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public Float get(View object) {
                return object.getTranslationZ();
            }

            @Override
            public void set(View object, Float value) {
                // A null value leaves the translation unchanged, but it still ends the first run,
                // so the next value may animate.
                if (value != null) {
                    if (useAnimations && !firstRun) {
                        object.animate().translationZ(value);
                    } else {
                        object.setTranslationZ(value);
                    }
                }
                firstRun = false;
            }
        }, view, field);
    }

    /**
     * Bind the given field to the {@link View#getTranslationX() x translation} of a view.
     * @param view the view
     * @param field the field
     * @param useAnimations true if the values passed to the view should be animated
     * @return the {@link ViewPropertyManager ViewPropertyManager} that manages the field binding
     */
    public static ViewPropertyManager<View, Float> bindX(@NotNull View view, @NotNull ReadField<? extends Float> field, boolean useAnimations) {
        return new ViewPropertyManager<>(R.id.translationXPropertyManager, new Property<View, Float>(Float.class, "transitionX") {
            // Same first-run rule as bindZ: the first value jumps into place, and later ones
            // animate if requested.
            private boolean firstRun = true;
            @Override
            public Float get(View object) {
                return object.getTranslationX();
            }

            @Override
            public void set(View object, Float value) {
                if (value != null) {
                    if (useAnimations && !firstRun) {
                        object.animate().translationX(value);
                    } else {
                        object.setTranslationX(value);
                    }
                }
                firstRun = false;
            }
        }, view, field);
    }

    /**
     * Bind the given field to the {@link View#getTranslationY() y translation} of a view.
     * @param view the view
     * @param field the field
     * @param useAnimations true if the values passed to the view should be animated
     * @return the {@link ViewPropertyManager ViewPropertyManager} that manages the field binding
     */
    public static ViewPropertyManager<View, Float> bindY(@NotNull View view, @NotNull ReadField<? extends Float> field, boolean useAnimations) {
        return new ViewPropertyManager<>(R.id.translationYPropertyManager, new Property<View, Float>(Float.class, "transitionY") {
            // Same first-run rule as bindZ: the first value jumps into place, and later ones
            // animate if requested.
            private boolean firstRun = true;
            @Override
            public Float get(View object) {
                return object.getTranslationY();
            }

            @Override
            public void set(View object, Float value) {
                if (value != null) {
                    if (useAnimations && !firstRun) {
                        object.animate().translationY(value);
                    } else {
                        object.setTranslationY(value);
                    }
                }
                firstRun = false;
            }
        }, view, field);
    }

    /**
     * Clear any previously bounded manager of the view's translation position.
     * @param view  the view
     */
    public static void clear(View view) {
        // Detaches the managers for all three axes at once. Translations already applied stay on
        // the view.
        ViewUtils.setTag(view, R.id.translationXPropertyManager, null);
        ViewUtils.setTag(view, R.id.translationYPropertyManager, null);
        ViewUtils.setTag(view, R.id.translationZPropertyManager, null);
    }
}
