package com.syvorix.android.utils.viewPropertyManager;

import android.support.annotation.IdRes;
import android.util.Property;
import android.view.View;

import com.syvorix.android.utils.ViewUtils;
import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.jetbrains.annotations.NotNull;

/**
 * This class listens to changes in a {@link ReadField readField} and apply those changes to a {@link View view}.<br>
 * To be automatically deallocated when they aren't needed, the {@link ViewPropertyManager#field field} is observed using a weak listener.
 * @param <V> the {@link View view's} type
 * @param <T> the value's type
 */
public class ViewPropertyManager<V extends View, T> implements DataChangeListener<T> {

	@IdRes
	private final int tag;
	private final Property<? super V, T> property;
	/**
	 * Reads the field's current value when it runs, not the value from the change event, so
	 * several queued changes still end on the latest value.
	 */
	private final Runnable recompute = new Runnable() {
		@Override
		public void run() {
			if (isBinded()) {
				applyProperty(view, field.getValue());
			} else {
				// Once another manager has taken the tag, or the tag was cleared, this manager
				// unsubscribes on its next notification.
				field.getOnValueChangedListener().removeListener(ViewPropertyManager.this);
			}
		}
	};
	@NotNull
	private final V view;
	@NotNull
	private final ReadField<? extends T> field;

    /**
     * @param tag       the view tag that shall be used to make a previous {@link ViewPropertyManager manager} inactive when this one is bounded to a view
     * @param property  the property that shall be modified
     * @param view      the view
     * @param field     the field that provides the new value to apply
     */
	public ViewPropertyManager(@IdRes int tag, Property<? super V, T> property, @NotNull final V view, @NotNull ReadField<? extends T> field) {
	    this.tag = tag;
		this.property = property;
        this.view = view;
        this.field = field;
		// Tagging the view first makes this the bound manager before any value is applied, and
		// turns any earlier manager with the same tag stale.
		ViewUtils.setTag(view, tag, this);
		// Applies the current value immediately, so the view is correct before the first change
		// arrives.
		applyProperty(view, field.getValue());
		// Weak listener: the field does not keep this manager reachable; the view's tag is what
		// keeps it bound.
		field.getOnValueChangedListener().addWeakListener(this);
	}

    /**
     * @return true if this manager is the one having binded its property to the {@link View view}, false if a different manager has been instantiated and binded it
     */
	protected boolean isBinded(){
		return ViewUtils.getTag(view, tag) == this;
	}

	private void applyProperty(V view, T value) {
		property.set(view, value);
	}

	@Override
	public void onDataChanged(ReadField<? extends T> field, T oldValue, T newValue, boolean eventInvalidated) {
		// Changes may arrive on any thread, and the view must only be touched on the UI thread.
		BaseApplication.runOnUIThread(recompute);
	}
}
