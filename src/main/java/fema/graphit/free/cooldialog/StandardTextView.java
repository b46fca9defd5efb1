/*
 * TextView with a text size of 20 set in every constructor. setTextSize(float) takes scaled-pixel
 * units, so the size follows the user's font scale.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StandardTextView extends TextView {
    public StandardTextView(Context context) {
        super(context);
        setTextSize(20);
    }

    public StandardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
    }

    public StandardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(20);
    }
}
