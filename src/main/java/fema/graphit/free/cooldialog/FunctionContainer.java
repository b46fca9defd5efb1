/*
 * Element drawn as name(, an inner Container, and ), so whatever is typed inside becomes the
 * argument. Cursor moves and checks are delegated to the inner Container, which addElement links
 * back to its parent through topContainer. The text wraps the inner text, e.g. "sin" around "1"
 * gives "sin(1)".
 */
package fema.graphit.free.cooldialog;

import android.content.Context;
import android.widget.LinearLayout;

public class FunctionContainer extends LinearLayout implements Functionable, Cursorable, Containerable {
    /**
     * Inner argument container, assigned in init().
     */
    Container c;

    public FunctionContainer(Context context, final String functionName) {
        super(context);
        // Assigned before init() because init reads it for the label.
        this.functionName = functionName;
        init();
    }

    private String functionName;

    public final void init() {
        addView(new StandardTextView(getContext()) {{
            setText(functionName + "(");
        }}, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(c = new Container(getContext()), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(new StandardTextView(getContext()) {{
            setText(")");
        }}, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getFunction() {
        return functionName + "(" + c.getFunction() + ")";
    }

    @Override
    public boolean moveLeft() {
        return c.moveLeft();
    }

    @Override
    public boolean moveRight() {
        return c.moveRight();
    }

    @Override
    public boolean hasCursor() {
        return c.hasCursor();
    }

    @Override
    public Container getContainer() {
        return c;
    }
}
