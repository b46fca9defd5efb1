/*
 * Draws the graphs of the shown functions on a pannable, pinch-zoomable grid and computes their
 * samples on background threads. Each pan, zoom, finger release or data change calls
 * requestCalculation, which snapshots origin and scale into a status, starts one low-priority
 * worker per shown function, and lets a Handler swap the finished lists into cache before
 * invalidating. onDraw draws axes and grid through drawAxs, then re-projects every cached point
 * with the current origin and scale, so the picture follows a gesture before new samples arrive.
 * StaticData supplies the function list and calls onDataChanged when it changes.
 */
package fema.graphit.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvorix.android.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.Stack;

public class PlotView extends View implements StaticData.Notificable {

    /**
     * Last view size read by requestCalculation or onDraw; drawAxs and the clipping in onDraw use
     * these fields instead of calling getWidth again.
     */
    int width = 0, height;

    /**
     * Touch modes: DRAG pans with one finger, ZOOM scales with two, NONE leaves the view unchanged
     * on moves.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 3;
    int mode;

    /**
     * Kept between 0.1 and 10000 by the pinch handler.
     */
    float scale = 100;//pixels * unità
    /**
     * mid is the current two-finger midpoint and oldDistance the finger spacing at the last zoom
     * step; their ratio drives the scale change.
     */
    PointF mid = new PointF();
    float oldDistance = 1;

    /**
     * Screen position of the mathematical origin; -1 marks that onDraw has not yet centred it.
     */
    float origineX = -1, origineY = -1;
    /**
     * prev holds the previous pointer or midpoint position and act the current one; their
     * difference is the pan step.
     */
    float actX, actY, prevX, prevY;

    /**
     * Pixel spacing of grid lines and labels on each axis, recomputed only while scalaChange is
     * set; dp1 and dp2 are 1 and 2 dp in pixels.
     */
    float appX, appY;
    int dp1, dp2;

    Paint primariGrid = new Paint(), functionsPaint = new Paint(), bigTextPaint = new Paint(), smallTextPaint = new Paint(),
            secondaryGridPaint = new Paint();

    /**
     * Pending view states; only the top one is computed and the rest are discarded, so a burst of
     * moves during a calculation costs just one more pass.
     */
    final Stack<status> statusQ = new Stack<>();
    /**
     * Set while workers run and cleared by the Handler once every worker has reported.
     */
    boolean calculationInPrgress = false;
    boolean scalaChange = true;
    /**
     * One result list per shown function, in the order of StaticData.functions; null until the
     * first calculation finishes.
     */
    ArrayList<ArrayList<Espressione.Result>> cache;

    public PlotView(Context context) {
        super(context);
        init();
    }

