/*
 * Base for single-picture rows: getView inflates adapter_near_list for a new row and tags it with
 * a ViewHolder holding only the picture view. On a recycled row it takes that holder back, then
 * setText binds the picture for that position.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldania.golf.R;

/**
 * Rows of one picture each, from adapter_near_list.
 */
public abstract class NearListViewAdapter extends BaseAdapter {
    public static final String TAG = NearListViewAdapter.class.getSimpleName();

    private Context context;

    public NearListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_near_list, null);
            holder = new ViewHolder();
            // Only indexImage is set here, so setText should use no other holder field.
            holder.indexImage = (ImageView) v.findViewById(R.id.near_image);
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
