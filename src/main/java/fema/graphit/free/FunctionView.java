/*
 * Renders one row of the function list: a narrow color strip, the function's name, and edit and
 * delete buttons shown only while StaticData.inEditMode is set. setFunction binds a function and
 * may be called again on a recycled row, replacing its listeners. Tapping the row toggles whether
 * the function is shown, long-pressing opens its editor, and the toggle and both buttons end with
 * StaticData.notifyChanges so registered views rebuild their rows.
 */
package fema.graphit.free;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvorix.android.utils.MetricsUtils;

public class FunctionView extends LinearLayout {

    public FunctionView(final Context context) {
        super(context, null, android.R.attr.borderlessButtonStyle);
        init();
    }

    ImageView edit;
    ImageView delete;
    TextView text;
    Function mFunction;
    View status;

    private void init() {
        setPadding(0, 0, 0, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        status = new View(getContext());
        addView(status, new LayoutParams(MetricsUtils.dpToPx(8), LayoutParams.MATCH_PARENT));

        // Inflated without attaching so it can be added with a zero-width, weight-1 layout that
        // fills the space between strip and buttons.
        text = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, this, false);
        addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        edit = new ImageButton(getContext(), null, android.R.attr.borderlessButtonStyle);
        edit.setImageResource(R.drawable.ic_edit_black_24dp);
        edit.setScaleType(ImageView.ScaleType.CENTER);

        delete = new ImageButton(getContext(), null, android.R.attr.borderlessButtonStyle);
        delete.setImageResource(R.drawable.ic_delete_black_24dp);
        delete.setScaleType(ImageView.ScaleType.CENTER);

        // One LayoutParams instance, 48dp wide and full row height, is shared by both buttons.
        LayoutParams params = new LayoutParams(MetricsUtils.dpToPx(48), LayoutParams.MATCH_PARENT);

        addView(edit, params);
        addView(delete, params);
    }

    public void setFunction(final Function function) {
        this.mFunction = function;
        // Hidden functions are drawn semi-transparent
        status.setBackgroundColor(function.isShowed()?function.getColor():
                (function.getColor() & 2147483647));
        // The name's color also depends on the shown state, matching the strip.
        text.setTextColor(function.isShowed() ? Color.BLACK : 2130706432);
        text.setText(function.getName());

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Reads the field rather than the parameter, so the toggle acts on whichever
                // function is bound now, then every registered observer refreshes.
                mFunction.setShowed(!mFunction.isShowed(), getContext());
                StaticData.notifyChanges();
            }
        });

        setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                function.edit(getContext());
                return true;
            }
        });

        // Edit mode is read only at bind time; the buttons change after notifyChanges triggers a
        // rebind.
        if (StaticData.inEditMode) {
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    function.delete(getContext());
                    // Leaving edit mode before notifying makes rows rebound afterwards hide their
                    // buttons again.
                    StaticData.inEditMode = false;
                    StaticData.notifyChanges();
                }
            });

            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    function.edit(getContext());
                    StaticData.inEditMode = false;
                    StaticData.notifyChanges();
                }

            });
        } else {
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }

}
