/*
 * Adapter for a list of AllArea rows grouped by the first character of each index. The first row
 * of each group shows the index as a catalog header, and the other rows show a divider line
 * instead. Tapping a title reports the row position, as a string, to the ExecutionListener.
 * Section numbers are character codes rather than slots in a section array, which is why
 * getSections returns null. The rows are expected to arrive already sorted by index, so each group
 * is contiguous.
 */
package com.teldania.golf.sidebar;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.area.AllArea;

import java.util.List;

/**
 * Title:AreaSortAdapter
 * Description: 排序列表适配器
 **/
public class AreaSortAdapter extends BaseViewAdapter<AllArea> implements SectionIndexer {
    private List<AllArea> list;
    private ExecutionListener listener;

    public AreaSortAdapter(Context mContext, DataManager mDataManager, List<AllArea> mList) {
        super(mContext, mDataManager, mList);
        // The adapter keeps its own reference so that getCount and the section lookups read the
        // same list that updateAdapter later replaces.
        list = mList;
    }

    public void setListener(ExecutionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int setLayoutXml() {
        return R.layout.sidebar_item_area;
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
        viewHolder.cataLog = (TextView) convertView.findViewById(R.id.catalog);
        viewHolder.line = (TextView) convertView.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(View convertView, final int position, ViewHolder viewHolder) {
        if (list.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final AllArea mContent = list.get(position);
            int section = getSectionForPosition(position);
            // Example: with indexes "A","A","B", row 1 has section 65 ('A'), and
            // getPositionForSection(65) returns 0, so row 1 shows the line. Row 2 maps to section
            // 66, whose first row is 2, so row 2 shows the "B" header.
            if (position == getPositionForSection(section)) {
                holder.line.setVisibility(View.GONE);
                holder.cataLog.setVisibility(View.VISIBLE);
                holder.cataLog.setText(mContent.getIndex());
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.cataLog.setVisibility(View.GONE);
            }
            holder.title.setText(mContent.getName() + "(" + mContent.getCount() + ")");
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is captured as final per bound row, so a recycled view
                        // reports the row it was last bound to.
                        listener.execution(String.valueOf(position));
                    }
                }
            });
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the raw character code of the first index character, for example 66 for "B".
        return list.get(i).getIndex().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose upper-cased first character equals the
        // code, or -1 when no row has it.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getIndex();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void updateAdapter(List<AllArea> mList) {
        super.updateAdapter(mList);
        list = mList;
    }

    private static class Holder extends ViewHolder {
        public TextView cataLog, line, title;
    }
}
