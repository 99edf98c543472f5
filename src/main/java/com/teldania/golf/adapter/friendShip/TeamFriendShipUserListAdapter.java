/*
 * Shows the people invited to a team league as rows of avatar and name. The adapter is built with
 * a DataManager, which it passes to the base class, and it keeps its own copy of the list,
 * refreshed through updateAdapter. Each row prefers the invitee's user data, falls back to the
 * player's nickname, and clears the name when neither is present.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.teamLeague.TeamLeagueInvite;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class TeamFriendShipUserListAdapter extends BaseViewAdapter<TeamLeagueInvite> implements Const {
    public static final String TAG = TeamFriendShipUserListAdapter.class.getSimpleName();
    private List<TeamLeagueInvite> lists;

    public TeamFriendShipUserListAdapter(Context context, List<TeamLeagueInvite> lists, DataManager data) {
        super(context, data, lists);
        this.lists = lists;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_friend_ship_user_lists;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        viewHolder.ivHead = (SimpleDraweeView) convertView.findViewById(R.id.ivHead);
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        // Nothing is bound while the list is empty.
        if (lists.size() == 0)
            return;
        Holder holder = (Holder) viewHolder;
        TeamLeagueInvite user = lists.get(position);
        // With an invitee, the row uses the invitee's picture and remark name; otherwise it uses
        // the avatar_team drawable and, when there is a player, the player's nickname.
        if (user.getInvitee() != null) {
            ImageUrl.displayImage(user.getInvitee().getMainPicture(), holder.ivHead, R.drawable.avatar_team);
            holder.tvName.setText(user.getInvitee().getRemarkName());
        } else {
            ImageUrl.displayImageId(R.drawable.avatar_team, holder.ivHead);
            if (user.getPlayer() != null) {
                holder.tvName.setText(user.getPlayer().getNickName());
            } else {
                // Setting an empty name means a reused row view does not keep a name from an
                // earlier bind.
                holder.tvName.setText("");
            }
        }
    }

    @Override
    public void updateAdapter(List<TeamLeagueInvite> lists) {
        super.updateAdapter(lists);
        // Assigned after the base update so getCount and setText read the new list.
        this.lists = lists;
    }

    private static class Holder extends ViewHolder {
        private TextView tvName;//朋友们名字
        private SimpleDraweeView ivHead;//头像
    }
}
