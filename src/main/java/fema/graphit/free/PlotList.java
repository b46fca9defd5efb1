/*
 * Shows the function list as a vertical panel: a scrolling list above two buttons, one opening the
 * add-function dialog and one toggling StaticData.inEditMode. The panel registers with StaticData
 * when constructed and implements its Notificable callback, so each notifyChanges call, whether
 * from these buttons or from rows, refreshes the adapter, which rebuilds rows from
 * StaticData.functions.
 */
package fema.graphit.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvorix.android.utils.MetricsUtils;

import fema.graphit.free.utils.SuperAdapter;

public class PlotList extends LinearLayout implements StaticData.Notificable {

    public PlotList(final Context context) {
        super(context);
        init();
    }

    public PlotList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlotList(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ListView mList;
    private Button addFunction;
    private Button editFunctions;
    private Button login;

    private void init() {
        // Each constructor ends here; registering first lets the panel receive every change made
        // afterwards.
        StaticData.addUser(this);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF3F3F3);

        mList = new ListView(getContext());
        // mAdapter is a field initializer, which runs before any constructor body, so it is
        // already set here.
        mList.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take whatever height the buttons leave.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        addFunction = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        addFunction.setText(R.string.add_a_function);
        addFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Function.showAddFunctionDialog(getContext());
            }
        });
        addFunction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_24dp, 0, 0, 0);
        addView(addFunction);
        editFunctions = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        editFunctions.setText(R.string.edit_functions);
        editFunctions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Flips the flag shared by all rows; the notification rebinds them so their
                // buttons appear or hide.
                StaticData.inEditMode = !StaticData.inEditMode;
                StaticData.notifyChanges();
            }
        });
        editFunctions.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_black_24dp, 0, 0, 0);
        addView(editFunctions);
    }

    private final BaseAdapter mAdapter = new SuperAdapter() {

        @Override
        public int getCount() {
            // Reads the shared list live; the view only redraws after onDataChanged.
            return StaticData.functions.size();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            FunctionView v;
            // New rows get a fixed 48dp height through AbsListView params, which ListView children
            // need; recycled rows are reused.
            if (convertView == null)
                v = new FunctionView(PlotList.this.getContext()) {
                    {
                        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                MetricsUtils.dpToPx(48)));
                    }
                };
            else v = (FunctionView) convertView;
            // Binding on each call replaces listeners and button visibility left from a previous
            // position.
            v.setFunction(StaticData.functions.get(position));
            return v;
        }
    };

    @Override
    public void onDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

}
