/*
 * Text view showing a long and giving its decimal form as function text, e.g. 42 as "42".
 */
package fema.graphit.free.cooldialog;

import android.content.Context;

public class SimpleNumber extends StandardTextView implements Functionable {
    private final long number;

    public SimpleNumber(Context context, long number) {
        super(context);
        this.number = number;
        super.setText(String.valueOf(number));
    }

    @Override
    public String getFunction() {
        return String.valueOf(number);
    }
}
