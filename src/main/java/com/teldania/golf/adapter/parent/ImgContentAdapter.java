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
 * Grid cells of a picture above its caption, from adapter_index_grid_item; subclasses bind them in
 * setText.
 */
public abstract class ImgContentAdapter extends BaseAdapter {
    public static final String TAG = ImgContentAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public ImgContentAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_index_grid_item, null);
            holder = new ViewHolder();
            holder.indexImage = (ImageView) v.findViewById(R.id.grid_image);
            holder.indexText = (TextView) v.findViewById(R.id.grid_text);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        setText(v, position, holder);
        return v;
    }

    /**
     * Fills a new or recycled cell, so every field it uses must be set again.
     */
    public abstract void setText(View v, int position, ViewHolder holder);
}
