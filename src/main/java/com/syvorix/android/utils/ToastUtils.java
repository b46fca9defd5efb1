package com.syvorix.android.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.syvorix.android.utils.debug.DLog;

import org.jetbrains.annotations.NotNull;

public class ToastUtils {
	public static void safeShowToast(@NotNull Context context, @StringRes int res, int duration){
		safeShowToast(context, context.getString(res), duration);
	}
	/**
	 * Any exception from creating or showing the toast is logged and not rethrown.
	 */
	public static void safeShowToast(Context context, CharSequence text, int duration){
		try {
			Toast.makeText(context, text, duration).show();
		} catch (Exception e) {
			DLog.e("ToastUtils", "Error showing toast", e);
		}
	}

	public static void positionToastAboveView(Toast toast, View targetView, Window window) {
		Rect r = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		int[] viewLocation = new int[2];
		targetView.getLocationInWindow(viewLocation);
		// Position relative to the visible display frame, which is the reference used for
		// setGravity offsets.
		int x = viewLocation[0] - r.left;
		int y = viewLocation[1] - r.top;

		// Create measure specs - basically they are just saying "can be as big as you want"
		DisplayMetrics metrics = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// UNSPECIFIED lets the toast take its natural size; the pixel sizes are only hints.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.UNSPECIFIED);

		// Measure the toast
		toast.getView().measure(widthSpec, heightSpec);

		// Get the measured toast dimensions
		int toastWidth = toast.getView().getMeasuredWidth();
		int toastHeight = toast.getView().getMeasuredHeight();

		// Finally, set gravity and position
		toast.setGravity(Gravity.TOP | Gravity.LEFT,
				// toast should have its contents centered
				x + (targetView.getWidth() - toastWidth) / 2,
				// subtract toast height from output to make the tooltip appear above the target view
				y - toastHeight);
	}
}
