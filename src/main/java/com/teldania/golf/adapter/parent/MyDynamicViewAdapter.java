/*
 * Base for the my-dynamics feed. getView inflates my_dynamic_item through an inflater fetched once
 * in the constructor, and fills a new ViewHolder with the avatar, the texts, the flipper, the
 * action counters, the dot row, the frame and the comment list. It keeps the holder as the view's
 * tag and passes it to setText for every position. Subclasses implement the data methods and the
 * binding, and they can use dataManager and map.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.widget.ListViewLayout;
import com.teldania.golf.widget.RoundAngleImageView;

public abstract class  MyDynamicViewAdapter extends  BaseAdapter{

    private Context context;

    public static final String TAG = MyDynamicViewAdapter.class.getSimpleName();

    protected DataManager dataManager;

    /**
     * Created empty in the constructor, so subclasses can use it without a null check; getView
     * here never reads it.
     */
    protected SparseArray<View> map;

    private LayoutInflater mInflater;

    public MyDynamicViewAdapter(Context context,DataManager dataManager){
        this.dataManager = dataManager;
        this.context = context;
        map = new SparseArray<View>();
        // Fetched once here instead of on each getView call.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View v = view;
        if(v == null){
            // Logged only on this branch, so the log shows how many row views get created rather
            // than recycled.
            Log.i("log","position1=" + i);
            v = mInflater.inflate(R.layout.my_dynamic_item, null);
            viewHolder = new ViewHolder();
            ///赋值
            viewHolder.layout = (LinearLayout)v.findViewById(R.id.layout);
            viewHolder.ivFriendPhoto = (RoundAngleImageView)v.findViewById(R.id.iv_friend_photo);
            viewHolder.tvContent = (TextView)v.findViewById(R.id.tv_content);
            viewHolder.tvFriendName = (TextView)v.findViewById(R.id.tv_friendname);
            viewHolder.tvPublishTime = (TextView)v.findViewById(R.id.tv_publish_time);
            viewHolder.tvDescription = (TextView)v.findViewById(R.id.tv_description);
            viewHolder.flipper = (ViewFlipper)v.findViewById(R.id.ViewFlipper01);
            viewHolder.tvZan = (TextView)v.findViewById(R.id.tv_zan);
            viewHolder.tvComment = (TextView)v.findViewById(R.id.tv_comment);
            viewHolder.tvCollect = (TextView)v.findViewById(R.id.tv_collect);
            viewHolder.tvShare = (TextView)v.findViewById(R.id.tv_share);
            viewHolder.ll_point = (LinearLayout)v.findViewById(R.id.ll_point);
            viewHolder.frameLayout = (FrameLayout)v.findViewById(R.id.fl_main);
            viewHolder.listViewLayout = (ListViewLayout)v.findViewById(R.id.iv_comment_layout);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)v.getTag();
        }
        // New and recycled views both reach setText, which must overwrite every view whose content
        // varies.
        setText(v,i,viewHolder);
        return v;
    }

    public abstract void setText(View v, int position, ViewHolder holder);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here because Observable throws on null.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
