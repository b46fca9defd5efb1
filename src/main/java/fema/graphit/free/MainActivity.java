/*
 * Fills the shared StaticData.functions list from the database first, then stacks a PlotView over
 * a PlotList in a vertical layout.
 */
package fema.graphit.free;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syvorix.android.utils.activity.BaseActivity;

import fema.graphit.free.utils.Database;

/**
 * The launcher: the plot above, the list of functions below it.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Database.getInstance(this).fillFunctionArray(StaticData.functions);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weights 2 and 1 splits the height by weight: the plot takes two thirds and
        // the list one third.
        root.addView(new PlotView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        root.addView(new PlotList(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
