/*
 * Base for event rows: getView reuses the list's convertView when it has one, otherwise it
 * inflates adapter_my_golf_layout and tags it with a ViewHolder holding the date text and the
 * GolfViewLayout. setText then binds the event for that position.
 */
package com.teldania.golf.adapter.parent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.widget.GolfViewLayout;

/**
 * Event rows of the "my events" lists (adapter_my_golf_layout): the event's date above a
 * GolfViewLayout that shows the event itself.
 */
public abstract class MyGolfLayoutViewAdapter extends BaseAdapter {
    public static final String TAG = MyGolfLayoutViewAdapter.class.getSimpleName();

    private Activity act;

    public MyGolfLayoutViewAdapter(Activity act) {
        this.act = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v = convertView;
        if (v == null) {
            viewHolder = new ViewHolder();
            // View.inflate with a null root works like LayoutInflater.inflate with none, so the
            // root layout_* attributes of the layout are not applied.
            v = View.inflate(act, R.layout.adapter_my_golf_layout, null);
            viewHolder.indexDate = (TextView) v.findViewById(R.id.act_date);
            viewHolder.golfViewLayout = (GolfViewLayout) v.findViewById(R.id.golf_view_layout);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Rows are reused, so whatever a GolfViewLayout was given for one event stays until
        // setText gives it the next.
        setText(v, position, viewHolder);
        return v;
    }

    /**
     * Fills a new or recycled row.
     */
    public abstract void setText(View v, int position, ViewHolder viewHolder);
}
