/*
 * Base for hole cells: getView inflates adapter_my_score_grid_item for a new cell, caches the
 * circle image, hole number, square and right divider in a ViewHolder tag, and reuses that holder
 * for recycled cells before setText binds the hole at each position.
 */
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
 * Hole cells from adapter_my_score_grid_item: the circle, the hole number, the sized square and
 * the right divider.
 */
public abstract class MyScoreGridViewAdapter extends BaseAdapter {
    public static final String TAG = MyScoreGridViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public MyScoreGridViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_my_score_grid_item, null);
            holder = new ViewHolder();
            holder.indexImage = (ImageView) v.findViewById(R.id.grid_image);
            holder.indexDate = (TextView) v.findViewById(R.id.grid_num);
            // The TextView with id height is kept in indexLine; any size set on it stays on a
            // reused cell until setText sets it again.
            holder.indexLine = (TextView) v.findViewById(R.id.height);
            // The divider is held as a plain View, so no cast is needed.
            holder.rightLine = v.findViewById(R.id.recommend_item_rightline);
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
