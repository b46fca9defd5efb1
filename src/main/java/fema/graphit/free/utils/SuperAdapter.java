package fema.graphit.free.utils;

import android.widget.BaseAdapter;

/**
 * A BaseAdapter whose subclasses give only the count and the views: items are addressed by
 * position alone.
 */
public abstract class SuperAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
