/*
 * Base for the my-favourites list. getView inflates adapter_me_collect only when no recycled view
 * is given, collects the name, date, tip, image and photo views into a ViewHolder stored as the
 * tag, and passes it with the position to setText on every call. Subclasses supply getCount,
 * getItem, getItemId and setText, and they can read dataManager.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

/**
 * @function 我的收藏的页面适配器
 */
public abstract class MeCollectViewAdapter extends BaseAdapter {
    public static final String TAG = MeCollectViewAdapter.class
            .getSimpleName();

    // 定义Context
    private Context context;

    // 声明数据中心 用于存储数据
    protected DataManager dataManager;

    public MeCollectViewAdapter(Context context, DataManager dataManager) {
        this.dataManager = dataManager;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_me_collect,null);
            viewHolder = new ViewHolder();
            viewHolder.indexText= (TextView)v.findViewById(R.id.me_collect_name);
            viewHolder.indexDate = (TextView)v.findViewById(R.id.me_collect_date);
            viewHolder.indexImage = (ImageView)v.findViewById(R.id.me_collect_image);
            // The photo is looked up as a plain ImageView here, while other layouts fill the same
            // holder field with other image view types.
            viewHolder.ivFriendPhoto = (ImageView)v.findViewById(R.id.me_collect_photo);
            viewHolder.indexTip = (TextView)v.findViewById(R.id.me_collect_tip);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)v.getTag();
        }
        setText(v,position,viewHolder);
        return v;
    }


    /**
     * 抽象方法，设置文字给外部视图来实现
     *
     * @param v
     * @param p
     */
    public abstract void setText(View v, int p, ViewHolder h);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null is skipped, so Observable's null check never throws from here.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
