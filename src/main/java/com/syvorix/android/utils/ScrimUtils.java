package com.syvorix.android.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.FloatRange;
import android.view.Gravity;
import android.view.animation.Interpolator;

import com.syvorix.utils.core.MathUtils;

public final class ScrimUtils {

	private ScrimUtils() {
	}

	/**
	 * Creates a gradient like the standard android one (eg. the one used in toolbar to provide
	 * good visibility for icons), but using intermediate points to
	 * avoid the linear effect.
	 *
	 * @param x0          the starting gradient x-coordinate, expressed as fraction of view's width
	 * @param y0          the starting gradient y-coordinate, expressed as fraction of view's height
	 * @param x1          the end gradient x-coordinate, expressed as fraction of view's width
	 * @param y1          the end gradient y-coordinate, expressed as fraction of view's height
	 * @param colors      the colors to use in gradient (must be > 2)
	 * @param positions   the position of colors in gradient, expressed as fraction between 0 and 1 (colors.length must be == pos.length
	 * @param interpolator the interpolator to use to smooth "paths"
	 * @param steps       the number of approximation steps to use between color.length points. specify *at least* one
	 * @return a drawable with the gradient
	 */
	public static Drawable makeInterpolatedGradient(final float x0, final float y0, final float x1,
													final float y1, final int[] colors, final float[] positions,
													final Interpolator interpolator, final int steps) {
		// The floor of 2 gives every segment between two input colors at least two generated
		// stops.
		final int actSteps = Math.max(steps, 2);
		// One stop per sub-step plus a final stop. For example, 3 colors and 4 steps give (3 - 1)
		// * 4 + 1 = 9 stops. The last one is filled in after the loop.
		int linearSizes = (colors.length - 1) * actSteps + 1;
		final int[] genColors = new int[linearSizes];
		final float[] genPositions = new float[linearSizes];
		for (int i = 0; i < linearSizes - 1; i++) {
			int index1 = i / actSteps;
			int index2 = index1 + 1;
			// Sub-step i % actSteps within segment index1 is turned into a 0..1 fraction and then
			// shaped by the interpolator. For example, with 4 steps, i = 5 lies in segment 1 at a
			// raw fraction of 0.25.
			float factor = interpolator.getInterpolation((i % actSteps) / (float) actSteps);
			genColors[i] = ColorUtils.merge(colors[index1], colors[index2], 1 - factor);
			// The position uses the same interpolated factor as the color, so a stop's color and
			// location stay in step.
			genPositions[i] = positions[index1] + factor * (positions[index2] - positions[index1]);
		}
		// The loop never reaches the last stop. It is copied straight from the inputs so the
		// gradient ends exactly on the final color and position.
		genColors[genColors.length - 1] = colors[colors.length - 1];
		genPositions[genPositions.length - 1] = positions[positions.length - 1];
		return new ShaderWrapper() {
			@Override
			protected Shader makeShader(int w, int h) {
				// The fractional coordinates are scaled by the size passed in. This makes the
				// gradient follow the drawable's bounds.
				return new LinearGradient(w * x0, h * y0, w * x1, h * y1, genColors,
						genPositions, Shader.TileMode.CLAMP);
			}
		};
	}

	/**
	 * Makes a gradient like the various standard scrims (eg. the one used in toolbar to give
	 * good visibility for icons). The gradient has a 3-th power curve
	 * so that it's more smooth. This is equal to call {@link #makeCubicGradientScrimDrawable(int, int, int, float)}
	 * with {@code minAlpha == 0}
	 *
	 * @param color   the base color of the scrim
	 * @param steps   the number of steps to use. The more rounded-looking your gradient will be,
	 *                the more steps you need. Must be at least 2 (minimum value will be applied if lower)
	 * @param gravity supports {@link Gravity#TOP}, {@link Gravity#BOTTOM}, {@link Gravity#LEFT},
	 *                {@link Gravity#RIGHT} and their composition
	 * @return the resulting drawable
	 */
	@SuppressLint("RtlHardcoded")
	public static Drawable makeCubicGradientScrimDrawable(int color, int steps, int gravity) {
		return makeCubicGradientScrimDrawable(color, steps, gravity, 0);
	}

