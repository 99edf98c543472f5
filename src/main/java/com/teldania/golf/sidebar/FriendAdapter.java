/*
 * Binds a Contact list to rows and indexes sections by the character code of each contact's index,
 * as CitySortAdapter does. The list must be sorted by index before it is shown for each letter to
 * get a single header. Each row takes its text and picture from the contact's member when there is
 * one. Otherwise it falls back to the contact's own name and the default head picture. The adapter
 * keeps its own list reference for counting and binding, and updateListView swaps it together with
 * the base adapter's list.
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
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;

import java.util.List;

/**
 * Friends (a Contact holding the member) or phone contacts (name and number) sorted by index
 * letter, with the letter shown above the first row of each letter. A friend shows its remark
 * name and picture, a phone contact its name.
 */
public class FriendAdapter extends BaseViewAdapter<Contact> implements SectionIndexer {
    private List<Contact> list;

    public FriendAdapter(Context mContext, List<Contact> mList, DataManager mDataManager) {
        super(mContext, mDataManager, mList);
        list = mList;
    }

    /**
     * Shows the given list from now on.
     */
    public void updateListView(List<Contact> mList) {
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
        Contact contact = list.get(position);
        // For example, with indexes A, A, C, row 0 is the first row found for 'A' and shows the
        // header; row 1 shows only the divider line.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.line.setVisibility(View.GONE);
            holder.cataLog.setVisibility(View.VISIBLE);
            holder.cataLog.setText(contact.getIndex());
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.cataLog.setVisibility(View.GONE);
        }
        // The shared sidebar_item layout has a dash view, but this adapter keeps it hidden on
        // every row.
        holder.dash.setVisibility(View.GONE);
        User member = contact.getMember();
        // A member's remark name wins. A member without one, or a phone contact with no member,
        // shows the contact's name: a null remark name and the name X give X.
        holder.title.setText(member != null && member.getRemarkName() != null ? member.getRemarkName() : contact.getName());
        // The null checks let a phone contact, which carries no member, fall through to the
        // default image.
        String url = member != null && member.getMainPicture() != null ? member.getMainPicture().getUrl_280_280() : null;
        // An empty URL counts as missing, so the default head is set in its place; setting it also
        // replaces any picture the view showed before.
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, holder.image);
        } else {
            holder.image.setImageResource(R.drawable.head_default);
        }
    }

    /**
     * The character code of the index's first character, e.g. 66 for "B".
     */
    @Override
    public int getSectionForPosition(int i) {
        // A null or empty index throws here.
        return list.get(i).getIndex().charAt(0);
    }

    /**
     * The first row whose index starts with that character, or -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // This scans from the top on each call, so binding a row costs O(n) in the list length.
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
