/*
 * Checks that each view property manager copies a Field's value onto its view property while bound
 * and stops once cleared. The follows helpers do this in four steps: set a value and read it back
 * from the view, clear the binding, set another value, then check what the view shows. The
 * managers that follows does not cover are checked inline, as is the rule that a second binding
 * replaces the first.
 */
package com.syvorix.android.utils.viewPropertyManager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvorix.dataBinding.field.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PropertyManagersTest {

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    /** Sets the field to value and checks the view shows it; after clear, a new value leaves the view alone. */
    private static <T> void follows(String what, Field<T> field, T value, T later, Supplier<Object> shown, Runnable clear) {
        follows(what, field, value, later, shown, clear, value);
    }

    /**
     * afterClear is what the view should show once the field changes after clear. By default it is
     * the last bound value, so the view simply stops updating; the callers for enabled and
     * transitionName expect true and null instead.
     */
    private static <T> void follows(String what, Field<T> field, T value, T later, Supplier<Object> shown, Runnable clear, Object afterClear) {
        field.setValue(value);
        assertEquals(what, value, shown.get());
        clear.run();
        field.setValue(later);
        assertEquals(what + " after clear", afterClear, shown.get());
    }

    @Test
    public void eachManagerFollowsItsFieldUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        TextView view = new TextView(context);
        // FrameLayout.LayoutParams extends MarginLayoutParams, and the margin check below depends
        // on that cast.
        parent.addView(view, new FrameLayout.LayoutParams(10, 10));

        Field<CharSequence> text = new Field<>("a");
        TextPropertyManager.bind(view, text);
        // bind applies the field's current value straight away.
        assertEquals("a", view.getText().toString());
        follows("text", text, "b", "c", () -> view.getText().toString(), () -> TextPropertyManager.clear(view));

        Field<Float> alpha = new Field<>(1f);
        AlphaPropertyManager.bind(view, alpha, false);
        follows("alpha", alpha, 0.5f, 0.2f, view::getAlpha, () -> AlphaPropertyManager.clear(view));

        Field<Integer> color = new Field<>(0);
        BackgroundPropertyManager.bindBackgroundColor(view, color);
        // The background is read back as a ColorDrawable to get the bound color.
        follows("background", color, 0xFF00FF00, 0xFFFF0000, () -> ((ColorDrawable) view.getBackground()).getColor(), () -> BackgroundPropertyManager.clear(view));

        Field<Boolean> clickable = new Field<>(false);
        ClickablePropertyManager.bind(view, clickable);
        clickable.setValue(true);
        assertTrue(view.isClickable());
        // clear also makes the view not clickable
        ClickablePropertyManager.clear(view);
        clickable.setValue(true);
        assertFalse(view.isClickable());

        Field<Boolean> enabled = new Field<>(true);
        EnablePropertyManager.bind(view, enabled);
        // Clearing the enabled binding leaves the view enabled, whatever the field later holds.
        follows("enabled", enabled, false, true, view::isEnabled, () -> EnablePropertyManager.clear(view), true);

        Field<Float> x = new Field<>(0f);
        TranslationPropertyManager.bindX(view, x, false);
        follows("translationX", x, 7f, 9f, view::getTranslationX, () -> TranslationPropertyManager.clear(view));

        Field<String> name = new Field<>("n");
        TransitionNamePropertyManager.bind(view, name);
        // Clearing the transition-name binding leaves the view with no transition name.
        follows("transitionName", name, "m", "o", view::getTransitionName, () -> TransitionNamePropertyManager.clear(view), null);

        Field<Integer> padding = new Field<>(0);
        PaddingPropertyManager.bindLeft(view, padding);
        padding.setValue(4);
        assertEquals(4, view.getPaddingLeft());

        Field<Integer> margin = new Field<>(0);
        MarginPropertyManager.bindTop(view, margin);
        margin.setValue(6);
        assertEquals(6, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);

        Field<List<String>> items = new Field<>(List.of());
        VisibilityPropertyManager.showWhenCollectionNotEmpty(view, items);
        // Binding to an empty list hides the view at once with GONE.
        assertEquals(View.GONE, view.getVisibility());
        // The supplier turns visibility back into a list so that follows can compare it. After
        // clear, the later empty list leaves the view visible, which matches the default
        // afterClear of ["x"].
        follows("visibility", items, List.of("x"), List.of(), () -> view.getVisibility() == View.VISIBLE ? List.of("x") : List.of(), () -> VisibilityPropertyManager.clear(view));

        // a second binding replaces the first one
        Field<CharSequence> first = new Field<>("1"), second = new Field<>("2");
        TextPropertyManager.bind(view, first);
        TextPropertyManager.bind(view, second);
        first.setValue("first again");
        // After the second bind, changes to the first field no longer reach the view.
        assertEquals("2", view.getText().toString());
    }
}
