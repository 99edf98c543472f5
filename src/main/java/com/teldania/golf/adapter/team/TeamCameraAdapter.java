/*
 * Shows a team album grouped by date: each TeamDate row has a date label and a PhotoGridLayout
 * holding that date's pictures. The ExecutionListener and the gone flag are set once on the
 * adapter and handed to every grid on bind, together with the row position. Dates with no pictures
 * hide the grid and show only the label.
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
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.team.TeamDate;
import com.teldania.golf.widget.PhotoGridLayout;

import java.util.List;

/**
 * 球队相册
 */
public class TeamCameraAdapter extends BaseViewAdapter<TeamDate> implements Const {
    private DataManager dataManager;
    private List<TeamDate> lists;
    private ExecutionListener listener;
    /**
     * Passed unchanged to each grid's setVisivity; what it changes is decided inside
     * PhotoGridLayout.
     */
    private boolean gone;

    public TeamCameraAdapter(Context context, List<TeamDate> lists, DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;
    }

    public void setListener(ExecutionListener listener) {
        this.listener = listener;
    }

    public void setVisivity(boolean gone) {
        this.gone = gone;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_camera;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        viewHolder.gLayout = (PhotoGridLayout) convertView.findViewById(R.id.gridview_layout);
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            Holder holder = (Holder) viewHolder;
            TeamDate data = lists.get(position);
            // The grid is set up only for at least one picture; a null or empty picture list hides
            // it.
            if (data.getPictures() != null && data.getPictures().size() > 0) {
                holder.gLayout.setVisivity(gone);
                holder.gLayout.setListener(listener, position);
                // The grid gets the adapter's DataManager, this date's pictures, the height_24
                // dimension in pixels and 5 as its last argument, and is made visible only after
                // that.
                holder.gLayout.setParam(dataManager, data.getPictures(), context.getResources().getDimensionPixelSize(R.dimen.height_24), 5);
                holder.gLayout.setVisibility(View.VISIBLE);
            } else {
                holder.gLayout.setVisibility(View.GONE);
            }
            // The date is set in both branches, so a row with no pictures still shows its date.
            holder.tv_date.setText(data.getTeamDate());
        }
    }

    private class Holder extends ViewHolder {
        public TextView tv_date;
        public PhotoGridLayout gLayout;
    }

    @Override
    public void updateAdapter(List<TeamDate> lists) {
        super.updateAdapter(lists);
        // The base class receives the new list first and the local field follows, keeping getCount
        // and setText on the same data.
        this.lists = lists;
    }
}
