/*
 * Exponent element: a Container whose own row holds the base container c1, a "^" label and the
 * exponent container c2. Its text is "(c1)^(c2)", e.g. "(2)^(3)". c1 is initialised before the
 * constructor body runs, so it can be added first.
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.widget.TextView;

public class Power extends Container implements Functionable, Cursorable, Containerable {
    public Power(Context context) {
        super(context);
        addView(c1);
        addView(new TextView(getContext()) {{
            setText("^");
        }});
        c2 = new Container(getContext());
        addView(c2);
    }

    final Container c1 = new Container(getContext());
    final Container c2;

    @Override
    public String getFunction() {
        return "(" + c1.getFunction() + ")^(" + c2.getFunction() + ")";
    }

    @Override
    public Container getContainer() {
        return this;
    }
}
