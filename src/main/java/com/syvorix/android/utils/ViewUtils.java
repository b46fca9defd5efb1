package com.syvorix.android.utils;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.android.utils.recyclerview.RecyclerViewUtils;
import com.syvorix.android.utils.view.AdvancedViewPager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class that contains methods to work with any {@link android.view.View view}
 */
@SuppressWarnings("WeakerAccess")
public final class ViewUtils {

    private ViewUtils() {
        //Empty constructor to avoid instantiation of this class
    }

    /**
     * Sets a tag associated with a unique key
     * same as {@link View#setTag(int, Object)}
     * <br/><br/>
     * <b>NOTE</b>: This method is threads safe
     */
    public static void setTag(@NotNull View v, @IdRes int k, @Nullable Object t) {
        //noinspection SynchronizeOnNonFinalField
        synchronized (v) {
            // The lock excludes only other callers that also synchronize on this view, such as
            // getTag below.
            v.setTag(k, t);
        }
    }

    /**
     * Get a tag that was assigned with {@link #setTag(View, int, Object) the corresponding setTag}
     * same as {@link View#getTag(int)}
     * <br/><br/>
     * <b>NOTE</b>: This method is threads safe
     */
    public static <T> T getTag(@NotNull View v, @IdRes int k) {
        //noinspection SynchronizeOnNonFinalField
        synchronized (v) {
            // Unchecked cast: if T does not match the stored object, the failure is a
            // ClassCastException at the caller's use site, not here.
            return (T) v.getTag(k);
        }
    }

    /**
     * Find the lowest (nested-wise) common parent of a number of views
     */
    public static ViewParent findCommonViewParent(ViewParent... views) {
        // Null or empty input throws IllegalStateException, and a single argument is returned as
        // is. The caller's array is overwritten with ancestors as the search climbs.
        if (views == null || views.length == 0)
            throw new IllegalStateException("You must provide at least a view");
        else if (views.length == 1)
            return views[0];

        // Despite its name, highestViewNesting ends up as the smallest depth among the inputs.
        int[] nestings = new int[views.length];
        int highestViewNesting = Integer.MAX_VALUE;

        for (int i = 0; i < views.length; i++) {
            nestings[i] = ViewUtils.getViewNesting(views[i]);
            if (highestViewNesting > nestings[i])
                highestViewNesting = nestings[i];
        }

        // Lift deeper entries to that depth so all of them sit on the same level before comparing.
        // Example: depths 5 and 3 lift the first entry two parents.
        for (int i = 0; i < views.length; i++) {

            while (nestings[i] > highestViewNesting) {
                views[i] = views[i].getParent();
                nestings[i]--;
            }

        }

        // Compare, then climb one level together. At most that many levels are tried, and entries
        // are compared by reference.
        for (int n = 0; n < highestViewNesting; n++) {

            boolean areEquals = true;
            for (int i = 1; areEquals && i < views.length; i++) {
                if (views[i - 1] != views[i])
                    areEquals = false;
            }
            if (areEquals)
                return views[0];

            for (int i = 0; i < views.length; i++) {
                views[i] = views[i].getParent();
            }

        }
        throw new IllegalArgumentException("The Views don't share a common parent");
    }

    /**
     * Get the nesting level of the given {@link ViewParent}
     */
    public static int getViewNesting(ViewParent v) {
        // Counts v itself plus each ancestor. Null gives 0, and a parent with no parent gives 1.
        int counter = 0;

        while (v != null) {
            counter++;
            v = v.getParent();
        }

        return counter;
    }

