/*
 * Shows each Area's name in a row and highlights at most one row, the one whose position equals
 * pos; layout, holder creation and row count come from AreaViewAdapter.
 */
package com.teldania.golf.adapter.area;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.area.Area;

import java.util.List;

public class AreaAdapter extends AreaViewAdapter<Area> implements Const {

    public static final String TAG = "AreaAdapter";
    
    private Context context;
    private List<Area> lists;
    private DataManager dataManager;
    
    /**
     * Index of the highlighted row, with -1 for none; as an int field it starts at 0, so the first
     * row is highlighted until setPos is called.
     */
    private int pos;
    
    public AreaAdapter(Context context, List<Area> lists,
            DataManager dataManager) {
        super(context, lists, dataManager);
        this.lists = lists;
        this.dataManager = dataManager;
        this.context = context;
    }
    
    /**
     * Only stores the index, so the new highlight appears when rows are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void setText(final View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0) {
            return;
        }
        
        Holder holder = (Holder) viewHolder;
        Area area = lists.get(position);
        
        holder.textView.setText(area.getName());
        
        // Unselected rows get background 0 because recycled row views may still carry an earlier
        // highlight.
        if(pos == -1){
            holder.checkLayout.setBackgroundResource(0);
        }else if(pos == position){
            holder.checkLayout.setBackgroundResource(R.drawable.group_member_list_bg);
        }else{
            holder.checkLayout.setBackgroundResource(0);
        }
    }

    /**
     * Keeps the list that setText reads in step with the base adapter's list.
     */
    @Override
    public void updateAdapter(List<Area> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }
}
