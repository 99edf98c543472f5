package com.cybenia.teldania.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a {@link FancyCoverFlow}: each item view comes from
 * {@link #getCoverFlowItem(int, View, ViewGroup)}.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
