package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

/**
 * Class to manipulate both {@link View#setOnClickListener(View.OnClickListener) View's OnClickListener} and {@link View#isClickable() View's clickable}.
 */
public class ClickablePropertyManager {

    /**
     * @param view           The view to manage
     * @param clickableField The field containing the clickable property to apply
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    public static ViewPropertyManager<View, Boolean> bind(@NotNull View view, @NotNull ReadField<? extends Boolean> clickableField) {
        // bind and bindOnClickListener share one tag id, so clear() undoes either binding.
        return new ViewPropertyManager<>(
                R.id.clickablePropertyManager,
                new Property<View, Boolean>(Boolean.class, "clickable") {
                    @Override
                    public Boolean get(View view) {
                        return view.isClickable();
                    }

                    @Override
                    public void set(View view, Boolean b) {
                        // Null is treated as not clickable.
                        view.setClickable(b!=null && b);
                    }
                },
                view,
                clickableField
        );
    }

    /**
     * @param view                 The view to manage
     * @param onClickListenerField The field containing the OnClickListener to apply; the view is clickable only while it is not null
     * @return The {@link ViewPropertyManager} bound to the view model
     */
    public static ViewPropertyManager<View, View.OnClickListener> bindOnClickListener(@NotNull View view, @NotNull ReadField<? extends View.OnClickListener> onClickListenerField) {
        return new ViewPropertyManager<>(
                R.id.clickablePropertyManager,
                new Property<View, View.OnClickListener>(View.OnClickListener.class, "onClickListener") {
                    @Override
                    public View.OnClickListener get(View view) {
                        // A View offers no public getter for its OnClickListener, so this property
                        // cannot be read back.
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void set(View view, View.OnClickListener onClickListener) {
                        view.setOnClickListener(onClickListener);
                        // setOnClickListener makes the view clickable by itself. This line also
                        // turns clickability off again when the listener is null.
                        view.setClickable(onClickListener!=null);
                    }

                },
                view,
                onClickListenerField
        );
    }

	/**
	 * Resets both the listener and clickability before dropping the tag, whichever binding was
	 * used.
	 */
	public static void clear(View view) {
		view.setOnClickListener(null);
		view.setClickable(false);
		ViewUtils.setTag(view, R.id.clickablePropertyManager, null);
	}
}
