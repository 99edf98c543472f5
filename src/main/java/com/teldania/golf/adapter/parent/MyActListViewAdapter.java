/*
 * Base for sign-up rows: getView inflates adapter_act for a new row, stores the name, sign,
 * remark, order, picture and delete views in a ViewHolder tag, and reuses that holder when the
 * list recycles the row. setText then fills the row for its position.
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
 * Sign-up rows of an event, from the adapter_act layout that MyBaseEventAdapter also uses.
 */
public abstract class MyActListViewAdapter extends BaseAdapter {
    public static final String TAG = MyActListViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public MyActListViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            // With a null root the root layout_* attributes of adapter_act are not applied; the
            // list supplies default row parameters.
            v = LayoutInflater.from(context).inflate(R.layout.adapter_act, null);
            holder = new ViewHolder();
            holder.indexText = (TextView) v.findViewById(R.id.act_friendname);
            holder.indexTip = (TextView) v.findViewById(R.id.act_friendsign);
            // The remark view sits in the holder's indexCheck slot, and the delete icon goes in
            // tv_delete as an ImageView; setText must read them from those fields.
            holder.indexCheck = (TextView) v.findViewById(R.id.editRemark);
            holder.tvOrder = (TextView) v.findViewById(R.id.tvOrder);
            holder.indexImage = (ImageView) v.findViewById(R.id.act_image);
            holder.tv_delete = (ImageView) v.findViewById(R.id.tv_delete);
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
