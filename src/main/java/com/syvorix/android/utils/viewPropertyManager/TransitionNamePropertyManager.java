/*
 * Binds a view's transition name to a ReadField of strings, keeping one active ViewPropertyManager
 * per view under the transitionNamePropertyManager tag. bindOrClear chooses between binding and
 * clearing, and clear resets the name as well as dropping the tag, so the old manager stops
 * writing.
 */
package com.syvorix.android.utils.viewPropertyManager;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TransitionNamePropertyManager {

    /**
     * Does nothing for a null view; a null field means clear, so a view bound earlier loses its
     * old name.
     */
    public static void bindOrClear(@Nullable View textView, @Nullable ReadField<? extends String> field){
        if(textView != null){
            if(field != null){
                bind(textView, field);
            } else{
                clear(textView);
            }
        }
    }

    @NotNull
    public static ViewPropertyManager<View, String> bind(@NotNull View view, @NotNull ReadField<? extends String> field) {
        return new ViewPropertyManager<>(R.id.transitionNamePropertyManager,
                new Property<View, String>(String.class, "clickable") {
                    @Override
                    public String get(View object) {
                        return object.getTransitionName();
                    }

                    @Override
                    public void set(View object, String value) {
                        object.setTransitionName(value);
                    }
                }, view, field);
    }

    public static void clear(@NotNull View view) {
        // Dropping the tag alone would leave the last applied name on the view.
        view.setTransitionName(null);
        ViewUtils.setTag(view, R.id.transitionNamePropertyManager, null);
    }
}
