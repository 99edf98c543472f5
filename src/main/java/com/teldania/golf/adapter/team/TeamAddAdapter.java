/*
 * Shows Team rows in adapter_team_add as a multi-select list, each with a logo, the team name and
 * a check image taken from the Team's select flag. Tapping a row flips that flag on the Team
 * object itself and swaps the check image at once, with no adapter refresh. Callers read the
 * choices back from getLists() by checking isSelect() on each team.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamAddAdapter extends BaseViewAdapter<Team> implements Const {
    private List<Team> lists;

    public TeamAddAdapter(Context context, List<Team> lists,
                          DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_add;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        // Finds the four row views once per inflated row; clayout is the whole tappable area that
        // toggles selection.
        Holder viewHolder = new Holder();
        viewHolder.tv_image = (MyImageView) convertView.findViewById(R.id.tv_image);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tv_check = (ImageView) convertView.findViewById(R.id.tv_check);
        viewHolder.clayout = (RelativeLayout) convertView.findViewById(R.id.clayout);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final Team team = lists.get(position);
            holder.tv_title.setText(team.getTeamName());

            if (team.getTeamLogo() != null && team.getTeamLogo().getUrl_280_280() != null && !team.getTeamLogo().getUrl_280_280().equals("")) {
                String url = team.getTeamLogo().getUrl_280_280();
                ImageLoader.getInstance().displayImage(url, holder.tv_image);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837513", holder.tv_image);
            }

            // The check image mirrors isSelect() on every bind, so it matches the team now shown
            // on this row: rightkg when selected, rightk when not.
            if (team.isSelect()) {
                holder.tv_check.setImageResource(R.drawable.rightkg);
            } else {
                holder.tv_check.setImageResource(R.drawable.rightk);
            }

            // The click toggles the same Team instance stored in lists, so the choice survives
            // later binds and is visible through getLists(). holder and team are final so the
            // listener can capture them.
            holder.clayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!team.isSelect()) {
                        holder.tv_check.setImageResource(R.drawable.rightkg);
                        team.setSelect(true);
                    } else {
                        holder.tv_check.setImageResource(R.drawable.rightk);
                        team.setSelect(false);
                    }
                }
            });
        }
    }

    private class Holder extends ViewHolder {
        public MyImageView tv_image;
        public TextView tv_title;
        public ImageView tv_check;
        public RelativeLayout clayout;
    }

    /**
     * Returns the live list, not a copy, with any select flags changed by row taps.
     */
    public List<Team> getLists() {
        return lists;
    }

    @Override
    public void updateAdapter(List<Team> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }
}
