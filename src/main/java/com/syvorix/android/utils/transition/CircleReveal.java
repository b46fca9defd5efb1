/*
 * Visibility transition that shows and hides views with a circular reveal, centred at fractions x
 * and y of the view's width and height (0.5 and 0.5 by default). onAppear grows the circle from
 * the small radius to the big one, and onDisappear shrinks it back, each wrapped in
 * NoPauseAnimator. The static helpers measure the distance from a centre to the nearest and
 * farthest points of the view's rectangle.
 */
package com.syvorix.android.utils.transition;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.syvorix.utils.core.MathUtils;

/**
 * ViewAnimationUtils.createCircularReveal needs API level 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CircleReveal extends Visibility {

    /**
     * Fractions of the view size rather than pixels; values outside 0 to 1 put the centre outside
     * the view.
     */
    private final float x, y;

    public CircleReveal() {
        this(.5f, .5f);
    }

    public CircleReveal(float x, float y) {
        this.x = x; this.y = y;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return new NoPauseAnimator(ViewAnimationUtils.createCircularReveal(view, getCenterX(view), getCenterY(view), getSmallRadius(view, getCenterX(view), getCenterY(view)), getBigRadius(view, getCenterX(view), getCenterY(view))));
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return new NoPauseAnimator(ViewAnimationUtils.createCircularReveal(view, getCenterX(view), getCenterY(view), getBigRadius(view, getCenterX(view), getCenterY(view)), getSmallRadius(view, getCenterX(view), getCenterY(view))));
    }

    private int getCenterY(View view) {
        // Height 200 with y 0.5 gives 100.
        return Math.round(view.getHeight() * y);
    }

    private int getCenterX(View view) {
        return Math.round(view.getWidth() * x);
    }

    /**
     * Distance to the nearest point of the view, 0 when the centre lies inside. For width 100,
     * height 50, x -30 and y 20, only x is outside, so the result is min(30, 130) = 30.
     */
    public static float getSmallRadius(View view, float x, float y) {
        final int viewWidth = view.getWidth();
        final float xMin = Math.min(Math.abs(x), Math.abs(x - viewWidth));

        final int viewHeight = view.getHeight();
        final float yMin = Math.min(Math.abs(y), Math.abs(y - viewHeight));

        if (x >= 0 && x <= viewWidth && y >= 0 && y <= viewHeight) { //Inside view
            return 0;
        }
        if ((x < 0 || x > viewWidth) && y >= 0 && y <= viewHeight) { //Outside from the width, but inside from the height
           return xMin;
        }
        if ((y < 0 || y > viewHeight) && x >= 0 && x <= viewWidth) { //Outside from the height, but inside from the width
            return yMin;
        }
        // Outside on both axes, the nearest point is a corner, so both axis distances are
        // combined.
        return (float) MathUtils.hypotenuseSize(xMin, yMin); //Outside from both the width and the height
    }

    public static float getBigRadius(View view, float x, float y) {
        return getBigRadius(view.getWidth(), view.getHeight(), x, y);
    }

    /**
     * Distance to the farthest corner. For w 100, h 50 and centre (50, 25), maxX is 50 and maxY is
     * 25, so the result is the hypotenuse of 50 and 25, about 55.9.
     */
    public static float getBigRadius(float w, float h, float x, float y) {
        float maxX = Math.max(Math.abs(x), Math.abs(x - w));
        float maxY = Math.max(Math.abs(y), Math.abs(y - h));
        return (float) MathUtils.hypotenuseSize(maxX, maxY);
    }

}