	/**
	 * Makes a gradient like the various standard scrims (eg. the one used in toolbar to give
	 * good visibility for icons). The gradient has a 3-th power curve
	 * so that it's more smooth.
	 *
	 * @param color    the base color of the scrim
	 * @param steps    the number of steps to use. The more rounded-looking your gradient will be,
	 *                 the more steps you need. Must be at least 2 (minimum value will be applied if lower)
	 * @param gravity  supports {@link Gravity#TOP}, {@link Gravity#BOTTOM}, {@link Gravity#LEFT},
	 *                 {@link Gravity#RIGHT} and their composition
	 * @param minAlpha the minimum alpha the gradient can reach. The alpha of the gradient will
	 *                 start at {@code minAlpha} alpha and reach alpha 1 in the last step
	 * @return the resulting drawable
	 */
	@SuppressLint("RtlHardcoded")
	public static Drawable makeCubicGradientScrimDrawable(final int color, int steps,
														  final int gravity,
														  @FloatRange(from = 0.0, to = 1.0) final float minAlpha) {
		// The floor of 2 keeps the divisor stopColors.length - 1 from being zero.
		steps = Math.max(steps, 2);
		final int[] stopColors = new int[steps];
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		int a = Color.alpha(color);
		for (int i = 0; i < stopColors.length; i++) {
			// ratio runs from 0 at the first stop to exactly 1 at the last.
			final float ratio = i * 1f / (stopColors.length - 1);
			// Cubing keeps the scrim faint for most of its length. With minAlpha 0, ratio 0.5
			// gives 0.125, so a color alpha of 255 becomes (int) 31.875 = 31.
			final int curAlpha = (int) (a * MathUtils.constrain(0f, 1f, (minAlpha + (1 - minAlpha) * (float) Math.pow(ratio, 3))));
			stopColors[i] = Color.argb(curAlpha, r, g, b);
		}
		final float x0, x1, y0, y1;
		// LEFT puts the start point at the right edge, so the faint stops sit away from the left
		// side. Any other horizontal gravity leaves no horizontal run.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				x0 = 1;
				x1 = 0;
				break;
			case Gravity.RIGHT:
				x0 = 0;
				x1 = 1;
				break;
			default:
				x0 = 0;
				x1 = 0;
				break;
		}
		// TOP likewise starts at the bottom edge, so the opaque end lands at the top.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.BOTTOM:
				y0 = 0;
				y1 = 1;
				break;
			case Gravity.TOP:
				y0 = 1;
				y1 = 0;
				break;
			default:
				y0 = 0;
				y1 = 0;
				break;
		}
		return new ShaderWrapper() {
			@Override
			protected Shader makeShader(int w, int h) {
				// With null positions the stops are evenly spaced along the line.
				return new LinearGradient(x0 * w, y0 * h, x1 * w, y1 * h, stopColors, null, Shader.TileMode.CLAMP);
			}
		};
	}

	/**
	 * A rectangle PaintDrawable whose shader is rebuilt from its current size by makeShader.
	 */
	private abstract static class ShaderWrapper extends PaintDrawable {
		private ShaderWrapper() {
			setShape(new RectShape());
			setShaderFactory(new ShapeDrawable.ShaderFactory() {

				private int oldW, oldH;
				private Shader oldShader;

				@Override
				public Shader resize(int w, int h) {
					// The shader is built on first use and again only when the size changes.
					// Repeated calls with the same size reuse it.
					if (oldShader == null || w != oldW || oldH != h) {
						// The new size is stored in the same expression that builds the shader.
						oldShader = makeShader(oldW = w, oldH = h);
					}
					return oldShader;
				}
			});
		}

		protected abstract Shader makeShader(int w, int h);
	}
}
