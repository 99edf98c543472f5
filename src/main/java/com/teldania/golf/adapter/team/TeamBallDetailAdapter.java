/*
 * Renders MyAct entries as display-only title and value rows in adapter_team_ball_detail, with a
 * divider under every row but the last. The ballMore view is hidden on every row, and no click
 * handling is attached.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.MyAct;

import java.util.List;

public class TeamBallDetailAdapter extends BaseViewAdapter<MyAct> implements Const {
    private Context context;
    private DataManager dataManager;
    private List<MyAct> lists;

    public TeamBallDetailAdapter(Context context, List<MyAct> lists, DataManager dataManager) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.dataManager = dataManager;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_ball_detail;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.ballTitle = (TextView) convertView.findViewById(R.id.ballTitle);
        viewHolder.ballContent = (TextView) convertView.findViewById(R.id.ballContent);
        viewHolder.line = (TextView) convertView.findViewById(R.id.line);
        viewHolder.ballMore = (TextView) convertView.findViewById(R.id.ballMore);

        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            // The divider is hidden only on the last row; with 4 entries, positions 0 to 2 show it
            // and position 3 does not.
            if (position == lists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            MyAct data = lists.get(position);
            // Hidden on every bind, so the more indicator in the shared layout never shows in this
            // list.
            holder.ballMore.setVisibility(View.GONE);
            holder.ballTitle.setText(data.getTitle());
            // getTitle fills the label and getValue the content beside it, both used as returned.
            holder.ballContent.setText(data.getValue());
        }
    }

    private class Holder extends ViewHolder {
        public TextView ballTitle, ballContent, line, ballMore;
    }

    @Override
    public void updateAdapter(List<MyAct> lists) {
        // The new list replaces the base class's copy first and then the local field, which
        // getCount and the last-row check read.
        super.updateAdapter(lists);
        this.lists = lists;
    }

}
