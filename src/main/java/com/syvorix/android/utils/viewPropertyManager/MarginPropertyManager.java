package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ThreadUtils;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds each side of a view's margins separately. Every side has its own tag id, so sides can be
 * bound and replaced independently.
 */
public class MarginPropertyManager {

    /**
     * Null fields are skipped. The managers created here are not returned.
     */
    public static void bind(@NotNull View view, @Nullable ReadField<? extends Integer> leftMarginField, @Nullable ReadField<? extends Integer> topMarginField, @Nullable ReadField<? extends Integer> rightMarginField, @Nullable ReadField<? extends Integer> bottomMarginField) {
        if (leftMarginField != null)
            bindLeft(view, leftMarginField);
        if (topMarginField != null)
            bindTop(view, topMarginField);
        if (rightMarginField != null)
            bindRight(view, rightMarginField);
        if (bottomMarginField != null)
            bindBottom(view, bottomMarginField);
    }

    /**
     * Editing layout params fields does not trigger a layout pass. requestLayout is therefore run
     * on the main thread, posted there when called from another thread.
     */
    private static void postRequestlayout(View view) {
        if(ThreadUtils.isMainThread())
            view.requestLayout();
        else
            BaseApplication.runOnUIThread(view::requestLayout);
    }

    /**
     * @param view           The view to manage
     * @param leftMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindLeft(@NotNull View view, @NotNull ReadField<? extends Integer> leftMarginField) {
        return new ViewPropertyManager<>(
                R.id.leftMarginPropertyManager,
                new Property<View, Integer>(Integer.class, "leftMargin") {
                    @Override
                    public Integer get(View view) {
                        // Requires the view's layout params to be MarginLayoutParams, and to be
                        // present, as with the other sides below.
                        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
                    }

                    @Override
                    public void set(View view, Integer margin) {
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        // The margin must not be null, since the comparison unboxes it. An
                        // unchanged value skips the layout request.
                        if(layoutParams.leftMargin != margin) {
                            layoutParams.leftMargin = margin;
                            postRequestlayout(view);
                        }
                    }
                },
                view,
                leftMarginField
        );
    }

    /**
     * @param view           The view to manage
     * @param topMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindTop(@NotNull View view, @NotNull ReadField<? extends Integer> topMarginField) {
        return new ViewPropertyManager<>(
                R.id.topMarginPropertyManager,
                new Property<View, Integer>(Integer.class, "topMargin") {
                    @Override
                    public Integer get(View view) {
                        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
                    }

                    @Override
                    public void set(View view, Integer margin) {
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        if(layoutParams.topMargin != margin) {
                            layoutParams.topMargin = margin;
                            postRequestlayout(view);
                        }
                    }
                },
                view,
                topMarginField
        );
    }

    /**
     * @param view           The view to manage
     * @param rightMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindRight(@NotNull View view, @NotNull ReadField<? extends Integer> rightMarginField) {
        return new ViewPropertyManager<>(
                R.id.rightMarginPropertyManager,
                new Property<View, Integer>(Integer.class, "rightMargin") {
                    @Override
                    public Integer get(View view) {
                        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
                    }

                    @Override
                    public void set(View view, Integer margin) {
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        if(layoutParams.rightMargin != margin) {
                            layoutParams.rightMargin = margin;
                            postRequestlayout(view);
                        }
                    }
                },
                view,
                rightMarginField
        );
    }

    /**
     * @param view           The view to manage
     * @param bottomMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindBottom(@NotNull View view, @NotNull ReadField<? extends Integer> bottomMarginField) {
        return new ViewPropertyManager<>(
                R.id.bottomMarginPropertyManager,
                new Property<View, Integer>(Integer.class, "bottomMargin") {
                    @Override
                    public Integer get(View view) {
                        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
                    }

                    @Override
                    public void set(View view, Integer margin) {
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        if(layoutParams.bottomMargin != margin) {
                            layoutParams.bottomMargin = margin;
                            postRequestlayout(view);
                        }
                    }
                },
                view,
                bottomMarginField
        );
    }

    /**
     * @param view           The view to manage
     * @param startMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindStart(@NotNull View view, @NotNull ReadField<? extends Integer> startMarginField) {
        // The app-wide RTL flag is read once, at bind time: start maps to right in RTL and to left
        // otherwise. The binding then occupies the left or right tag slot, and a later direction
        // change does not remap it.
        if(BaseApplication.get().isRTL())
            return bindRight(view, startMarginField);
        else
            return bindLeft(view, startMarginField);
    }

    /**
     * @param view           The view to manage
     * @param endMarginField The field containing the margin property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    @NotNull
    public static ViewPropertyManager<View, Integer> bindEnd(@NotNull View view, @NotNull ReadField<? extends Integer> endMarginField) {
        // Mirror of bindStart: end maps to left in RTL and to right otherwise, decided at bind
        // time.
        if(BaseApplication.get().isRTL())
            return bindLeft(view, endMarginField);
        else
            return bindRight(view, endMarginField);
    }
}
