/*
 * Lays out expression elements in a horizontal row and builds the expression text by joining
 * getFunction() of its Functionable children. It also keeps a blinking Cursor view at an insertion
 * point. Containers nest: an element's inner Container points back through topContainer, and
 * moveLeft/moveRight either step the cursor here, hand it to a Cursorable child (clearing
 * hasCursor here), or give it back to topContainer at either edge. addElement finds the innermost
 * container holding the cursor, inserts there, re-places the cursor, then reports the old and new
 * text to the listener.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syvorix.android.utils.MetricsUtils;

public class Container extends LinearLayout implements Functionable, Cursorable, Containerable {

    public Container(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public Container(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Container to return to when the cursor leaves either edge; it is null for the root, where
     * edge moves leave the position unchanged.
     */
    public Container topContainer;
    /**
     * One cursor view per container, removed and re-inserted by moveCursor rather than recreated.
     */
    private final Cursor cursor = new Cursor(getContext());
    /**
     * The cursor fills the row height, centered, with 6 dp on each side.
     */
    private final LinearLayout.LayoutParams cursorLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) {{
        setGravity(Gravity.CENTER);
        int dpToPx = MetricsUtils.dpToPx(6);
        setMargins(dpToPx, 0, dpToPx, 0);
    }};
    /**
     * Index counted among Functionable children only. -1 means the cursor has not entered yet or
     * has left past the left edge; count + 1 means it has left past the right edge.
     */
    private int cursorPos = -1;
    /**
     * False while a nested child holds the cursor, so this container hides its own.
     */
    private boolean hasCursor = true;

    /**
     * The cursor view and plain labels are not Functionable, so they add nothing to the text.
     */
    @Override
    public String getFunction() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Functionable) {
                sb.append(((Functionable) getChildAt(i)).getFunction());
            }
        }
        return sb.toString();
    }

    /**
     * Skips non-Functionable views, so the cursor view never shifts the positions that cursorPos
     * refers to.
     */
    public int getActualChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Functionable) count++;
        }
        return count;
    }

    /**
     * Returns null when index is negative or past the end; the movement code relies on that null
     * to step across the edges.
     */
    public View getActualChildAt(int index) {
        int num = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Functionable) {
                if (index == num) return getChildAt(i);
                else num++;
            }
        }
        return null;
    }

    /**
     * Always removes the cursor first, and shows it again only when cursorPos is in range and this
     * container owns the cursor.
     */
    private void moveCursor() {
        cursor.cancelAnimation();
        removeView(cursor);
        if (cursorPos >= 0 && cursorPos <= getChildCount() && hasCursor) {
            addView(cursor, cursorPos, cursorLP);
            cursor.startAnimation();
        }
    }

    /**
     * Returns false in every branch. With the cursor here at position k > 0, a Cursorable left
     * neighbour receives it; otherwise k drops by one. At 0 the cursor goes to topContainer, and
     * at -1 it enters at 0. Without the cursor, the call is forwarded to the child that holds it.
     */
    @Override
    public boolean moveLeft() {
        if (hasCursor) {
            if (cursorPos > 0) {
                if (getActualChildAt(cursorPos - 1) instanceof Cursorable) {
                    hasCursor = false;
                    ((Cursorable) getActualChildAt(cursorPos - 1)).moveLeft();
                } else {
                    hasCursor = true;
                    cursorPos--;
                }
            } else if (cursorPos == 0) {
                if (topContainer != null) {
                    cursorPos = -1;
                    // The parent keeps its cursorPos when its child at that index is this
                    // container, and otherwise steps back one, e.g. from 3 to 2.
                    if (topContainer.getActualChildAt(topContainer.cursorPos) != this) {
                        topContainer.cursorPos--;
                    }
                    topContainer.hasCursor = true;
                    topContainer.moveCursor();
                }
            } else if (cursorPos < 0) {
                hasCursor = true;
                cursorPos = 0;
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Cursorable && ((Cursorable) getChildAt(i)).hasCursor()) {
                    ((Cursorable) getChildAt(i)).moveLeft();
                }
            }
        }
        moveCursor();
        return false;
    }

    /**
     * Mirror of moveLeft and also always false. At the last position the cursor goes to
     * topContainer and this container is set to count + 1. From -1 there is no child at -1, so the
     * cursor lands on 0, which is how a new root first shows its cursor.
     */
    @Override
    public boolean moveRight() {
        if (hasCursor) {
            if (cursorPos < getActualChildCount()) {
                if (getActualChildAt(cursorPos) instanceof Cursorable) {
                    hasCursor = false;
                    ((Cursorable) getActualChildAt(cursorPos)).moveRight();
                } else {
                    hasCursor = true;
                    cursorPos++;
                }
            } else if (cursorPos == getActualChildCount()) {
                if (topContainer != null) {
                    cursorPos = getActualChildCount() + 1;
                    // The parent keeps its position if its child just left of it is this
                    // container, and otherwise advances one.
                    if (topContainer.getActualChildAt(topContainer.cursorPos - 1) != this) {
                        topContainer.cursorPos++;
                    }
                    topContainer.hasCursor = true;
                    topContainer.moveCursor();
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Cursorable && ((Cursorable) getChildAt(i)).hasCursor()) {
                    ((Cursorable) getChildAt(i)).moveRight();
                }
            }
        }
        moveCursor();
        return false;
    }

    /**
     * True when this container shows its own cursor at a valid position, or when any Cursorable
     * child reports the cursor; && binds before ||.
     */
    @Override
    public boolean hasCursor() {
        boolean hasCursorr = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Cursorable) {
                if (((Cursorable) getChildAt(i)).hasCursor()) {
                    hasCursorr = true;
                    break;
                }
            }
        }
        return cursorPos > -1 && cursorPos <= getActualChildCount() && hasCursor || hasCursorr;
    }

    private OnFuncionChangedListener onFunctionChangedListener;

    public void setOnFunctionChangedListener(OnFuncionChangedListener onFunctionChangedListener) {
        this.onFunctionChangedListener = onFunctionChangedListener;
    }

    /**
     * Follows children that report the cursor down to the deepest one, taking the first match at
     * each level, and returns this when no child holds it.
     */
    public Containerable getContainerWithCursor() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Cursorable && getChildAt(i) instanceof Containerable && ((Cursorable) getChildAt(i)).hasCursor()) {
                return ((Containerable) getChildAt(i)).getContainer().getContainerWithCursor();
            }
        }
        return this;
    }

    /**
     * Elements that are not Views are ignored. The old text is read from this container, which is
     * also the only one whose listener is called.
     */
    public void addElement(Functionable element) {
        if (element instanceof View) {
            String previousFunc = getFunction();
            Container container = getContainerWithCursor().getContainer();
            // Read before any change, so the element goes where the cursor was.
            int cursorPos = container.cursorPos;
            // A composite element takes the cursor: its inner container is linked back, entered
            // with moveLeft (from -1 to 0), and the target hides its own cursor but keeps its
            // position.
            if (element instanceof Containerable) {
                ((Containerable) element).getContainer().topContainer = container;
                ((Containerable) element).getContainer().moveLeft();
                container.hasCursor = false;
            } else {
                // A plain element leaves the cursor just after it, e.g. from 2 to 3.
                container.cursorPos++;
            }
            // Inserted at the view index where the cursor view sits, so it lands in front of it;
            // moveCursor then re-places the cursor.
            container.addView(((View) element), cursorPos, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            container.moveCursor();
            if (onFunctionChangedListener != null)
                onFunctionChangedListener.onFunctionChanged(previousFunc, getFunction());
        }
    }

    public interface OnFuncionChangedListener {
        void onFunctionChanged(String previousFunction, String newFunction);
    }

    @Override
    public Container getContainer() {
        return this;
    }
}
