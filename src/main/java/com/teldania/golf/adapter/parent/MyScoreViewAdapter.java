/*
 * Base for scorecard rows: getView inflates adapter_my_score for a new row, looks up its eleven
 * views once and keeps them in a ViewHolder tag. When the list recycles a row it takes the holder
 * back from the tag, and it calls setText to bind that position.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

/**
 * Scorecard rows from adapter_my_score: number, course, address, date, score and the count
 * of pars, birdies, eagles, albatrosses and holes in one (in ll_point).
 */
public abstract class MyScoreViewAdapter extends BaseAdapter {
    public static final String TAG = MyScoreViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public MyScoreViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_my_score, null);
            holder = new ViewHolder();
            holder.tvIndex = (TextView) v.findViewById(R.id.tv_index);
            holder.tvCrout = (TextView) v.findViewById(R.id.tv_crout);
            holder.tvAddress = (TextView) v.findViewById(R.id.tv_address);
            holder.tvDate = (TextView) v.findViewById(R.id.tv_date);
            holder.tvScore = (TextView) v.findViewById(R.id.tv_score);
            // ll_point is cast to LinearLayout, so a different view type under that id would throw
            // ClassCastException on the first inflate.
            holder.ll_point = (LinearLayout) v.findViewById(R.id.ll_point);
            // The five tally views tvPt to tvHt are looked up one by one; a reused row keeps its
            // last counts until setText sets each of them again.
            holder.tvPt = (TextView) v.findViewById(R.id.tv_pt);
            holder.tvBt = (TextView) v.findViewById(R.id.tv_bt);
            holder.tvEt = (TextView) v.findViewById(R.id.tv_et);
            holder.tvAt = (TextView) v.findViewById(R.id.tv_at);
            holder.tvHt = (TextView) v.findViewById(R.id.tv_ht);
            v.setTag(holder);
        } else {
            // A recycled row comes back with its holder, so its texts still show the previous
            // scorecard until setText overwrites them.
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
