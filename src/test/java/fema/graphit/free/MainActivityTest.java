/*
 * Runs MainActivity under Robolectric and drives it through its views the way a user would. The
 * helpers start the activity and drain the main looper, search the view tree for buttons, the
 * function list and its rows, and fill in the add/edit dialog. The tests then check StaticData,
 * the functions stored in the Database and the row views. tearDown calls AppReset after each test
 * so that the next start builds the application state anew.
 */
package fema.graphit.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvorix.android.premium.PremiumApplicationInterface;
import com.syvorix.android.utils.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fema.graphit.free.utils.Database;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    private static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start and resume. Idling the main looper
        // afterwards runs any work that the start posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * A depth-first search that includes root itself and returns the matches in tree order.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    private static View button(MainActivity activity, String text) {
        // Matching ignores case; if no button matches, the test fails at once.
        for (Button b : find(activity.getWindow().getDecorView(), Button.class))
            if (b.getText().toString().equalsIgnoreCase(text))
                return b;
        throw new AssertionError("no button " + text);
    }

    private static ListView list(MainActivity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class).get(0);
        // Measuring and laying out the list at a fixed 1080 × 1000 makes it create its row views,
        // which getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        return list;
    }

    private static FunctionView row(MainActivity activity, int position) {
        ListView list = list(activity);
        // getChildAt counts from the first visible row, so the adapter position is shifted by that
        // amount.
        return (FunctionView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Types the text, picks the colour and presses the positive button of the open dialog. */
    private static void fillDialog(String text, int color) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        find(content, EditText.class).get(0).setText(text);
        // A negative index leaves the colour unchanged. Otherwise the ImageView at that index
        // inside the first horizontal scroller is clicked.
        if (color >= 0)
            find(find(content, android.widget.HorizontalScrollView.class).get(0), ImageView.class).get(color).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button can post work, which idling runs before the caller checks
        // the results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startLoadsTheStoredFunctionsAndShowsPlotAndList() throws Exception {
        // A function stored before the start has to appear in StaticData and as the first row.
        Database.getInstance(RuntimeEnvironment.getApplication()).addFunction(new Function(0, "x^2", true, 2));
        MainActivity activity = start().get();

        assertTrue(BaseApplication.get() instanceof MyApplication);
        assertNotNull(PremiumApplicationInterface.get());
        assertEquals(1, StaticData.functions.size());
        assertEquals("x^2", StaticData.functions.get(0).getName());
        assertEquals(1, find(activity.getWindow().getDecorView(), PlotView.class).size());
        assertEquals("x^2", row(activity, 0).text.getText().toString());
        assertNotNull(button(activity, "Add a function"));
        assertNotNull(button(activity, "Edit functions"));
    }

    @Test
    public void addEditHideAndDeleteAFunction() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        button(activity, "Add a function").performClick();
        // sin(x) takes colour index 5 and x^2 keeps the default. Rows follow the order in which
        // functions were added, so x^2 is row 1.
        fillDialog("sin(x)", 5);
        button(activity, "Add a function").performClick();
        fillDialog("x^2", -1);
        assertEquals(2, StaticData.functions.size());
        Function sin = StaticData.functions.get(0);
        assertEquals("sin(x)", sin.getName());
        assertEquals(Function.colors[5], sin.getColor());
        assertEquals("x^2", row(activity, 1).text.getText().toString());

        // a bad expression: the toast, and the dialog again with the text
        button(activity, "Add a function").performClick();
        fillDialog("sin(", -1);
        assertEquals(activity.getString(R.string.parsing_error), ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("sin(", find(again.getWindow().getDecorView(), EditText.class).get(0).getText().toString());
        again.dismiss();
        // Dismissing the reopened dialog adds no function.
        assertEquals(2, StaticData.functions.size());

        // edit by long press: a new expression and colour
        row(activity, 0).performLongClick();
        fillDialog("cos(x)", 7);
        assertEquals("cos(x)", StaticData.functions.get(0).getName());
        assertEquals(Function.colors[7], StaticData.functions.get(0).getColor());
        // a bad edit keeps the old expression
        row(activity, 0).performLongClick();
        fillDialog("cos(", -1);
        assertEquals(activity.getString(R.string.parsing_error), ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestDialog().dismiss();
        // The refused edit leaves cos(x) in place.
        assertEquals("cos(x)", StaticData.functions.get(0).getName());

        // hide and show by a tap; hidden rows are faded
        row(activity, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(StaticData.functions.get(1).isShowed());
        // Row 1 is x^2. After the tap its function reports that it is not shown, and its text has
        // the colour the test expects for hidden rows.
        assertEquals(0x7F000000, row(activity, 1).text.getCurrentTextColor());

        // edit mode: the pencil, then the bin and confirm
        button(activity, "Edit functions").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row(activity, 0).edit.getVisibility());
        row(activity, 0).delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, StaticData.functions.size());
        assertEquals("x^2", StaticData.functions.get(0).getName());

        // everything is as it was after a new start
        controller.pause().stop().destroy();
        // Clearing StaticData before the restart makes the functions come back from the Database,
        // along with the hidden state of x^2. Edit mode is not restored, so the pencil is gone.
        StaticData.functions.clear();
        MainActivity restarted = start().get();
        assertEquals(1, StaticData.functions.size());
        assertEquals("x^2", StaticData.functions.get(0).getName());
        assertFalse(StaticData.functions.get(0).isShowed());
        assertEquals(View.GONE, row(restarted, 0).edit.getVisibility());
    }
}
