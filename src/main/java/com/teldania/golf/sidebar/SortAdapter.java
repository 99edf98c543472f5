/*
 * Binds a User list to rows and uses the character code of each user's index as its section
 * number. A row heads its letter when it is the first row whose index starts with that character.
 * Rows with contactId -1 are set apart: they never show a header and hide the divider line too.
 * The dash on the row with index "-1" depends on the "isInvit" temp value, read from DataManager
 * while binding. A change to that value therefore shows only when rows are bound again.
 */
package com.teldania.golf.sidebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;

import java.util.List;

/**
 * The golfers list: the new-friend entry (index "-1", with the dash while an invitation is
 * unread, i.e. temp "isInvit" is "true"), the golf-group entry, public accounts, then friends
 * under their index letter. Entries with contactId -1 get no letter header.
 */
public class SortAdapter extends BaseViewAdapter<User> implements SectionIndexer {
    private List<User> list;
    /**
     * Kept so that binding can read the temp invitation flag.
     */
    private DataManager dataManager;

    public SortAdapter(Context mContext, List<User> mList, DataManager mDataManager) {
        super(mContext, mDataManager, mList);
        list = mList;
        dataManager = mDataManager;
    }

    /**
     * Shows the given list from now on.
     */
    public void updateListView(List<User> mList) {
        list = mList;
        updateAdapter(mList);
    }

    /**
     * This returns the live list, not a copy, so a caller's changes affect what the next binding
     * shows.
     */
    public List<User> getList() {
        return list;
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
        return R.layout.sidebar_item;
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.title = (TextView) convertView.findViewById(R.id.title);
        viewHolder.cataLog = (TextView) convertView.findViewById(R.id.catalog);
        viewHolder.line = (TextView) convertView.findViewById(R.id.line);
        viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
        viewHolder.dash = (ImageView) convertView.findViewById(R.id.dash);
        return viewHolder;
    }

    @Override
    public void setText(View convertView, int position, ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        User user = list.get(position);
        // An entry with a unique index such as "-1" is always the first row of its own section, so
        // only the contactId test keeps such entries from showing a header.
        if (position == getPositionForSection(getSectionForPosition(position)) && user.getContactId() != -1) {
            holder.line.setVisibility(View.GONE);
            holder.cataLog.setVisibility(View.VISIBLE);
            holder.cataLog.setText(user.getIndex());
        } else {
            // Entries with contactId -1 lose the divider line as well as the header.
            holder.line.setVisibility(user.getContactId() == -1 ? View.GONE : View.VISIBLE);
            holder.cataLog.setVisibility(View.GONE);
        }
        // The two fixed entries carry only a username.
        holder.title.setText(user.getRemarkName() != null ? user.getRemarkName() : user.getUsername());
        // The constant comes first, so a null temp value counts as false instead of throwing.
        if (user.getIndex().equals("-1") && "true".equals(dataManager.readTempData("isInvit"))) {
            holder.dash.setVisibility(View.VISIBLE);
        } else {
            holder.dash.setVisibility(View.GONE);
        }
        // The picture is picked in order: the main picture's getUrl_280_280 value, then imageUrl,
        // then the default head. An empty string at either step falls through to the next.
        String url = user.getMainPicture() != null ? user.getMainPicture().getUrl_280_280() : null;
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, holder.image);
        } else if (user.getImageUrl() != null && !user.getImageUrl().equals("")) {
            ImageLoader.getInstance().displayImage(user.getImageUrl(), holder.image);
        } else {
            holder.image.setImageResource(R.drawable.head_default);
        }
    }

    /**
     * The character code of the index's first character, e.g. 66 for "B".
     */
    @Override
    public int getSectionForPosition(int i) {
        // Every entry, fixed ones included, needs a non-empty index, or this throws.
        return list.get(i).getIndex().charAt(0);
    }

    /**
     * The first row whose index starts with that character, or -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan on each call; since each bound row calls it, binding n rows costs
        // O(n²) comparisons.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getIndex().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class Holder extends ViewHolder {
        public TextView cataLog, line, title;
        public ImageView image, dash;
    }
}
