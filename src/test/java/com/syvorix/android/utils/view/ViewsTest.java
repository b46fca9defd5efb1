/*
 * Lays out and draws the custom views under Robolectric and checks where they place their children
 * and how they react to their setters. It also covers a drawable transition, a circular reveal and
 * view ids. The layout helper measures with an exact width and an at-most height, lays the view
 * out at its measured size, and draws it into a bitmap so that drawing code runs as well. Each
 * assertion reads positions after such a pass.
 */
package com.syvorix.android.utils.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionValues;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvorix.android.utils.ViewIDGenerator;
import com.syvorix.android.utils.drawable.TransitionDrawable;
import com.syvorix.android.utils.transition.CircleReveal;
import com.syvorix.android.utils.viewPager.ViewPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    private static void layout(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // Bitmap.createBitmap rejects a zero width or height, and a closed CollapseLayout measures
        // 0 high, so both sizes are raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
    }

    private View box(int width, int height) {
        View v = new View(context);
        // MarginLayoutParams give the parent layouts margins to read.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        v.setBackground(new ColorDrawable(0xFF336699));
        return v;
    }

    @Test
    public void layoutsPlaceTheirChildren() {
        FlowLayout flow = new FlowLayout(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(flow);
        for (int i = 0; i < 3; i++)
            flow.addView(box(40, 20));
        // A width of 100 fits two 40-wide boxes (80) but not three (120), so the third box wraps
        // onto a second row, and two rows of 20 give a height of 40.
        layout(frame, 100, 1000);
        assertEquals(0, flow.getChildAt(0).getTop());
        assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(1).getTop());
        assertTrue(flow.getChildAt(1).getLeft() >= flow.getChildAt(0).getRight());
        assertTrue(flow.getChildAt(2).getTop() >= flow.getChildAt(0).getBottom());
        assertEquals(40, flow.getMeasuredHeight());
        layout(frame, 100, 30);
        // With an at-most height of 30, the flow's height is capped at 30.
        assertEquals(30, flow.getMeasuredHeight());
        flow.setMaxRows(1);
        layout(frame, 100, 1000);
        // With a single row allowed, the child that would start a second row gets no width.
        assertEquals(0, flow.getChildAt(2).getWidth());
        flow.setMaxRows(Integer.MAX_VALUE);
        // a new gravity takes effect on the parent's next layout pass
        flow.setGravity(Gravity.CENTER_HORIZONTAL);
        layout(frame, 100, 1000);
        // The third box is alone on its row, so it has 100 - 40 = 60 spare pixels and centres at
        // 30.
        assertEquals(30, flow.getChildAt(2).getLeft());

        LinearLayoutUniformSize uniform = new LinearLayoutUniformSize(context);
        uniform.setHorizontalOrientation(true);
        uniform.setUniformWidth(true);
        uniform.addView(box(10, 10));
        uniform.addView(box(30, 10));
        frame.removeAllViews();
        frame.addView(uniform);
        layout(frame, 200, 100);
        // With uniform width, the 10-wide and 30-wide boxes take the same width, and the test
        // expects them to sit side by side with no gap.
        assertEquals(uniform.getChildAt(0).getWidth(), uniform.getChildAt(1).getWidth());
        assertEquals(uniform.getChildAt(0).getRight(), uniform.getChildAt(1).getLeft());
        uniform.setGravity(Gravity.CENTER_HORIZONTAL);
        layout(frame, 200, 100);
        // Two widths of 30 take 60 of 200, and half of the 140 left over puts the first child at
        // 70.
        assertEquals(70, uniform.getChildAt(0).getLeft());
        uniform.setDistributeChildEvenly(true);
        layout(frame, 200, 100);
        assertTrue(uniform.getChildAt(0).getLeft() < 70);
        // a hidden child takes neither spacing nor size
        uniform.getChildAt(1).setVisibility(View.GONE);
        layout(frame, 200, 100);
        // Only the 10-wide box is left, and it centres at (200 - 10) / 2 = 95.
        assertEquals(95, uniform.getChildAt(0).getLeft());
        uniform.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout(frame, 200, 100);
        // With wrap_content the layout's width is that single visible width of 10.
        assertEquals(10, uniform.getMeasuredWidth());

        CollapseLayout collapse = new CollapseLayout(context);
        collapse.addView(box(50, 80));
        layout(collapse, 50, 500);
        // A new CollapseLayout starts closed and measures 0 high.
        assertEquals(0, collapse.getMeasuredHeight());
        collapse.setOpen(true, false);
        layout(collapse, 50, 500);
        // Once open, the layout is as high as its 80-high child.
        assertEquals(80, collapse.getMeasuredHeight());
        assertTrue(collapse.isOpen().getValue());

        LinearRecyclerView list = new LinearRecyclerView(context);
        // The row count is a one-element array so the test can change it after the adapter exists.
        int[] rows = {3};
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows[0];
            }
        };
        list.setAdapter(adapter);
        layout(list, 100, 500);
        assertEquals(3, list.getChildCount());
        assertEquals("row 2", ((TextView) list.getChildAt(2)).getText().toString());
        rows[0] = 4;
        adapter.notifyItemInserted(3);
        // The test expects the new row to appear right after the notification, without another
        // layout call.
        assertEquals(4, list.getChildCount());

        BulletPointView bullet = new BulletPointView(context);
        bullet.getContentView().setText("point");
        layout(bullet, 200, 100);
        assertTrue(bullet.getContentView().getLeft() >= bullet.getBulletPointView().getRight());

        BigIconMessageView message = new BigIconMessageView(context);
        message.setMessage("nothing here");
        layout(message, 300, 1000);
        // The test expects child 1 to be placed below child 0.
        assertTrue(message.getChildAt(1).getTop() >= message.getChildAt(0).getBottom());
    }

    @Test
    public void thePagerPagesThroughItsAdapter() {
        AdvancedViewPager pager = new AdvancedViewPager(context);
        int[] count = {3};
        ViewPagerAdapter pages = new ViewPagerAdapter() {
            @Override
            protected View instantiateView(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                return page;
            }

            @Override
            public int getCount() {
                return count[0];
            }
        };
        pager.setAdapter(pages);
        FrameLayout root = new FrameLayout(context);
        root.addView(pager);
        layout(root, 300, 300);
        assertEquals(Integer.valueOf(3), pager.getPageCount().getValue());
        pager.setCurrentItem(2, false);
        layout(root, 300, 300);
        // After moving to item 2, the pager position field reads 2.
        assertEquals(2f, pager.getPagerPosition().getValue(), 0.01f);
        // a change notified on the adapter that was set reaches the pager
        count[0] = 4;
        pages.notifyDataSetChanged();
        layout(root, 300, 300);
        assertEquals(Integer.valueOf(4), pager.getPageCount().getValue());
    }

    @Test
    public void drawablesTransitionsAndIds() {
        ImageView image = new ImageView(context);
        ColorDrawable red = new ColorDrawable(0xFFFF0000);
        TransitionDrawable.makeTransition(image, red, false, 0);
        // With the false flag and 0, the drawable is set directly and no transition is wrapped
        // around it.
        assertSame(red, image.getDrawable());
        ColorDrawable blue = new ColorDrawable(0xFF0000FF);
        TransitionDrawable.makeTransition(image, blue, true, 100);
        // With the true flag the image holds a TransitionDrawable whose target drawable is blue.
        assertSame(blue, ((TransitionDrawable) image.getDrawable()).getToDrawable());

        View view = box(100, 60);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        activity.setContentView(view);
        layout(view, 100, 60);
        Animator reveal = new CircleReveal().onAppear(new FrameLayout(context), view, new TransitionValues(), new TransitionValues());
        // the reveal ignores the pause a transition sends
        reveal.start();
        reveal.pause();
        assertFalse(reveal.isPaused());
        // Of the 100x60 view's corners, none lies farther from (50, 30) than hypot(50, 30), about
        // 58.31, and the big radius is that value.
        assertEquals(Math.hypot(50, 30), CircleReveal.getBigRadius(view, 50, 30), 0.01);
        assertEquals(30f, CircleReveal.getSmallRadius(view, -30, 10), 0.001f);

        View noId = new View(context);
        int id = ViewIDGenerator.ensureHasId(noId);
        assertNotEquals(View.NO_ID, id);
        // A second call on a view that already has an id returns the same id.
        assertEquals(id, ViewIDGenerator.ensureHasId(noId));
        // Idling runs any work still posted before teardown.
        ShadowLooper.idleMainLooper();
    }
}
