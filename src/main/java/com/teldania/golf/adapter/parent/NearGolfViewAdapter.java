/*
 * Base for course rows: getView inflates adapter_near_course for a new row and keeps its picture,
 * name, courseDate, address and phone views in a ViewHolder tag. It reuses them for recycled rows
 * and lets setText bind the course at each position.
 */
package com.teldania.golf.adapter.parent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;

/**
 * Course rows from the adapter_near_course layout of NearCourseAdapter: picture, name,
 * distance, address and phone.
 */
public abstract class NearGolfViewAdapter extends BaseAdapter {
    public static final String TAG = NearGolfViewAdapter.class.getSimpleName();

    /**
     * Used only to get a LayoutInflater, but the adapter holds on to the Activity for as long as
     * the adapter lives.
     */
    private Activity act;

    public NearGolfViewAdapter(Activity act) {
        this.act = act;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(act).inflate(R.layout.adapter_near_course, null);
            holder = new ViewHolder();
            holder.indexImage = (ImageView) v.findViewById(R.id.courseImage);
            holder.indexText = (TextView) v.findViewById(R.id.courseName);
            // The courseDate view goes into tvDate; setText reads it there.
            holder.tvDate = (TextView) v.findViewById(R.id.courseDate);
            holder.tvAddress = (TextView) v.findViewById(R.id.courseAddress);
            holder.tvPhone = (TextView) v.findViewById(R.id.coursePhone);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        setText(v, position, holder);
        return v;
    }

    /**
     * Fills a new or recycled row, so every field it uses must be set again.
     */
    public abstract void setText(View v, int position, ViewHolder holder);
}
