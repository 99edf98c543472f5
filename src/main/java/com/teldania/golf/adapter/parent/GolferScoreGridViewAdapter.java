/*
 * Base for the golfer score grid. getView inflates adapter_golf_score_grid_item for a new cell,
 * keeps its number text, height text and bottom and right line views in a ViewHolder tag, and
 * hands the cell, position and holder to setText on each call. Subclasses provide the counts, the
 * items and the binding.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

public abstract class GolferScoreGridViewAdapter extends BaseAdapter {
    public static final String TAG = GolferScoreGridViewAdapter.class
            .getSimpleName();

    // 定义Context
    private Context context;

    // 声明数据中心 用于存储数据
    protected DataManager dataManager;

    public GolferScoreGridViewAdapter(Context c, DataManager dataManager) {
        this.dataManager = dataManager;
        context = c;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == v) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.adapter_golf_score_grid_item, null);
            holder = new ViewHolder();
            holder.indexText = (TextView) v.findViewById(R.id.grid_num);
            // The divider lines are kept as plain Views, so only View methods reach them without a
            // cast.
            holder.bottomLine = v.findViewById(R.id.recommend_item_bottomline);
            holder.rightLine = v.findViewById(R.id.recommend_item_rightline);
            holder.indexLine = (TextView) v.findViewById(R.id.height);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Recycled cells come through here too, so every holder field that setText relies on needs
        // setting each time.
        setText(v, position, holder);
        return v;
    }


    /**
     * 抽象方法，设置文字给外部视图来实现
     *
     * @param v
     * @param position
     * @param holder
     */
    public abstract void setText(View v, int position, ViewHolder holder);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
