/*
 * Generic base for area list rows: it supplies the adapter_area layout, builds a Holder with the
 * row's text view and check layout, and takes the row count from its own list reference.
 * AreaAdapter overrides setText to fill those views.
 */
package com.teldania.golf.adapter.area;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;

import java.util.List;

public class AreaViewAdapter<T> extends BaseViewAdapter<T> implements Const {

    public static final String TAG = "AreaViewAdapter";

    private Context context;
    private List<T> lists;
    private DataManager dataManager;

    public AreaViewAdapter(Context context, List<T> lists, DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;
        this.context = context;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_area;
    }

    /**
     * Reads the list held here, so updateAdapter has to replace this reference as well or the
     * count goes stale.
     */
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
        viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.check_layout);
        return viewHolder;
    }

    @Override
    public void setText(final View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0) {
        }
    }

    /**
     * Subclasses cast the ViewHolder returned by setView back to this type to reach the text view
     * and the check layout.
     */
    public class Holder extends ViewHolder {
        public TextView textView;
        public LinearLayout checkLayout;
    }

    /**
     * Updates both the base adapter's list and the one getCount reads.
     */
    @Override
    public void updateAdapter(List<T> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

}
