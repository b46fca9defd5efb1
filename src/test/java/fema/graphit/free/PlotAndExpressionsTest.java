package fema.graphit.free;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import fema.graphit.free.cooldialog.CoolDialog;
import fema.graphit.free.cooldialog.Pulsantiera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static fema.graphit.free.MainActivityTest.find;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlotAndExpressionsTest {

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    @Test
    public void everySuggestedFunctionEvaluates() throws Exception {
        assertEquals(2, new Espressione("sqrt(x)").risolvi(4), 1e-9);
        assertEquals(180, new Espressione("deg(pi)").risolvi(0), 1e-9);
        assertEquals(Math.PI, new Espressione("rad(180)").risolvi(0), 1e-9);
        assertEquals(Math.E, new Espressione("e").risolvi(0), 1e-9);
        // the maximum of a curve that ends at x = 3 is kept when a probe falls past the end
        Espressione end = new Espressione("x+0*sqrt(3-x)");
        Espressione.Result r = end.risolvi(0f, 4f, end.risolvi(0), end.risolvi(4), 2000, -1000, 1000, 0.01);
        assertEquals(3, r.Point[2].y, 0.01);
        assertThrows(Exception.class, () -> new Function(0, "sin(", true, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FunctionInputView input = new FunctionInputView(activity);
        assertEquals(1, input.getThreshold());
        ListAdapter adapter = input.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            String suggestion = adapter.getItem(i).toString();
            if (!suggestion.contains("..."))
                new Function(0, suggestion.replace("y", "2"), true, 0);
        }
        List<String> offered = new ArrayList<>();
        ((android.widget.Filterable) adapter).getFilter().filter("d", count -> {
            for (int i = 0; i < adapter.getCount(); i++)
                offered.add(adapter.getItem(i).toString());
        });
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("deg(x)"), offered);

        // a picked suggestion is completed with its argument selected
        input.setText("2*de");
        input.getText().replace(2, 4, "deg(x)");
        assertEquals("2*deg(x)", input.getText().toString());
        assertEquals(6, input.getSelectionStart());
        assertEquals(7, input.getSelectionEnd());
    }

    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void curvesAreComputedAndTheViewPansAndZooms() throws Exception {
        StaticData.functions.add(new Function(1, "1/x", true, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StaticData.functions.clear();
        StaticData.functions.add(new Function(1, "1/x", true, 0));
        PlotView plot = find(activity.getWindow().getDecorView(), PlotView.class).get(0);
        plot.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        plot.layout(0, 0, 1000, 800);
        plot.cache = null;
        plot.origineX = 500;
        plot.origineY = 400;
        plot.onDataChanged();
        for (int i = 0; i < 200 && (plot.cache == null || plot.cache.isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, plot.cache.size());
        List<Espressione.Result> results = plot.cache.get(0);
        assertEquals(1170, results.size());
        // the column across x = 0 (px 500 with the origin in the middle) is not continuous
        boolean broken = false;
        for (int g = 70 + 497; g <= 70 + 502; g++)
            broken |= !results.get(g).isContinuos();
        assertTrue(broken);
        assertTrue(results.get(70 + 700).isContinuos());

        float originX = plot.origineX, originY = plot.origineY;
        plot.onTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 400));
        plot.onTouchEvent(event(MotionEvent.ACTION_MOVE, 650, 380));
        plot.onTouchEvent(event(MotionEvent.ACTION_UP, 650, 380));
        assertEquals(originX + 50, plot.origineX, 0.01);
        assertEquals(originY - 20, plot.origineY, 0.01);

        plot.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 400));
        plot.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 400, 500, 400));
        plot.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 400, 600, 400));
        assertEquals(200, plot.scale, 0.01);
        plot.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 400, 400.001f, 400));
        assertEquals(0.1, plot.scale, 0.001);
        plot.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 400, 900, 400));
        assertTrue(plot.scale <= 10000);

        // a screen that is gone is no longer told of changes
        int[] told = {0};
        StaticData.Notificable gone = () -> told[0]++;
        StaticData.addUser(gone);
        WeakReference<StaticData.Notificable> ref = new WeakReference<>(gone);
        gone = null;
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        StaticData.notifyChanges();
        assertEquals(0, told[0]);
    }

    @Test
    public void theStructuredDialogBuildsAnExpression() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = new CoolDialog(activity, "").show();
        View content = dialog.getWindow().getDecorView();
        Pulsantiera keys = find(content, Pulsantiera.class).get(0);
        EditText text = find(content, EditText.class).get(0);
        List<String> seen = new ArrayList<>();
        for (String key : new String[]{"sin", "+", ">", "+", "<", "^"}) {
            for (Button b : find(keys, Button.class))
                if (b.getText().toString().equals(key))
                    b.performClick();
            seen.add(text.getText().toString());
        }
        assertEquals(List.of("sin()", "sin(+)", "sin(+)", "sin(+)+", "sin(+)+", "sin(+)()^()+"), seen);
    }
}
