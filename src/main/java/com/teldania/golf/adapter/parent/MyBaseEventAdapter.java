/*
 * Abstract base for adapters that use the adapter_act row layout. It supplies the layout id and a
 * holder that looks up six row views, leaving data binding and counting to subclasses. The context
 * is kept in a protected field for subclasses to use while binding.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.util.ArrayList;

/**
 * T only types the constructor's list; the superclass is extended without a type argument.
 */
public abstract class MyBaseEventAdapter<T> extends BaseViewAdapter {
    public static final String TAG = "MyBaseEventAdapter";
    protected Context context;

    public MyBaseEventAdapter(Context context, DataManager dataManager, ArrayList<T> contentLists) {
        super(context, dataManager, contentLists);
        this.context = context;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_act;
    }


    @Override
    public ViewHolder setView(View view, int position) {
        // A fresh holder is built per inflated row; the row layout must contain each of these ids
        // for the casts to succeed, and tv_delete holds an ImageView.
        Holder holder = new Holder();
        holder.indexText = (TextView) view.findViewById(R.id.act_friendname);
        holder.indexTip = (TextView) view.findViewById(R.id.act_friendsign);
        holder.indexCheck = (TextView) view.findViewById(R.id.editRemark);
        holder.tvOrder = (TextView) view.findViewById(R.id.tvOrder);
        holder.indexImage = (SimpleDraweeView) view.findViewById(R.id.act_image);
        holder.tv_delete = (ImageView) view.findViewById(R.id.tv_delete);
        return holder;
    }

    public static class Holder extends ViewHolder {
        public SimpleDraweeView indexImage;
        public TextView indexText;
        public TextView indexTip;
        public TextView indexCheck;
        public TextView tvOrder;
        public ImageView tv_delete;


        /**
         * The protected constructor limits creating holders to this package and subclasses.
         */
        protected Holder() {
        }
    }
}
