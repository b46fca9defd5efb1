/*
 * Binds a TextView's text to a ReadField through a ViewPropertyManager stored under the
 * textPropertyManager tag, and detaches that binding by nulling the tag.
 */
package com.syvorix.android.utils.viewPropertyManager;

import android.util.Property;
import android.view.View;
import android.widget.TextView;

import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

public class TextPropertyManager {

	/**
	 * The new manager sets the text at once, then re-sets it on the UI thread after each field
	 * change while it still owns the tag; a later bind on the same view takes the tag over.
	 */
	public static ViewPropertyManager<TextView, CharSequence> bind(@NotNull final TextView view, @NotNull ReadField<? extends CharSequence> field) {
		return new ViewPropertyManager<>(R.id.textPropertyManager,
                new Property<TextView, CharSequence>(CharSequence.class, "text") {
                    @Override
                    public CharSequence get(TextView object) {
                        return object.getText();
                    }

                    @Override
                    public void set(TextView object, CharSequence value) {
                        object.setText(value);
                    }
                }, view, field);
	}

	/**
	 * The text is left as it is; the old manager finds the tag gone on the field's next change and
	 * drops its listener.
	 */
	public static void clear(View view) {
	    ViewUtils.setTag(view, R.id.textPropertyManager, null);
	}
}
