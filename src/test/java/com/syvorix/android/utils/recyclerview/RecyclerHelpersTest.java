/*
 * Exercises the recycler helpers under Robolectric. Pages, an InfiniteListManager, serves seven
 * strings in pages and can fail a load or hold it pending. PagesAdapter shows those strings behind
 * a one-row header inside a BetterAdapterGroup. The second test checks grouping, spacing
 * decoration and a LoadingAdapter's loading and hidden rows. Each check comes after recycler() or
 * layout(), which idle the main looper and force a measure and a layout, so that posted updates
 * are applied and the rows are bound before texts() reads them.
 */
package com.syvorix.android.utils.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvorix.android.utils.InfiniteListManager;
import com.syvorix.android.utils.view.ErrorView;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.interfaces.ReadField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecyclerHelpersTest {

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    private static RecyclerView recycler(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        // The layout runs only after the view is the activity's content.
        layout(rv);
        return rv;
    }

    private static void layout(RecyclerView rv) {
        // The first idle runs work posted before the pass, and the second runs work that the
        // layout itself posts.
        ShadowLooper.idleMainLooper();
        // A 3000-pixel exact height is tall enough for every row in these tests to be laid out, so
        // texts() sees them all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 3000);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        // Only TextView children are collected, so an ErrorView row is skipped.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i) instanceof TextView)
                texts.add(((TextView) rv.getChildAt(i)).getText().toString());
        return texts;
    }

    static class Pages extends InfiniteListManager<String> {
        /**
         * loads counts the calls to doLoad, and the first test expects exactly 3 of them.
         */
        int loads = 0;
        boolean failNext = false;
        List<Integer> held; // when set, loads wait here

        @Override
        protected void doLoad(Context context, int start, int amount, int token) {
            loads++;
            // A held load records its token and returns without answering. It stays pending until
            // the test answers it through fail().
            if (held != null) {
                held.add(token);
                return;
            }
            // failNext fails only one load and then clears itself, so the retry that follows
            // succeeds.
            if (failNext) {
                failNext = false;
                fail(token);
                return;
            }
            List<String> page = new ArrayList<>();
            // Pages are cut off at 7 items. With pages of 3 the starts 0, 3 and 6 give 3, 3 and 1
            // items. The end is reached when start + amount is at least 7, which happens on the
            // third load (6 + 3 = 9).
            for (int i = start; i < Math.min(start + amount, 7); i++)
                page.add("item " + i);
            // The token is handed back so the manager can match this answer to its request.
            onResultOK(token, start + amount >= 7, start, page);
        }

        void fail(int token) {
            onResultError(token, new IOException("offline"));
        }
    }

    static class PagesAdapter extends InfiniteListManagerAdapter<TextView, String, Pages> {
        PagesAdapter(Context context) {
            super(context, 3, 1);
        }

        @Override
        protected View createLoadingView() {
            TextView loading = new TextView(getContext());
            loading.setText("loading");
            return loading;
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<>(new TextView(parent.getContext()));
        }

        @Override
        protected void bindItem(TextView itemView, String item) {
            itemView.setText(item);
        }

        @Override
        protected int getItemViewType(String item) {
            // All items share one view type.
            return 0;
        }
    }

    @Test
    public void theInfiniteListLoadsPagesAtTheEndAndShowsItsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pages pages = new Pages();
        PagesAdapter adapter = new PagesAdapter(activity);
        adapter.infiniteListManager().setValue(pages);
        // behind a one-row header, so that the group must hand the negative error type on
        BetterAdapterGroup group = new BetterAdapterGroup();
        group.addAdapter(0, new SimpleAdapter("header", 1), null);
        group.addAdapter(1, adapter, null);
        RecyclerView rv = recycler(activity, group);
        // Repeated passes let each page load, which answers synchronously here, be followed by the
        // next one until the end is reached.
        for (int i = 0; i < 5; i++)
            layout(rv);
        assertEquals(7, pages.elements().getValue().size());
        assertTrue(pages.isEndReached().getValue());
        assertEquals(3, pages.loads);
        // Child 0 is the header "header0" and children 1 to 7 are items 0 to 6, so index 7 holds
        // "item 6".
        assertEquals("item 6", texts(rv).get(7));

        // a failing page shows the error row, whose retry loads again
        Pages failing = new Pages();
        failing.failNext = true;
        // The new manager starts empty, and its first load fails.
        adapter.infiniteListManager().setValue(failing);
        layout(rv);
        assertEquals(InfiniteListManager.Status.ERROR, failing.bottomStatus().getValue());
        // The adapter's only row is then the error row.
        assertEquals(1, adapter.getItemCount());
        // Child 0 is still the header, so the error row is child 1.
        ErrorView error = (ErrorView) rv.getChildAt(1);
        ((Button) error.getChildAt(2)).performClick();
        // failNext was cleared by the failure, so the loads started by the retry succeed and fill
        // all seven items.
        for (int i = 0; i < 5; i++)
            layout(rv);
        assertEquals(7, failing.elements().getValue().size());

        // Hiding the adapter removes all its rows, which leaves only the header.
        adapter.hide().setValue(true);
        layout(rv);
        assertEquals(List.of("header0"), texts(rv));

        // the error of a load that a reload has overtaken is dropped
        Pages slow = new Pages();
        // With held set, every load stays pending and only records its token.
        slow.held = new ArrayList<>();
        slow.loadNext(activity, 3);
        slow.reloadAll(activity);
        // held.get(0) is the token of the loadNext request. Answering it with an error after
        // reloadAll leaves the status at LOADING rather than ERROR.
        slow.fail(slow.held.get(0));
        assertEquals(InfiniteListManager.Status.LOADING, slow.bottomStatus().getValue());
    }

    static class SimpleAdapter extends RecyclerView.Adapter<BaseViewHolder<TextView>> {
        final String name;
        final int count;
        /**
         * attached is raised and lowered by the attach and detach callbacks, so it shows whether
         * the group has passed them on.
         */
        int attached = 0;

        SimpleAdapter(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public BaseViewHolder<TextView> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<>(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder<TextView> holder, int position) {
            holder.getView().setText(name + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            attached++;
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            attached--;
        }
    }

    @Test
    public void groupsLoadingRowsAndSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BetterAdapterGroup group = new BetterAdapterGroup();
        SimpleAdapter a = new SimpleAdapter("a", 2), b = new SimpleAdapter("b", 1);
        group.addAdapter(0, a, null);
        RecyclerView rv = recycler(activity, group);
        // b joins after the group is already attached, and the test expects b still to receive the
        // attach callback.
        group.addAdapter(1, b, null);
        rv.addItemDecoration(new SpacingItemDecoration(8));
        layout(rv);
        assertEquals(List.of("a0", "a1", "b0"), texts(rv));
        assertEquals(1, b.attached);
        Rect offsets = new Rect();
        // A separate decoration instance is asked directly for the second child's offsets. The
        // assertion only needs one of top, bottom or left to be nonzero.
        new SpacingItemDecoration(8).getItemOffsets(offsets, rv.getChildAt(1), rv, new RecyclerView.State());
        assertTrue(offsets.top > 0 || offsets.bottom > 0 || offsets.left > 0);
        group.removeAdapter(a);
        layout(rv);
        assertEquals(List.of("b0"), texts(rv));
        // Removing a from the group passes the detach on to it.
        assertEquals(0, a.attached);

        Field<Boolean> loading = new Field<>(false), hidden = new Field<>(false);
        LoadingAdapter rows = new LoadingAdapter() {
            @Override
            protected int getRealItemViewType(int realPosition) {
                return 1;
            }

            @Override
            protected int getRealItemCount() {
                return 3;
            }

            @Override
            protected void realOnBindViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
                ((TextView) holder.itemView).setText("row " + realPosition);
            }

            @Override
            protected ReadField<? extends Boolean> isLoading(int position) {
                // null means the position has no loading field; only position 1 has one.
                return position == 1 ? loading : null;
            }

            @Override
            protected ReadField<? extends Boolean> hide(int position) {
                // Only position 0 has a hidden field.
                return position == 0 ? hidden : null;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                if (viewType == VIEW_TYPE_LOADING)
                    view.setText("loading");
                return new BaseViewHolder<>(view);
            }
        };
        // The recompute is posted, and the idle inside recycler() runs it before the first layout.
        rows.postRecomputeStatusFields();
        RecyclerView list = recycler(activity, rows);
        assertEquals(List.of("row 0", "row 1", "row 2"), texts(list));
        loading.setValue(true);
        hidden.setValue(true);
        layout(list);
        // With position 0 hidden and position 1 loading, the test expects the loading row's text
        // to be the only one left.
        assertEquals(List.of("loading"), texts(list));
        assertTrue(rows.isLoadingSomething().getValue());
    }
}
