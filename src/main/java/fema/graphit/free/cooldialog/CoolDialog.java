/*
 * Dialog builder whose show() assembles the editor on each call. The editor is a horizontally
 * scrolling root Container, a Pulsantiera bound to that container, and an EditText that shows the
 * built text after every insertion.
 */
package fema.graphit.free.cooldialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syvorix.android.utils.MetricsUtils;

public class CoolDialog extends AlertDialog.Builder {
    private final String function;

    public CoolDialog(Context context, String function) {
        super(context);
        this.function = function;
    }

    @Override
    public AlertDialog show() {
        setTitle("OMMIODDDIO!!!");
        final EditText e = new EditText(getContext());
        // Views are created inside show(), so each call yields a fresh, empty editor.
        setView(new LinearLayout(getContext()) {{
            setOrientation(VERTICAL);
            final Container mc = new Container(getContext());
            // Height 0 with weight 1 lets the scroll area take the vertical space left over by the
            // buttons and the text field.
            addView(new HorizontalScrollView(getContext()) {{
                // Gives the row a visible height before anything is added.
                mc.setMinimumHeight(MetricsUtils.dpToPx(50));
                addView(mc, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            }}, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

            // On the empty container this moves cursorPos from -1 to 0, which makes the cursor
            // appear.
            mc.moveRight();

            addView(new Pulsantiera(getContext()) {{
                setContainer(mc);
            }}, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            addView(e, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Called only from addElement on this root, so moving the cursor leaves the text
            // unchanged.
            mc.setOnFunctionChangedListener(new Container.OnFuncionChangedListener() {
                @Override
                public void onFunctionChanged(String previousFunction, String newFunction) {
                    e.setText(newFunction);
                }
            });
        }});
        return super.show();
    }
}
