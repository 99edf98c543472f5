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
 * Grids of local pictures to pick from, cells from adapter_image_grid_item: the picture and the
 * mark shown over a picked one.
 */
public abstract class ImageGridViewAdapter extends BaseAdapter {
    public static final String TAG = ImageGridViewAdapter.class.getSimpleName();

    private Activity act;

    public ImageGridViewAdapter(Activity act) {
        this.act = act;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(act).inflate(R.layout.adapter_image_grid_item, null);
            holder = new ViewHolder();
            holder.indexImage = (ImageView) v.findViewById(R.id.grid_image);
            holder.indexText = (TextView) v.findViewById(R.id.grid_check);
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
