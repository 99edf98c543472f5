/*
 * Lists teams for a friendly match and lets the user pick one by tapping its row, which is then
 * marked with a checked icon. The chosen team is kept in team and its position in lastPosition.
 * Each tap moves the select flag from the previous entry to the tapped one and redraws the list.
 * updateAdapter recomputes lastPosition from the kept team so the choice carries over to a new
 * list.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

/**
 * 友谊赛选择球队
 */
public class TeamFriendShipSelectAdapter extends BaseViewAdapter<Team>
        implements Const {

    public static final String TAG = "TeamFriendShipSelectAdapter";

    private List<Team> lists;
    /**
     * Position of the current choice, or -1 when nothing has been picked or the kept team is not
     * in the list.
     */
    private int lastPosition = -1;
    /**
     * Starts as an empty Team, so getTeam returns that object until a row is tapped or setTeam is
     * called.
     */
    private Team team;

    public TeamFriendShipSelectAdapter(Context context, List<Team> list,
                                       DataManager dataManager) {
        super(context, dataManager, list);
        this.lists = list;
        team = new Team();
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_friend_ship_select;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.tvName = ((TextView) convertView.findViewById(R.id.tvName));
        viewHolder.checkLayout = ((RelativeLayout) convertView
                .findViewById(R.id.checkLayout));
        viewHolder.tvCheck = ((TextView) convertView.findViewById(R.id.tvCheck));
        viewHolder.ivHead = (SimpleDraweeView) convertView
                .findViewById(R.id.ivHead);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0) {
            return;
        }
        final Holder holder = (Holder) viewHolder;
        final Team invitation = lists.get(position);

        String url = null;
        // A missing logo or a missing raw picture URL leaves url null, and displayImage is given
        // the empty_1 placeholder alongside it.
        if (invitation.getTeamLogo() != null && invitation.getTeamLogo().getRawPicAccessUrl() != null) {
            url = invitation.getTeamLogo().getRawPicAccessUrl();
        }

        ImageUrl.displayImage(url, holder.ivHead, R.drawable.empty_1);

        holder.tvName.setText(invitation.getTeamName());

        // The check icon follows each entry's own select flag, not lastPosition.
        if (invitation.isSelect()) {
            dataManager
                    .setViewRightIcon(holder.tvCheck, R.drawable.rightkg);
        } else {
            dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightk);
        }
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When switching from an earlier choice, that entry's flag is cleared first; for
                // example, picking row 2 and then row 5 leaves only row 5 selected and
                // lastPosition at 5.
                if (lastPosition != position && lastPosition != -1) {
                    lists.get(lastPosition).setSelect(false);
                    invitation.setSelect(true);
                    team = invitation;
                } else if (lastPosition == -1 && lastPosition != position) {
                    invitation.setSelect(true);
                    team = invitation;
                }

                // Redrawing all rows makes every check icon match the new flags.
                lastPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    private static class Holder extends ViewHolder {

        private TextView tvName;
        private TextView tvCheck;
        private SimpleDraweeView ivHead;
        private RelativeLayout checkLayout;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    public void updateAdapter(List<Team> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
        // indexOf compares with Team's equals; if the kept team is not found or the list is null,
        // lastPosition becomes -1, and the next tap then clears no earlier entry's flag.
        lastPosition = lists != null ? lists.indexOf(team) : -1;
    }
}
