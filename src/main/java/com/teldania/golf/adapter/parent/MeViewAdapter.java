/*
 * Base for the rows of the me page. getView inflates adapter_me once per new row and looks up the
 * title, content, line, height, score, more, image, new-item image, photo and dash views into a
 * ViewHolder tag. It then calls setText for each position, new or recycled. Subclasses supply the
 * data methods and the binding.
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
import com.teldania.golf.widget.MyImageView;

public abstract class MeViewAdapter extends BaseAdapter{

    //定义Context
    private Context context;
    public static final String TAG = MeViewAdapter.class.getSimpleName();

    // 声明数据中心 用于存储数据
    protected DataManager dataManager;

    public MeViewAdapter(Context c, DataManager dataManager) {
        this.dataManager = dataManager;
        this.context = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_me,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.indexText = ((TextView) v.findViewById(R.id.me_view));
            // In this layout the holder's indexDate field holds the content text, not a date.
            viewHolder.indexDate = ((TextView) v.findViewById(R.id.me_content));
            viewHolder.line = ((TextView) v.findViewById(R.id.line));
            viewHolder.indexLine = (TextView) v.findViewById(R.id.height);
            viewHolder.tvScore = (TextView)v.findViewById(R.id.tv_score);
            viewHolder.indexMore = ((TextView) v.findViewById(R.id.me_more));
            viewHolder.indexImage = (ImageView)v.findViewById(R.id.me_image);
            //处理新建所用数据
            viewHolder.newImage = (ImageView)v.findViewById(R.id.new_image);
            viewHolder.ivFriendPhoto = (MyImageView)v.findViewById(R.id.me_photo);
            viewHolder.dash = (TextView)v.findViewById(R.id.dash);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Recycled rows reach this call with their old values still set, so the subclass must
        // reset every view whose content varies.
        setText(v, position, viewHolder);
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
        // Null observers are ignored rather than passed to Observable, which throws on them.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