    public PlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers the view for change notifications and sets up paints: opaque grey 2 dp axes,
     * half-transparent grey 1 dp grid lines, anti-aliased curves.
     */
    private void init() {
        StaticData.addUser(this);

        primariGrid.setColor(0xffb2b2b2);
        dp1 = MetricsUtils.dpToPx(1);
        dp2 = MetricsUtils.dpToPx(2);
        primariGrid.setStrokeWidth(dp2);

        functionsPaint.setStrokeWidth(dp2);
        functionsPaint.setAntiAlias(true);

        bigTextPaint.setTextSize(25);
        smallTextPaint.setTextSize(15);

        secondaryGridPaint.setColor(0x7fb2b2b2);

        secondaryGridPaint.setStrokeWidth(dp1);
        bigTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Flips the sign because screen y grows downward: y = 2, scale = 100, origineY = 400 gives row
     * 200.
     */
    long getYPos(double y) {
        return Math.round(-y * scale + origineY);
    }

    /**
     * Rounds to one decimal for labels: 1.26 becomes 12.6, rounds to 13, then prints as 1.3.
     */
    String formact(double d) {
        return Double.toString(Math.round(d * 10) / 10.0);
    }

    /**
     * Redraws at once with the old samples re-projected, then queues a snapshot of the current
     * origin and scale.
     */
    private final void requestCalculation() {
        postInvalidate();
        requestCalculation(new status(origineX, origineY, scale));
    }

    /**
     * A null state only retries the queue; this is how the Handler starts the next pass after one
     * finishes.
     */
    private final void requestCalculation(status state) {
        if (state != null)
            statusQ.add(state);

        // Returning here keeps one calculation at a time; the queued state waits for the Handler
        // to call back.
        if (calculationInPrgress || statusQ.empty())
            return;

        calculationInPrgress = true;
        // Taking the top and clearing the stack means only the newest requested view is computed.
        final status daEleborare = statusQ.peek();
        // The size is read once here, so every worker samples the same width, even when onDraw
        // reads the field again.
        width = getWidth();
        final int sampledWidth = width;
        height = getHeight();
        statusQ.clear();

        final ArrayList<ArrayList<Espressione.Result>> tutto;
        // Shown functions are counted first because the Handler must know how many workers will
        // report before any of them starts.
        int temp = 0;
        for (Function f : StaticData.functions)
            if (f.isShowed())
                temp++;
        final int tt = temp;
        tutto = new ArrayList<>();

        // With no shown function no worker would ever send a message, so the else branch publishes
        // the empty list directly.
        if (tt > 0) {
            // publishes the results once every worker thread has finished
            final Handler h = new Handler() {

                // Workers reported so far; a new Handler, and so a fresh counter, is made for
                // every pass. Built without a Looper argument, it handles messages on the thread
                // that called requestCalculation.
                int n = 0;

                @Override
                public void handleMessage(Message msg) {
                    n++;
                    if (n == tt) {
                        cache = tutto;
                        postInvalidate();
                        calculationInPrgress = false;
                        if (!statusQ.empty()) {
                            requestCalculation(null);
                        }
                    }
                }
            };

            // Visible value range and the value width of one pixel for the snapshot: height 800,
            // origineY 400, scale 100 give lB = -4, uB = 4 and ampiezzaPixel = 0.01.
            final double lB = -(height - daEleborare.origineY) / daEleborare.scale, uB = daEleborare.origineY / daEleborare.scale;
            final double ampiezzaPixel = 1.0f / daEleborare.scale;
            for (final Function f : StaticData.functions) {
                if (f.isShowed()) {
                    final ArrayList<Espressione.Result> punti = new ArrayList<>();
                    // Each list is added on this thread before its worker starts, so cache order
                    // matches the order of shown functions that onDraw walks.
                    tutto.add(punti);
                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Espressione e = f.e;
                            // Samples one pixel column per step from 70 pixels left of the view to
                            // 100 past its right edge; width 1080 gives 1250 results. Each step
                            // reuses the previous right value as its left value.
                            float px = -70;
                            double py1 = e.risolvi((px - daEleborare.origineX) / daEleborare.scale);
                            while (px < sampledWidth + 100) {
                                float px2 = px + 1;
                                float x2 = (px2 - daEleborare.origineX) / daEleborare.scale;

                                double py2 = f.e.risolvi(x2);
                                // Receives both ends, their values, the visible bounds and the
                                // pixel width; onDraw reads the outcome from Point[1] and
                                // Point[2].
                                Espressione.Result rs = f.e.risolvi(
                                        (px - daEleborare.origineX) / daEleborare.scale,
                                        x2,
                                        py1,
                                        py2,
                                        2000, lB, uB, ampiezzaPixel);
                                punti.add(rs);
                                px = px2;
                                py1 = py2;
                            }
                            // The Handler counts these messages rather than inspecting the lists.
                            h.sendEmptyMessage(0);
                        }
                    });
                    worker.setPriority(Thread.MIN_PRIORITY);
                    worker.start();
                }
            }
        } else {
            cache = tutto;
            postInvalidate();
            calculationInPrgress = false;
            if (!statusQ.empty()) {
                requestCalculation(null);
            }
        }
    }

    /**
     * Keeps the left 30 pixels for y labels and the bottom 30 for x labels, drawing axes,
     * arrowheads and grid lines only outside those strips.
     */
    private void drawAxs(Canvas c) {
        if (origineX > 30) {
            c.drawLine(origineX, 0, origineX, height - 30, primariGrid);

            c.drawLine(origineX, 1, origineX + 5, 6, primariGrid);
            c.drawLine(origineX, 1, origineX - 5, 6, primariGrid);
        }
        if (origineY < height - 30) {
            c.drawLine(30, origineY, width, origineY, primariGrid);
            c.drawLine(width - 1, origineY, width - 6, origineY - 5, primariGrid);
            c.drawLine(width - 1, origineY, width - 6, origineY + 5, primariGrid);

        }
        if (origineX > 30)
            c.drawText("y", origineX - 20, 20, bigTextPaint);
        if (origineY < height - 30)
            c.drawText("x", width - 20, origineY + 20, bigTextPaint);

        // Finds the tick spacing: the smallest t with scale / t <= 70, or else the smallest t with
        // scale * t >= 30. Scale 100 gives 50 pixels (0.5 units); scale 10 gives 30 pixels (3
        // units).
        if (scalaChange) {
            appY = scale;
            for (int t = 1; appY > 70; t++) {
                appY = appY / t <= 70 ? appY / t : appY;
            }
            for (int t = 1; appY < 30; t++)
                appY = appY * t >= 30 ? appY * t : appY;
        }
        smallTextPaint.setTextAlign(Paint.Align.LEFT);

        // Labels rows below the origin first, then the origin row and those above it, skipping any
        // that fall in the bottom strip.
        for (int n = (int) (origineY + appY); n < height - 30; ) {
            String s = formact(-(n - origineY) / scale);

            c.drawText(s, 5, n + 6, smallTextPaint);
            n = (int) (n + appY);
        }

        for (int n = (int) origineY; n > 0; ) {
            if (n < height - 30) {
                String s = formact(-(n - origineY) / scale);
                c.drawText(s, 5, n + 6, smallTextPaint);
            }
            n = (int) (n - appY);
        }
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        if (scalaChange) {
            appX = scale;
            for (int t = 1; appX > 70; t++) {
                appX = appX / t <= 70 ? appX / t : appX;
            }
            for (int t = 1; appX < 30; t++)
                appX = appX * t >= 30 ? appX * t : appX;
            // Cleared only after both spacings are recomputed, so the y block above still sees the
            // flag.
            scalaChange = false;
        }
        // l is the left edge of the last label placed moving left from the origin, and a label is
        // drawn only if its right edge stays left of it; r does the same moving right, so labels
        // never overlap.
        float l = width;
        for (int n = (int) origineX; n > 30; ) {
            String s = formact((n - origineX) / scale);
            float wi = smallTextPaint.measureText(s) / 2;
            if (l > n + wi) {
                l = n - wi;
                c.drawText(s, n, height - 15, smallTextPaint);
            }
            n = (int) (n - appX);
        }

        float r = 0;
        for (int n = (int) origineX + (int) appX; n < width; ) {
            String s = formact((n - origineX) / scale);
            float wi = smallTextPaint.measureText(s) / 2;
            if (r < n - wi) {
                c.drawText(s, n, height - 15, smallTextPaint);
                r = n + wi;
            }
            n = (int) (n + appX);
        }
        // Vertical then horizontal grid lines, stepping both ways from the origin by the tick
        // spacing.
        for (int n = (int) origineX; n < width; ) {
            if (n > 30)
                c.drawLine(n, 0, n, height - 30, secondaryGridPaint);
            n = (int) (n + appX);
        }
        for (int n = (int) origineX; n > 30; ) {
            c.drawLine(n, 0, n, height - 30, secondaryGridPaint);
            n = (int) (n - appX);
        }
        for (int n = (int) origineY; n < height - 30; ) {
            c.drawLine(30, n, width, n, secondaryGridPaint);
            n = (int) (n + appY);
        }
        for (int n = (int) origineY; n > 0; ) {
            if (n < height - 30)
                c.drawLine(30, n, width, n, secondaryGridPaint);
            n = (int) (n - appY);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        width = getWidth();
        height = getHeight();

        if (width == 0) {
            prevX = width / 2;
            prevY = height / 2;
        }
        // Centres the origin the first time the view is drawn.
        if (origineX == -1) {
            origineX = width / 2;
            origineY = height / 2;
        }
        // Nothing is drawn until the first calculation has published results.
        if (cache == null) {
            requestCalculation();
            return;
        }
        drawAxs(c);
        final ArrayList<ArrayList<Espressione.Result>> listaCompleta = cache;

        // i walks the cache in the order the workers were created; a function shown after the last
        // calculation has no list yet and is skipped.
        int i = 0;
        for (Function f : StaticData.functions) {
            if (f.isShowed()) {
                if (listaCompleta.size() <= i)
                    continue;
                final ArrayList<Espressione.Result> I = listaCompleta.get(i++);

                functionsPaint.setColor(f.getColor());
                Espressione.Point p1Copy[] = null;

                for (int g = 0; g < I.size(); g++) {
                    final Espressione.Result r = I.get(g);
                    // Screen coordinates are recomputed from the stored values on every frame, so
                    // cached samples follow the current origin and scale while a new pass runs.
                    if (r.Point[1] != null) {
                        r.Point[1].yWS = getYPos(r.Point[1].y);
                        r.Point[1].xWS = r.Point[1].x * scale + origineX;
                    }
                    if (r.Point[2] != null) {
                        r.Point[2].yWS = getYPos(r.Point[2].y);
                        r.Point[2].xWS = r.Point[2].x * scale + origineX;
                    }
                    // Segments are skipped when they start left of the label column or lie wholly
                    // above the top or wholly inside the bottom strip; remaining ends are clamped
                    // to that strip's edge.
                    if (r.Point[1] != null) {
                        // joins the previous segment to this one
                        if (p1Copy != null && p1Copy[2] != null)
                            if (p1Copy[2].xWS >= 30)
                                if (!(p1Copy[2].yWS < 0 && r.Point[1].yWS < 0))
                                    if (!(p1Copy[2].yWS > height - 30 && r.Point[1].yWS > height - 30))
                                        c.drawLine(
                                                p1Copy[2].xWS, Math.min(height - 30, p1Copy[2].yWS),
                                                r.Point[1].xWS, Math.min(height - 30, r.Point[1].yWS),
                                                functionsPaint);

                        // The segment within one result is drawn only when the result is
                        // continuous and not both ends are infinite.
                        if (r.Point[2] != null)
                            if (r.Point[1].xWS >= 30)
                                if (!(r.Point[2].yWS < 0 && r.Point[1].yWS < 0))
                                    if (!(r.Point[2].yWS > height - 30 && r.Point[1].yWS > height - 30))

                                        if (r.isContinuos())
                                            if (!(Double.isInfinite(r.Point[1].y) && Double.isInfinite(r.Point[2].y)))
                                                c.drawLine(
                                                        r.Point[1].xWS, Math.min(height - 30, r.Point[1].yWS),
                                                        r.Point[2].xWS, Math.min(height - 30, r.Point[2].yWS),
                                                        functionsPaint);
                    }

                    // Kept so the next result can be joined to this one's Point[2].
                    p1Copy = r.Point;
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        requestCalculation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches over the y label column are not handled by this view.
        if (ev.getX() <= 30)
            return false;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point; later moves pan by the difference.
                mode = DRAG;
                prevX = event.getX();
                prevY = event.getY();
                break;
            // A second finger switches to zoom; its spacing and midpoint become the reference for
            // the next move.
            case MotionEvent.ACTION_POINTER_DOWN: {
                float dx = Math.abs(spacingX(event));
                float dy = Math.abs(spacingY(event));
                oldDistance = (float) Math.sqrt(dx * dx + dy * dy);
                midPoint(mid, event);
                prevX = mid.x;
                prevY = mid.y;
                mode = ZOOM;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    actX = event.getX();
                    actY = event.getY();
                    origineX += actX - prevX;
                    origineY += actY - prevY;

                    // Skips a calculation when the pointer did not move.
                    if (!(prevX == actX && prevY == actY))
                        requestCalculation();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float dx = Math.abs(spacingX(event));
                    float dy = Math.abs(spacingY(event));
                    float newDist = (float) Math.sqrt(dx * dx + dy * dy);
                    scalaChange = true;
                    float tScale = scale;
                    // Scales by the spacing ratio, then moves the origin so the point under the
                    // midpoint stays put and follows the midpoint. Scale 100 with spacing 200 to
                    // 300 gives 150 and d = 1.5; with mid.x 500 and origineX 400 the origin moves
                    // to 350.
                    scale = scale * newDist / oldDistance;
                    scale = Math.min(10000, Math.max(0.1f, scale));
                    float d = (scale / tScale);
                    oldDistance = newDist;
                    midPoint(mid, event);
                    origineX = mid.x - (mid.x - origineX) * d;
                    origineY = mid.y - (mid.y - origineY) * d;

                    actX = mid.x;
                    actY = mid.y;
                    origineX += actX - prevX;
                    origineY += actY - prevY;

                    requestCalculation();

                }
                // Stores the current position as the base for the next move; in ZOOM it is the
                // midpoint.
                prevX = actX;
                prevY = actY;
                break;

            // Lifting any finger ends the gesture and requests a calculation at the settled view.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                requestCalculation();
                break;
        }
        return true;
    }

    private float spacingX(MotionEvent event) {
        return event.getX(0) - event.getX(1);
    }

    private float spacingY(MotionEvent event) {
        return event.getY(0) - event.getY(1);
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Origin and scale captured for one calculation, so workers keep using them while gestures
     * change the view's fields.
     */
    static class status {
        status(float x, float y, float s) {
            origineX = x;
            origineY = y;
            scale = s;
        }

        float origineX;
        float origineY;
        float scale;
    }
}
