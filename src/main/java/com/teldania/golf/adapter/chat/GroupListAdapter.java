/*
 * Fills adapter_tee_list rows with each Permissions entry's title and content. The last row is
 * styled as a closing "more" row, with the divider and the content text hidden. Every other row
 * shows its content and divider. Rows follow the list given at construction or through
 * updateAdapter.
 */
package com.teldania.golf.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Permissions;

import java.util.List;

public class GroupListAdapter extends BaseViewAdapter<Permissions> implements Const {

    private class Holder extends ViewHolder {
        public TextView indexText;
        public TextView indexDate;
        public TextView meMore;
        public TextView line;
    }

    private List<Permissions> lists;
    private DataManager dataManager;

    public GroupListAdapter(Context context, List<Permissions> lists, DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_tee_list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.indexText = (TextView) convertView.findViewById(R.id.me_view);
        viewHolder.indexDate = (TextView) convertView.findViewById(R.id.me_content);
        viewHolder.meMore = (TextView) convertView.findViewById(R.id.me_more);
        viewHolder.line = (TextView) convertView.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(final View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0) {
            return;
        }
        Permissions pm = lists.get(position);
        Holder holder = (Holder) viewHolder;
        holder.indexText.setText(pm.getTitle());
        holder.indexDate.setText(pm.getContent());
        // With 3 entries only position 2 takes this branch, and a single entry is itself the last
        // row.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
            holder.meMore.setVisibility(View.VISIBLE);
            holder.indexDate.setVisibility(View.GONE);
        } else {
            // Both branches set all three visibilities because a recycled row may have been used
            // for the last position.
            holder.line.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the more view's space in the layout, while the last row's GONE
            // removes the content text entirely.
            holder.meMore.setVisibility(View.INVISIBLE);
            holder.indexDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the list that getCount and setText read in step with the base adapter's list.
     */
    @Override
    public void updateAdapter(List<Permissions> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

}
