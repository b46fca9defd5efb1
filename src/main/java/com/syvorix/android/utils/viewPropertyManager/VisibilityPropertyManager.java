/*
 * Drives a view's visibility from a ReadField by mapping each field value to VISIBLE or GONE with
 * a FieldTransformer and binding the result under the visibilityPropertyManager tag. The public
 * show methods differ only in their predicate and all go through the private bind, so a second
 * call on the same view replaces the first binding. clear drops the tag but leaves the current
 * visibility as it is.
 */
package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.commonfields.FieldTransformer;
import com.syvorix.dataBinding.field.interfaces.ReadField;
import com.syvorix.utils.core.ObjectsUtils;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisibilityPropertyManager {

    @NotNull
    private static ViewPropertyManager<View, Integer> bind(@NotNull View view, @NotNull ReadField<? extends Integer> layoutField) {
        return new ViewPropertyManager<>(R.id.visibilityPropertyManager,
                new Property<View, Integer>(Integer.class, "visibility") {
                    @Override
                    public Integer get(View object) {
                        return object.getVisibility();
                    }

                    @Override
                    public void set(View object, Integer value) {
                        // A null Integer is skipped rather than unboxed, so the view keeps its
                        // current visibility.
                        if(value != null)
                            object.setVisibility(value);
                    }
                }, view, layoutField);
    }

    /**
     * Delegates with true, so a false field value hides the view like any value that does not
     * match.
     */
    public static void showWhenTrue(@NotNull View view, @NotNull ReadField<? extends Boolean> field){
        showWhenEqual(view, field, true);
    }

    public static <T> void showWhenEqual(@NotNull View view, @NotNull ReadField<? extends T> field, @Nullable T value){
        bind(view, new FieldTransformer<>(field, val -> ObjectsUtils.equals(val, value) ? View.VISIBLE : View.GONE));
    }

    public static <T> void showWhenIn(@NotNull View view, @NotNull ReadField<? extends T> field, @NotNull Set<T> values){
        // Membership is decided by the set's contains, e.g. a set {1, 2} shows the view for 2 and
        // hides it for 3.
        bind(view, new FieldTransformer<>(field, val -> values.contains(val) ? View.VISIBLE : View.GONE));
    }

    public static <T> void showWhenNonNull(@NotNull View view, @NotNull ReadField<? extends T> field){
        bind(view, new FieldTransformer<>(field, val -> val != null ? View.VISIBLE : View.GONE));
    }

    public static <T> void showWhenNull(@NotNull View view, @NotNull ReadField<? extends T> field){
        bind(view, new FieldTransformer<>(field, val -> val == null ? View.VISIBLE : View.GONE));
    }

    public static void showWhenCollectionNotEmpty(@NotNull View view, @NotNull ReadField<? extends Collection> field){
        // Null and empty both hide the view; a collection of size 0 maps to GONE and size 2 to
        // VISIBLE.
        bind(view, new FieldTransformer<>(field, val -> val != null && !val.isEmpty() ? View.VISIBLE : View.GONE));
    }

    public static void showWhenCollectionEmpty(@NotNull View view, @NotNull ReadField<? extends Collection> field){
        // A null collection also hides the view here, so it shows only for a non-null collection
        // with no elements.
        bind(view, new FieldTransformer<>(field, val -> val != null && val.isEmpty() ? View.VISIBLE : View.GONE));
    }

    public static void showWhenStringNotEmpty(@NotNull View view, @NotNull ReadField<? extends CharSequence> field){
        // Null or zero-length text hides the view; a string of spaces has positive length and
        // still shows it.
        bind(view, new FieldTransformer<>(field, val -> val != null && val.length() > 0 ? View.VISIBLE : View.GONE));
    }

    public static void clear(View view) {
        ViewUtils.setTag(view, R.id.visibilityPropertyManager, null);
    }
}
