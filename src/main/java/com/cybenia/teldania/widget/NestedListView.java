/*
 * LinearLayout that shows every adapter row as a direct child, with no scrolling and no reuse
 * beyond its own cache. setAdapter only registers a data observer. Rows therefore appear when the
 * adapter next reports a change, and each report rebuilds all children through
 * fillChildComponents.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NestedListView extends LinearLayout{

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    protected BaseAdapter adapter;

    protected List<View> cachedViews;

    protected OnItemClickListener onItemClickListener;

    protected void fillChildComponents()
    {
        if(cachedViews == null)
            cachedViews = new ArrayList<>();

        removeAllViews();

        for(int position = 0; position < adapter.getCount(); position ++)
        {
            // Views are reused by position: row 2 is passed the view cached at index 2 if the
            // cache holds at least three entries, otherwise null.
            View cachedView = cachedViews.size() > position ? cachedViews.get(position) : null;

            final int p = position;
            final View itemView = adapter.getView(position, cachedView, this);
            // The click listener and the cache entry are added only when no cached view existed
            // for this position. A reused view keeps the listener set when it was first created.
            if(cachedView == null)
            {
                itemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null)
                            onItemClickListener.onItemClick(adapter, itemView, p, adapter.getItemId(p));
                    }
                });

                cachedViews.add(itemView);
            }
            addView(itemView);
        }
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(new DataSetObserver(){
            @Override
            public void onChanged() {
                fillChildComponents();
            }
        });
    }

    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(BaseAdapter a, View view, int position, long id);
    }
}
