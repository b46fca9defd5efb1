/*
 * Builds a cubic path from (x1, y1) to (x2, y2) whose control points lean toward a center
 * equidistant from both ends, with the bow capped by a 35 degree tangent. Endpoints that share a
 * row or column give a straight line. The first diagonal call fixes whether curves leave
 * horizontally or vertically for all later calls on that instance.
 */
package com.syvorix.android.utils.animation;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

/**
 * Provides a curved cubic Bezier path between two points, like an arc motion.
 * When the two points share the same row or column the path is a straight line.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ArcMotionPathProvider {

	private static final float DEFAULT_MAX_TANGENT = (float) Math.tan(Math.toRadians(35d));

	private Boolean startHorizontally = null;

	public Path getPath(final float x1, final float y1, final float x2, final float y2) {
		Path path = new Path();
		path.moveTo(x1, y1);

		float deltaX = x2 - x1;
		float deltaY = y1 - y2;

		if (y1 == y2) {
			float middleX = (x1 + x2) / 2;
			path.cubicTo((middleX + x1) / 2, y1, (middleX + x2) / 2, (y1 + y2) / 2, x2, y2);
		} else if (x1 == x2) {
			float middleY = (y1 + y2) / 2;
			path.cubicTo(x1, (middleY + y1) / 2, (x1 + x2) / 2, (middleY + y2) / 2, x2, y2);
		} else {
			final float distSq = deltaX * deltaX + deltaY * deltaY;

			final float midX = (x1 + x2) / 2;
			final float midY = (y1 + y2) / 2;
			final float midDistSq = 0.25f * distSq;

			float centerX = x2, centerY = y2;
			// The center sits on the vertical or horizontal line through the end point, at equal
			// distance from both ends. Example: (0,0) to (3,4) gives deltaY -4, distSq 25 and
			// center (3, 0.875), which is 3.125 from each end.
			if (Math.abs(deltaX) < Math.abs(deltaY)) {
				centerY = y2 + distSq / (2 * deltaY);
			} else {
				centerX = x2 + distSq / (2 * deltaX);
			}

			final float controlDeltaX = midX - centerX;
			final float controlDeltaY = midY - centerY;
			final float controlDistSq = controlDeltaX * controlDeltaX
					+ controlDeltaY * controlDeltaY;

			// If the center lies farther from the midpoint than half the chord times tan 35, it is
			// pulled back along that line to exactly that distance, which flattens strong bows.
			float maxDistSq = midDistSq * DEFAULT_MAX_TANGENT * DEFAULT_MAX_TANGENT;
			maxDistSq = (controlDistSq >= 0 && controlDistSq > maxDistSq)
					? maxDistSq : 0;
			if (maxDistSq != 0) {
				final float scale = (float) Math.sqrt(maxDistSq / controlDistSq);
				centerX = midX + scale * (centerX - midX);
				centerY = midY + scale * (centerY - midY);
			}
			if (startHorizontally == null) {
				startHorizontally = Math.abs(deltaX) > Math.abs(deltaY);
			}
			if (startHorizontally) {
				path.cubicTo((x1 + centerX) / 2, y1 * 0.8f + centerY * 0.19999999f, x2 * 0.8f + centerX * 0.19999999f, (centerY + y2) / 2, x2, y2);
			} else {
				path.cubicTo(x1 * 0.8f + centerX * 0.19999999f, (y1 + centerY) / 2, (centerX + x2) / 2, y2 * 0.8f + centerY * 0.19999999f, x2, y2);
			}
		}
		return path;
	}
}
