/*
 * Text view showing "|" that blinks by fading its own alpha on a repeating one-second cycle. It
 * rises over the first 30% of each cycle, holds, and falls over the last 30%.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Cursor extends StandardTextView {

    public Cursor(Context context) {
        super(context);
        setText("|");
    }

    /**
     * Does nothing when no animation is attached.
     */
    public void cancelAnimation() {
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
    }

    public final void startAnimation() {
        cancelAnimation();
        startAnimation(new MyAnim());
    }

    public class MyAnim extends Animation {
        public float PERCENT;

        public MyAnim() {
            setDuration(1000);
            setRepeatCount(INFINITE);
            PERCENT = .3f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With PERCENT 0.3, k is about 3.33. Time 0.15 gives alpha 0.5, time 0.85 gives 1 -
            // 0.15 × 3.33 = 0.5, and between 0.3 and 0.7 alpha keeps its last value. Alpha is set
            // on the view, not on t.
            final float k = 1f / PERCENT;
            if (interpolatedTime <= PERCENT)
                setAlpha(interpolatedTime * k);
            else if (interpolatedTime >= 1 - PERCENT)
                setAlpha(1 - (interpolatedTime - (1 - PERCENT)) * k);
        }
    }
}
