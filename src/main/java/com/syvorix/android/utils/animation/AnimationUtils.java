/*
 * Static helpers for view animation: shared interpolator instances, in-place rotation of 2D
 * points, and walks of a view tree. The walks collect visible UI blocks, map transition names to
 * views, and filter and order views by their position on screen. The List<View> that getUIBlocks
 * returns can be passed straight to sortByYPosition.
 */
package com.syvorix.android.utils.animation;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.syvorix.android.utils.LateTransitionName;
import com.syvorix.android.utils.ListUtils;
import com.syvorix.android.utils.MetricsUtils;
import com.syvorix.android.utils.R;
import com.syvorix.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class AnimationUtils {

	/**
	 * Shared instances for callers to reuse. The STRONGER variants pass a factor of 1.75 instead
	 * of the default 1, which makes the easing steeper.
	 */
	public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
	public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
	public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR_STRONGER = new AccelerateInterpolator(1.75f);
	public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	public static final DecelerateInterpolator DECELERATE_INTERPOLATOR_STRONGER = new DecelerateInterpolator(1.75f);
	public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
	public static final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	public static final DecelerateAccelerateInterpolator DECELERATE_ACCELERATE_INTERPOLATOR = new DecelerateAccelerateInterpolator();

	/**
	 * Given an array of points, it applies to them a rotation of angle degrees, counterclockwise, with center being the position expressed in form {x, y}.
	 *
	 * @param points The array of 2d points which will be changed after executing this method
	 * @param angle  The angle, in degrees and counterclockwise
	 */
	public static void rotate(final float[] points, float centerX, float centerY, final float angle) {
		// points holds interleaved x,y pairs, so an odd length throws on points[i + 1]. Each point
		// is turned into a distance and an angle around the center, the angle is shifted, and the
		// point is rebuilt.
		for (int i = 0; i < points.length; i += 2) {
			final float x = points[i];
			final float y = points[i + 1];
			final float xMinusC = x - centerX;
			final float yMinusC = y - centerY;
			final double dist = Math.sqrt(xMinusC * xMinusC + yMinusC * yMinusC);
			// A point on the center stays where it is
			if (dist == 0)
				continue;
			// acos only yields 0 to pi, so the sign comes from yMinusC, and angles grow
			// counterclockwise as seen on screen. Example: with center (0,0), point (1,0) and
			// angle 90, the new angle is 90 degrees and the point moves to about (0,-1), straight
			// up.
			double angleRad = Math.acos(xMinusC / dist);
			if (yMinusC > 0) {
				angleRad = -angleRad;
			}
			final double newAngleRad = Math.toRadians(Math.toDegrees(angleRad) + angle);
			final float newXMinusC = (float) (dist * Math.cos(newAngleRad));
			// Screen y grows downwards, so the sign is flipped back
			final float newYMinusC = (float) (-dist * Math.sin(newAngleRad));
			points[i] = newXMinusC + centerX;
			points[i + 1] = newYMinusC + centerY;
		}
	}

	public static List<View> getUIBlocks(View root, @Nullable Set<View> exclusions) {
		List<View> views = new ArrayList<>();
		getUIBlocks(views, root, exclusions);

		return views;
	}


	/**
	 * Depth-first walk in which an excluded or non-VISIBLE view drops its whole subtree. A
	 * UIBlock, or a view with a Boolean tag under R.id.isUiBlock, decides for itself, and its
	 * children are never visited. A ViewGroup with no visible background is split into its
	 * children; any other view is one block.
	 */
	private static void getUIBlocks(List<View> views, View view, @Nullable Set<View> exclusions) {
		if (exclusions != null && exclusions.contains(view))
			return;
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof UIBlock) {
			if (((UIBlock) view).isUiBlock()) {
				views.add(view);
			}
		} else if (ViewUtils.getTag(view, R.id.isUiBlock) instanceof Boolean) {
			if (((Boolean) ViewUtils.getTag(view, R.id.isUiBlock))) {
				views.add(view);
			}
		} else if (view instanceof ViewGroup && !hasVisibleBackground(view)) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				getUIBlocks(views, viewGroup.getChildAt(i), exclusions);
			}
		} else {
			views.add(view);
		}
	}

	@TargetApi(21)
	public static Map<String, View> getTransitionNamesMap(final View root) {
		final Map<String, View> result = new HashMap<>();

		// Iterative depth-first walk on a pooled list. Children are pushed last-to-first so they
		// pop in child order, and the first view found with a given name keeps it.
		final ArrayList<View> remaining = ListUtils.ARRAY_LIST_POOL.get();
		try {
			remaining.add(root);
			while (!remaining.isEmpty()) {
				final View view = remaining.remove(remaining.size() - 1);
				if (view != root && view.getVisibility() != View.VISIBLE)
					continue;

				if (view instanceof LateTransitionName) {
					((LateTransitionName) view).computeTransitionNames();
				}
				if (view.getTransitionName() != null && !result.containsKey(view.getTransitionName())) {
					result.put(view.getTransitionName(), view);
				}

				if (view instanceof ViewGroup) {
					final ViewGroup viewGroup = (ViewGroup) view;
					for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
						remaining.add(viewGroup.getChildAt(i));
					}
				}
			}
		} finally {
			ListUtils.ARRAY_LIST_POOL.recycle(remaining);
		}

		return result;
	}

	/**
	 * A null drawable, or one that is not visible, counts as no background.
	 */
	private static boolean hasVisibleBackground(View view) {
		final Drawable background = view.getBackground();
		if (background != null && background.isVisible()) {
			// A LayerDrawable counts as visible whenever it has any layer. Before KitKat only a
			// ColorDrawable's alpha is checked, and every other drawable is treated as visible.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (background instanceof LayerDrawable) {
					final LayerDrawable layerDrawable = (LayerDrawable) background;
					return layerDrawable.getNumberOfLayers() > 0;
				} else {
					return background.getAlpha() > 0;
				}
			} else {
				if (background instanceof ColorDrawable) {
					return Color.alpha(((ColorDrawable) background).getColor()) > 0;
				}

				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Keeps views whose vertical center on screen lies in [fromY, toY), using integer height / 2.
	 * For example, a view at y 100 with height 50 has center 125 and is dropped when fromY is 130.
	 * The views that remain are sorted by top y, then by x.
	 */
	public static List<View> sortByYPosition(final List<View> views, final boolean excludeOffScreenOnes, @Nullable final Float fromY, @Nullable final Float toY) {
		final List<View> result = new ArrayList<>(views.size());
		final Map<View, int[]> positions = new HashMap<>(views.size());
		for (int i = 0; i < views.size(); i++) {
			final int[] xy = new int[2];
			final View v = views.get(i);
			v.getLocationOnScreen(xy);
			if (fromY != null && (xy[1] + v.getHeight() / 2 < fromY))
				continue;
			if (toY != null && (xy[1] + v.getHeight() / 2 >= toY))
				continue;
			if (excludeOffScreenOnes && isOffScreen(v, xy))
				continue;

			result.add(v);
			positions.put(v, xy);
		}
		Collections.sort(result, (v1, v2) -> {
			final int y1 = positions.get(v1)[1];
			final int y2 = positions.get(v2)[1];
			if (y1 == y2) return Integer.compare(positions.get(v1)[0], positions.get(v2)[0]);
			return Integer.compare(y1, y2);
		});
		return result;
	}

	/**
	 * A view that only touches an edge, for example x2 == 0, already counts as off-screen; its
	 * bounds are compared with the MetricsUtils measured size in pixels.
	 */
	private static boolean isOffScreen(final View v, final int[] xy) {
		final int x1 = xy[0];
		final int y1 = xy[1];
		final int x2 = x1 + v.getWidth();
		final int y2 = y1 + v.getHeight();
		final int measuredWidth = MetricsUtils.getMeasuredWidthPx();
		final int measuredHeight = MetricsUtils.getMeasuredHeightPx();
		return x1 >= measuredWidth || x2 <= 0 || y1 >= measuredHeight || y2 <= 0;
	}

	public interface UIBlock {
		boolean isUiBlock();
	}

	/**
	 * f(x) = 1 - acos(2x - 1) / pi maps 0, 0.5 and 1 to 0, 0.5 and 1. Its slope is steepest at
	 * both ends and flattest in the middle, so motion slows down and then speeds up.
	 */
	public static class DecelerateAccelerateInterpolator implements Interpolator {

		@Override
		public float getInterpolation(final float input) {
			return (float) (1 - Math.acos(input * 2 - 1) / Math.PI);
		}
	}
}