    /**
     * Set the left padding of a view
     * Does not apply it if already set
     */
    public static void setPaddingLeft(@NotNull View v, int paddingLeft) {
        // The setPadding call is skipped when the value already matches, and the other three sides
        // are kept.
        if (v.getPaddingLeft() != paddingLeft) {
            v.setPadding(paddingLeft, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    /**
     * Set padding to all sides of a view
     * same as {@link View#setPadding(int, int, int, int)}
     */
    public static void setPadding(@NotNull View v, int padding) {
        v.setPadding(padding, padding, padding, padding);
    }

    /**
     * Set the right padding of a view
     * Does not apply it if already set
     */
    public static void setPaddingRight(@NotNull View v, int paddingRight) {
        if (v.getPaddingRight() != paddingRight) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), paddingRight, v.getPaddingBottom());
        }
    }

    /**
     * Set the top padding of a view
     * Does not apply it if already set
     */
    public static void setPaddingTop(@NotNull View v, int paddingTop) {
        if (v.getPaddingTop() != paddingTop) {
            v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    /**
     * Set the bottom padding of a view
     * Does not apply it if already set
     */
    public static void setPaddingBottom(@NotNull View v, int paddingBottom) {
        if (v.getPaddingBottom() != paddingBottom) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), paddingBottom);
        }
    }

    /**
     * Set the start padding of a view, based on current {@link BaseApplication#isRTL() layout direction}
     * Does not apply it if already set
     */
    public static void setPaddingStart(@NotNull View v, int paddingStart) {
        // Direction comes from BaseApplication.get().isRTL(), not from the view's own layout
        // direction. In RTL, start maps to right.
        if (BaseApplication.get().isRTL()) {
            setPaddingRight(v, paddingStart);
        } else {
            setPaddingLeft(v, paddingStart);
        }
    }

    /**
     * Set the end padding of a view, based on current {@link BaseApplication#isRTL() layout direction}
     * Does not apply it if already set
     */
    public static void setPaddingEnd(@NotNull View v, int paddingEnd) {
        if (BaseApplication.get().isRTL()) {
            setPaddingLeft(v, paddingEnd);
        } else {
            setPaddingRight(v, paddingEnd);
        }
    }

    /**
     * Get the current {@link android.support.v4.view.ViewCompat#getPaddingEnd(View) padding end}
     * based on current {@link BaseApplication#isRTL() layout direction}
     */
    private static int getCurrentPaddingEnd(@NotNull View v) {
        if (BaseApplication.get().isRTL())
            return v.getPaddingLeft();
        else
            return v.getPaddingRight();
    }

    /**
     * Get the current {@link android.support.v4.view.ViewCompat#getPaddingStart(View) padding start}
     * based on current {@link BaseApplication#isRTL() layout direction}
     */
    private static int getCurrentPaddingStart(@NotNull View v) {
        if (BaseApplication.get().isRTL())
            return v.getPaddingRight();
        else
            return v.getPaddingLeft();
    }

    /**
     * Determine whether a view has a {@link View#getLayoutParams() specified width}
     * for differentiating between {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT width fill}
     * with {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT wrap content}
     *
     * @param v - The view to check
     * @return Whether the specified width is not dependent of the content
     */
    public static boolean hasFixedWidth(@NotNull View v) {
        // Walks up while the width is MATCH_PARENT, since such a view is as fixed as its parent.
        // WRAP_CONTENT, or 0 as used with weights, counts as not fixed. A MATCH_PARENT chain that
        // reaches a non-View parent counts as fixed, and missing layout params count as not fixed.
        while (true) {
            if (v.getLayoutParams() == null) return false;
            //Handle the case when the width is not MATCH_PARENT
            if (v.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT)
                return v.getLayoutParams().width > 0;
                //Handle the case when we reached the window root
            else if (!(v.getParent() instanceof View))
                return true;

            v = (View) v.getParent();
        }
    }

    /**
     * Determine whether a view has a {@link View#getLayoutParams() specified height}
     * for differentiating between {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT height fill}
     * with {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT wrap content}
     *
     * @param v - The view to check
     * @return Whether the specified height is not dependent of the content
     */
    public static boolean hasFixedHeight(@NotNull View v) {
        // Same rules as hasFixedWidth, applied to height.
        while (true) {
            if (v.getLayoutParams() == null) return false;
            //Handle the case when the height is not MATCH_PARENT
            if (v.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT)
                return v.getLayoutParams().height > 0;
                //Handle the case when we reached the window root
            else if (!(v.getParent() instanceof View))
                return true;

            v = (View) v.getParent();
        }
    }

    /**
     * Approximate the width of a view based on its size, padding and parents
     * <p><b>NOTE</b>: the retured value is an approximation, the exact value may differ</p>
     */
    public static int getApproximateViewWidth(@NotNull View v) {
        if (v.getWidth() > 0)
            return v.getWidth();
        else if (v.getLayoutParams() != null && v.getLayoutParams().width > 0)
            return v.getLayoutParams().width;

        // x accumulates each ancestor's width minus its horizontal padding until one ancestor has
        // a known size, so unsized ancestors still subtract their padding. Example: parent width 0
        // with padding 8+8 and grandparent 400 with padding 16+16 give -16 + 368 = 352.
        int x = 0;

        ViewParent p = v.getParent();
        while (p instanceof View) {
            View pv = (View) p;
            int width = pv.getWidth();
            if (width == 0 && pv.getLayoutParams() != null && pv.getLayoutParams().width > 0)
                width = pv.getLayoutParams().width;

            x += width - pv.getPaddingLeft() - pv.getPaddingRight();

            if (width > 0)
                return x;

            p = pv.getParent();
        }

        // With no sized ancestor, the collected padding deductions are applied to
        // MetricsUtils.getMeasuredWidthPx().
        return x + MetricsUtils.getMeasuredWidthPx();
    }

    /**
     * Approximate the height of a view based on its size, padding and parents
     * <p><b>NOTE</b>: the retured value is an approximation, the exact value may differ</p>
     */
    public static int getApproximateViewHeight(@NotNull View v) {
        if (v.getHeight() > 0)
            return v.getHeight();
        else if (v.getLayoutParams() != null && v.getLayoutParams().height > 0)
            return v.getLayoutParams().height;

        // Same walk as getApproximateViewWidth, using height and vertical padding.
        int y = 0;

        ViewParent p = v.getParent();
        while (p instanceof View) {
            View pv = (View) p;
            int height = pv.getHeight();
            if (height == 0 && pv.getLayoutParams() != null && pv.getLayoutParams().height > 0)
                height = pv.getLayoutParams().height;

            y += height - pv.getPaddingTop() - pv.getPaddingBottom();

            if (height > 0)
                return y;

            p = pv.getParent();
        }

        return y + MetricsUtils.getMeasuredHeightPx();
    }

    /**
     * Simple way of getting an horizontal {@link LinearLayout} with 2 views: one fills the extra space and the other wraps content
     *
     * @param c             - The Context to use to create the {@link LinearLayout}
     * @param fillWidth     - The View that will fill the extra space
     * @param wrapWidth     - The View that will wrap its content
     */
    public static LinearLayout getFillWrapLinearLayout(@NotNull Context c, @NotNull View fillWidth, @NotNull View wrapWidth) {
        return getFillWrapLinearLayout(c, fillWidth, wrapWidth, LinearLayout.HORIZONTAL);
    }

    /**
     * Simple way of getting a {@link LinearLayout} with 2 views: one fills the extra space and the other wraps its content
     *
     * @param c           - The Context to use to create the {@link LinearLayout}
     * @param fillWidth   - The View that will fill the extra space
     * @param wrapWidth   - The View that will wrap its content
     * @param linearGravi - Values might be {@link LinearLayout#VERTICAL} or {@link LinearLayout#HORIZONTAL}
     */
    public static LinearLayout getFillWrapLinearLayout(@NotNull Context c, @NotNull View fillWidth, @NotNull View wrapWidth, int linearGravi) {
        LinearLayout l = new LinearLayout(c);
        // Along the orientation, fillWidth gets size 0 with weight 1, so it takes whatever
        // wrapWidth leaves. An orientation other than HORIZONTAL or VERTICAL adds only wrapWidth.
        l.setOrientation(linearGravi);

        //Add the fillWidth View
        if (linearGravi == LinearLayout.HORIZONTAL)
            l.addView(fillWidth, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        else if (linearGravi == LinearLayout.VERTICAL)
            l.addView(fillWidth, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));

        //Add the wrapWidth View
        l.addView(wrapWidth, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return l;
    }

    /**
     * Create a {@link LinearLayout} with {@link LinearLayout#setOrientation(int) the specified orientation}
     * and the specified views
     */
    public static LinearLayout linearLayout(@NotNull Context c, int orientation, @NotNull View... views) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(orientation);

        for (View v : views) {
            l.addView(v);
        }
        return l;
    }

    /**
     * Create an {@link LinearLayout#HORIZONTAL orizontal} {@link LinearLayout} with the specified views
     *
     * @see #linearLayout(Context, int, View...)
     */
    public static LinearLayout horizontalLinearLayout(@NotNull Context c, @NotNull View... views) {
        return linearLayout(c, LinearLayout.HORIZONTAL, views);
    }

    /**
     * Create an {@link LinearLayout#VERTICAL vertical} {@link LinearLayout} with the specified views
     *
     * @see #linearLayout(Context, int, View...)
     */
    public static LinearLayout verticalLinearLayout(@NotNull Context c, @NotNull View... views) {
        return linearLayout(c, LinearLayout.VERTICAL, views);
    }

    /**
     * Set the {@link View#setEnabled enble state} of the {@link View} recursively to every child view (if {@code v} is a {@link ViewGroup})
     */
    public static void recursiveSetEnabled(View v, boolean enabled) {
        // The view itself is set before its children, depth first.
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveSetEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Set the padding of a view taking care of RTL layouts too
     * Look at the documentation of {@link android.support.v4.view.ViewCompat#setPaddingRelative(View, int, int, int, int)} for further info
     */
    public static void setPaddingRelative(View v, int start, int top, int end, int bottom) {
        // Start and end swap sides in RTL, while top and bottom are unaffected.
        if (BaseApplication.get().isRTL())
            v.setPadding(end, top, start, bottom);
        else
            v.setPadding(start, top, end, bottom);
    }

    /**
     * Find the {@link View views} with the given IDs set within another {@link View view}
     *
     * @param parent   - The parent {@link View view} that will be used to run {@link View#findViewById(int)} for every given ID
     * @param viewsIds - The Set of IDs of which we want to get the views
     * @return the set containing the {@link View views} with the given IDs
     */
    public static Set<View> findViewsSetById(@NotNull View parent, @NotNull Set<Integer> viewsIds) {
        // IDs with no match are skipped and equal views collapse, so the result can be smaller
        // than the input.
        final Set<View> res = new HashSet<>(viewsIds.size());

        for (Integer id : viewsIds) {
            final View v = parent.findViewById(id);
            if (v != null)
                res.add(v);
        }

        return res;
    }

    /**
     * @return a Set containing all the children {@link View views} of the given {@link ViewGroup}
     */
    public static @NotNull
    Set<View> getChildren(@NotNull ViewGroup parent) {
        // Child order is not kept in the returned set.
        final Set<View> res = new HashSet<>(parent.getChildCount());

        for (int i = 0; i < parent.getChildCount(); i++) {
            res.add(parent.getChildAt(i));
        }

        return res;
    }

    /** @see #guessPositions(ViewGroup, Set, boolean) */
    public static @NotNull Map<Integer, int[]> guessPositions(@NotNull RecyclerView rv, @NotNull Set<Integer> positions, boolean minimizeDistance) {
        return guessPositions(((ViewGroup) rv), positions, minimizeDistance);
    }

    /** @see #guessPositions(ViewGroup, Set, boolean) */
    public static @NotNull
    Map<Integer, int[]> guessPositions(@NotNull AdvancedViewPager vp, @NotNull Set<Integer> positions, boolean minimizeDistance) {
        return guessPositions(((ViewGroup) vp), positions, minimizeDistance);
    }

    /**
     * Guess positions of {@link android.support.v7.widget.RecyclerView.Adapter adapter} positions that are not visible at the moment
     *
     * @param v               - The {@link ViewGroup} where positions are guessed
     * @param adapterPosSet   - The Set of positions we want to guess
     * @param minimizeCoords  - If you want to minimize coordinates so that they don't surpass the boundaries of the {@link RecyclerView}
     * @return a {@link Map} containing all the guessed positions
     */
    private static @NotNull
    Map<Integer, int[]> guessPositions(@NotNull ViewGroup v, @NotNull Set<Integer> adapterPosSet, boolean minimizeCoords) {
        // Returns a map from adapter position to an estimated {left, top} in this group's
        // coordinates. Any group that is not a RecyclerView is treated as an AdvancedViewPager
        // laid out horizontally, with one item per group.
        final Map<Integer, int[]> positions = new HashMap<>(adapterPosSet.size());

        //If no items are visible on RecyclerView we can't guess any position since we can't have a reference
        if (v.getChildCount() <= 0) return positions;

        final View firstView = v.getChildAt(0);
        final int firstViewPos;
        final boolean viewValid;

        if (v instanceof RecyclerView) {
            viewValid = true;
            firstViewPos = ((RecyclerView) v).getChildLayoutPosition(firstView);
        } else {
            viewValid = false;
            firstViewPos = ((AdvancedViewPager) v).getAdapterPosition(firstView);
        }
        // A reference child without a position cannot anchor the estimate, so this throws rather
        // than guessing.
        if (firstViewPos == RecyclerView.NO_POSITION) throw new IllegalStateException();

        final View lastView = v.getChildAt(v.getChildCount() - 1);
        final int lastViewPos;

        if (viewValid) {
            lastViewPos = ((RecyclerView) v).getChildLayoutPosition(lastView);
        } else {
            lastViewPos = ((AdvancedViewPager) v).getAdapterPosition(lastView);
        }

        if (lastViewPos == RecyclerView.NO_POSITION) throw new IllegalStateException();

        final int contentWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        final int contentHeight = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        final boolean vertical = viewValid && RecyclerViewUtils.isFlowVertical(((RecyclerView) v));

        // colWidth is one span's share of the cross axis. rowHeight is the main-axis size of the
        // first child, and every group is assumed to be that size. Example: vertical, content
        // width 900 and 3 spans give colWidth 300.
        final int colNum = viewValid ? RecyclerViewUtils.getSpanCount(((RecyclerView) v)) : 1;
        final int colWidth = vertical ? contentWidth / colNum : contentHeight / colNum;
        final int rowHeight = vertical ? firstView.getHeight() : firstView.getWidth();

        //Calculating maximum and minimum value
        int maxValue = Integer.MIN_VALUE;
        int minValue = Integer.MAX_VALUE;

        for (final int pos : adapterPosSet) {
            //Use the closest visible view as reference
            final boolean closerToFirst = Math.abs(pos - firstViewPos) < Math.abs(pos - lastViewPos);
            final int refPos = closerToFirst ? firstViewPos : lastViewPos;
            final View refView = closerToFirst ? firstView : lastView;

            final int[] pl = new int[2];
            int nthGroup = 0; //Nth group of items (row or col)
            int nthInGroup = 0; //Nth in group of items

            if (viewValid && ((RecyclerView) v).getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager layoutManager = (GridLayoutManager) ((RecyclerView) v).getLayoutManager();

                // Differences of span index and span group index respect a SpanSizeLookup with
                // varying span sizes.
                nthInGroup = layoutManager.getSpanSizeLookup().getSpanIndex(pos, layoutManager.getSpanCount()) -
                        layoutManager.getSpanSizeLookup().getSpanIndex(refPos, layoutManager.getSpanCount());

                nthGroup = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, layoutManager.getSpanCount()) -
                        layoutManager.getSpanSizeLookup().getSpanGroupIndex(refPos, layoutManager.getSpanCount());

            } else {
                // The float cast makes floor round toward negative infinity, and the double modulo
                // keeps the index in 0..colNum-1. Example: pos - refPos = -5 and colNum 3 give
                // group -2, index 1.
                nthGroup = (int) Math.floor((float) (pos - refPos) / colNum);
                nthInGroup = (((pos - refPos) % colNum) + colNum) % colNum;
            }

            if (vertical) {

                pl[0] = refView.getLeft() + nthInGroup * colWidth;
                pl[1] = refView.getTop() + nthGroup * rowHeight;

                // Past the right content edge, the x coordinate wraps back from the left padding
                // and the item moves one row down.
                if (pl[0] > v.getPaddingLeft() + contentWidth) {
                    pl[0] = v.getPaddingLeft() + (pl[0] - v.getPaddingLeft()) % contentWidth;
                    pl[1] += rowHeight;
                }

                // maxValue and minValue track the main-axis extent of all estimates for the shift
                // below.
                maxValue = Math.max(maxValue, pl[1] + rowHeight);
                minValue = Math.min(minValue, pl[1]);

            } else {

                pl[0] = refView.getLeft() + nthGroup * rowHeight;
                pl[1] = refView.getTop() + nthInGroup * colWidth;

                if (pl[1] > v.getPaddingTop() + contentHeight) {
                    pl[1] = v.getPaddingTop() + (pl[1] - v.getPaddingTop()) % contentHeight;
                    pl[0] += rowHeight;
                }

                maxValue = Math.max(maxValue, pl[0] + rowHeight);
                minValue = Math.min(minValue, pl[0]);
            }

            positions.put(pos, pl);
        }

        if (minimizeCoords) {
            for (int[] pl : positions.values()) {

                if (vertical) {
                    //Minimize position to not exceed upper bounds and bring them closest to the RV
                    if (pl[1] + rowHeight < 0 && maxValue < -rowHeight) {
                        pl[1] += (-maxValue - rowHeight);
                    }
                    //Minimize position to not exceed lower bounds and bring them closest to the RV
                    else if (pl[1] > v.getHeight() && minValue > v.getHeight() + rowHeight) {
                        pl[1] += (-minValue + v.getHeight() + rowHeight);
                    }
                } else {
                    //Minimize position to not exceed left bounds and bring them closest to the RV
                    if (pl[0] + rowHeight < 0 && maxValue < -rowHeight) {
                        pl[0] += (-maxValue - rowHeight);
                    }
                    //Minimize position to not exceed right bounds and bring them closest to the RV
                    else if (pl[0] > v.getWidth() && minValue > v.getWidth() + rowHeight) {
                        pl[0] += (-minValue + v.getWidth() + rowHeight);
                    }
                }
            }
        }

        return positions;
    }

    /**
     * Captures the enabled state of the given view and all of its children recursively
     * and returns a class that can be used to restore it when needed.
     */
    public static EnabledState captureEnabledState(View v) {
        return new EnabledState(v);
    }

    /**
     * Class obtained like <code>ViewUtils.captureEnabledState(View)</code> to restore
     * view's enabled stte
     */
    public static class EnabledState {

        /**
         * Holds strong references to every captured view until this object is dropped.
         */
        private final Map<View, Boolean> map;

        private EnabledState(View v) {
            map = new HashMap<>();
            putState(v);
        }

        private void putState(View v) {
            map.put(v, v.isEnabled());

            if (v instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) v;
                final int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    putState(group.getChildAt(i));
                }
            }
        }

        /**
         * Only views present at capture time are restored, and children added later keep their
         * current state. Each view is set on its own, so iteration order does not matter.
         */
        public void restore() {
            for (Map.Entry<View, Boolean> e : map.entrySet()) {
                e.getKey().setEnabled(e.getValue());
            }
        }

    }

}
