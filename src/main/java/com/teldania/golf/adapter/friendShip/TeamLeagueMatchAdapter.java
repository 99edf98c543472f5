/*
 * Lists team league entries as team rows, using the same row layout and view ids as
 * TeamHallAdapter. Every field comes from the entry's participant team: name, member count, area
 * and logo. setListener stores both the click callback and an action string. When the action is
 * "invite", the chat and apply buttons are hidden. In any other mode they are shown, with the
 * apply button labelled complete_match, and their clicks pass the row position to clickMatch or
 * toChat.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.friendShip.listener.TeamFriendShipMatchListener;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class TeamLeagueMatchAdapter extends BaseViewAdapter<TeamLeague> {
    private TeamFriendShipMatchListener listener;
    private List<TeamLeague> lists;
    /**
     * Only the value "invite" changes the rows; null or any other value leaves the buttons
     * visible.
     */
    private String action;

    public TeamLeagueMatchAdapter(Context context, List<TeamLeague> lists) {
        super(context, lists);
        this.lists = lists;
    }

    /**
     * The action is read on every bind, so a change affects rows bound afterwards.
     */
    public void setListener(TeamFriendShipMatchListener listener, String action) {
        this.listener = listener;
        this.action = action;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public int setLayoutXml() {
        // The layout is shared with TeamHallAdapter; the apply and chat ids are reused here as
        // match and chat buttons.
        return R.layout.adapter_team_hall;
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.teamHallPicture = (SimpleDraweeView) view.findViewById(R.id.teamHallPicture);
        viewHolder.teamHallTitle = (TextView) view.findViewById(R.id.teamHallTitle);
        viewHolder.teamHallArea = (TextView) view.findViewById(R.id.teamHallArea);
        viewHolder.teamHallPeople = (TextView) view.findViewById(R.id.teamHallPeople);
        viewHolder.teamHallApply = (TextView) view.findViewById(R.id.teamHallApply);
        viewHolder.teamHallChat = (TextView) view.findViewById(R.id.teamHallChat);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        // Nothing is bound while the list is empty.
        if (lists.size() == 0)
            return;
        Holder holder = (Holder) viewHolder;
        TeamLeague teamLeague = lists.get(position);
        holder.teamHallTitle.setText(teamLeague.getParticipant().getTeamName());
        holder.teamHallPeople.setText(String.valueOf(teamLeague.getParticipant().getCountMember()));
        // A missing area clears the text, so a reused row does not show an earlier team's area.
        if (teamLeague.getParticipant().getTeamArea() != null)
            holder.teamHallArea.setText(teamLeague.getParticipant().getTeamArea().getName());
        else
            holder.teamHallArea.setText("");
        ImageUrl.displayImage(teamLeague.getParticipant().getTeamLogo(), holder.teamHallPicture, R.drawable.empty_1);
        // The invite mode hides both buttons; the other mode re-shows them, because a reused view
        // may have been hidden in an earlier bind.
        if (action != null && action.equals("invite")) {
            holder.teamHallChat.setVisibility(View.GONE);
            holder.teamHallApply.setVisibility(View.GONE);
        } else {
            holder.teamHallChat.setVisibility(View.VISIBLE);
            holder.teamHallApply.setVisibility(View.VISIBLE);
            holder.teamHallApply.setText(R.string.complete_match);
        }
        // Handlers are attached in both modes but can only be reached when the buttons are
        // visible; each one captures the final position of this bind.
        holder.teamHallApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickMatch(position);
            }
        });
        holder.teamHallChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toChat(position);
            }
        });
    }

    @Override
    public void updateAdapter(List<TeamLeague> lists) {
        // The base list is updated first, then the local field that getCount and setText read.
        super.updateAdapter(lists);
        this.lists = lists;
    }

    public static class Holder extends ViewHolder {
        public SimpleDraweeView teamHallPicture;// 球队头像
        public TextView teamHallTitle;// 球队名字
        public TextView teamHallArea;// 球队区域
        public TextView teamHallPeople;// 球队人数
        public TextView teamHallApply;// 提交成绩
        public TextView teamHallChat;// 聊天
    }

}
