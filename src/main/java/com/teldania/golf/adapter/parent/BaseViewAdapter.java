package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldania.golf.common.DataManager;

import java.util.List;

/**
 * Inflates one layout per new row, caches the holder from setView in the view tag, and calls
 * setText on every pass, so setText must reset all row state.
 */
public abstract class BaseViewAdapter<T> extends BaseAdapter {
    public static final String TAG = "BaseViewAdapter";

    private List<T> lists;

    protected DataManager dataManager;

    public BaseViewAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
    }

    public BaseViewAdapter(Context context, DataManager dataManager, List<T> lists) {
        this.context = context;
        this.dataManager = dataManager;
        this.lists = lists;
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
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when the list changes.
        return i;
    }


    /**
     * Called first for every row getView binds, so an adapter with several row kinds can note the
     * kind of row i before setLayoutXml, setView and setText run.
     */
    protected void getPosition(int position) {
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        getPosition(i);
        ViewHolder h = null;
        if (v == null) {
            int layouXml = setLayoutXml();
            // With no parent given, the item root's layout_ attributes are ignored.
            v = LayoutInflater.from(context).inflate(layouXml, null);
            h = setView(v, i);
            v.setTag(h);
        } else {
            // Views offered for reuse were built by this adapter, so the tag is the holder that
            // setView returned.
            h = (ViewHolder) v.getTag();
        }
        setText(v, i, h);
        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Observable throws IllegalArgumentException for a null observer; here null is ignored
        // instead.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * The number of rows in lists; a list not loaded yet (null) has none.
     */
    protected int getListCount(List<?> lists) {
        return lists == null ? 0 : lists.size();
    }

    protected int getWidthSize(int wd) {
        return context.getResources().getDimensionPixelSize(wd);
    }
}
