package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

/**
 * Friend rows under their index letter, from the sidebar_item layout: letter header, divider,
 * head picture, name and check box.
 */
public abstract class SortViewAdapter extends BaseAdapter {
    public static final String TAG = SortViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public SortViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.sidebar_item, null);
            holder = new ViewHolder();
            holder.indexDate = (TextView) v.findViewById(R.id.catalog);
            holder.line = (TextView) v.findViewById(R.id.line);
            holder.indexImage = (ImageView) v.findViewById(R.id.image);
            holder.indexText = (TextView) v.findViewById(R.id.title);
            holder.indexCheck = (TextView) v.findViewById(R.id.check);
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
