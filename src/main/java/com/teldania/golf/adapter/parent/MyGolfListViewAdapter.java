/*
 * Base for the my-golf invitations list. getView inflates adapter_my_golfer_list with View.inflate
 * when no recycled view is given, and fills a ViewHolder with the image, name, date and address
 * views plus the accept_invitation and accept_refuse buttons. It tags the row with the holder and
 * calls setText for every position. Subclasses supply the data methods and the binding.
 */
package com.teldania.golf.adapter.parent;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.widget.MyAngleImageView;

public abstract class MyGolfListViewAdapter extends BaseAdapter {
    public static final String TAG = MyGolfListViewAdapter.class
            .getSimpleName();

    //定义Activity
    private Activity act;

    public MyGolfListViewAdapter(Activity act) {
          this.act = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = convertView;
        if (v == null) {
            viewHolder = new ViewHolder();
            v = View.inflate(act,R.layout.adapter_my_golfer_list,null);
            viewHolder.indexImage = ((MyAngleImageView)v.findViewById(R.id.golf_image));//头像
            viewHolder.indexText = ((TextView) v.findViewById(R.id.golf_name));//昵称
            viewHolder.tvDate = (TextView)v.findViewById(R.id.golf_date);
            //赛事地址
            viewHolder.tvAddress = (TextView)v.findViewById(R.id.golf_address);
            viewHolder.invitation = (Button)v.findViewById(R.id.accept_invitation);
            viewHolder.refuse = (Button)v.findViewById(R.id.accept_refuse);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Recycled rows come back with their old text and button state, so setText has to set them
        // again.
        setText(v, position, viewHolder);
        return v;
    }

    /**
     * 抽象方法，设置文字给外部视图来实现
     * @param v
     * @param position
     * @param viewHolder
     */
    public abstract void setText(View v, int position, ViewHolder viewHolder);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
