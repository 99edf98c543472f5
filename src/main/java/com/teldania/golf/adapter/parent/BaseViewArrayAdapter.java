/*
 * Base for ArrayAdapter-backed lists that bind rows through a ViewHolder. getView inflates the
 * layout from setLayoutXml only when no recycled view is passed, has setView build the holder and
 * stores it as the view's tag, then calls setText with the view, position and holder every time.
 * updateAdapter swaps the list that getCount and getItem read and notifies observers.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BaseViewArrayAdapter<T> extends ArrayAdapter<T> {
    public static final String TAG = "BaseViewAdapter";

    private List<T> lists;


    /**
     * The resource id only reaches ArrayAdapter; rows are inflated from setLayoutXml instead,
     * because getView is overridden.
     */
    public BaseViewArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.lists = objects;
        this.context = context;
    }


    protected Context context;


    /**
     * 抽象方法，设置视图给外部来实现
     */
    public abstract ViewHolder setView(final View v, int p);

    /**
     * 抽象方法，设置文字给外部视图来实现
     *
     * @param v
     * @param p
     */
    public abstract void setText(View v, int p, ViewHolder h);

    public abstract int setLayoutXml();


    /**
     * 更新数据
     */
    protected void updateAdapter(List<T> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public T getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (v == null) {
            int layouXml = setLayoutXml();
            v = LayoutInflater.from(context).inflate(layouXml, null);
            h = setView(v, i);
            v.setTag(h);
        } else {
            h = (ViewHolder) v.getTag();
        }
        setText(v, i, h);
        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Observable rejects a null observer with an exception, so this guard turns such a call
        // into a no-op.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    protected int getWidthSize(int wd) {
        return context.getResources().getDimensionPixelSize(wd);
    }
}
