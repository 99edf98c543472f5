/*
 * Base for one hole's stat cells: getView inflates adapter_my_score_detail_item for a new cell,
 * keeps its label and value views in a ViewHolder tag, reuses that holder for recycled cells, and
 * calls setText to bind the stat at each position.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

/**
 * Stat cells of one hole from adapter_my_score_detail_item: a label and its value.
 */
public abstract class MyScoreDetailViewAdapter extends BaseAdapter {
    public static final String TAG = MyScoreDetailViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public MyScoreDetailViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            // With a null root the root layout_* attributes of this layout are dropped.
            v = LayoutInflater.from(context).inflate(R.layout.adapter_my_score_detail_item, null);
            holder = new ViewHolder();
            // The label goes in indexText and the value view grid_num in indexDate; setText reads
            // them by these holder names.
            holder.indexText = (TextView) v.findViewById(R.id.grid_text);
            holder.indexDate = (TextView) v.findViewById(R.id.grid_num);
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
