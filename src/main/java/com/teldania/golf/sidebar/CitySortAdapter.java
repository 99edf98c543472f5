/*
 * Binds a City list to rows and serves as a SectionIndexer whose section numbers are character
 * codes, not positions in a sections array. A row shows the letter header when the first row found
 * for its section code is that row itself. The list must therefore already be sorted by index, for
 * example with CityPinyinComparator, for each letter to get one header. The adapter keeps its own
 * reference to the list for counting and binding, so a new list must arrive through
 * updateListView.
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
import com.teldania.golf.model.City;

import java.util.List;

/**
 * Lists cities or countries sorted by index letter, with the letter shown above the first row of
 * each letter.
 */
public class CitySortAdapter extends BaseViewAdapter<City> implements SectionIndexer {
    /**
     * getCount, getItem and binding all read this list; updateListView replaces it together with
     * the base adapter's list.
     */
    private List<City> list;

    public CitySortAdapter(Context mContext, List<City> mList, DataManager mDataManager) {
        super(mContext, mDataManager, mList);
        list = mList;
    }

    /**
     * Shows the given list from now on.
     */
    public void updateListView(List<City> mList) {
        list = mList;
        updateAdapter(mList);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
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
    public void setText(View convertView, int position, ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        City city = list.get(position);
        // For example, with indexes A, B, B, row 1 has section code 66 and is the first row found
        // for 66, so it shows "B"; row 2 shows only the divider line. Indexes should start with an
        // upper-case character, because the search compares upper-cased first characters with the
        // raw one.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.line.setVisibility(View.GONE);
            holder.cataLog.setVisibility(View.VISIBLE);
            holder.cataLog.setText(city.getIndex());
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.cataLog.setVisibility(View.GONE);
        }
        holder.title.setText(city.getName());
    }

    /**
     * The character code of the index's first letter, e.g. 66 for "B".
     */
    @Override
    public int getSectionForPosition(int i) {
        // An index that is null or empty throws here, because its first character is read.
        return list.get(i).getIndex().charAt(0);
    }

    /**
     * The first row whose index starts with that character, or -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan from the top, so each bound row costs O(n) in the list length.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getIndex().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No sections array is built; section numbers are character codes, so there is no array to
        // index.
        return null;
    }

    private static class Holder extends ViewHolder {
        public TextView cataLog, line, title;
    }
}
