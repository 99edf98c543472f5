/*
 * Binds a ranked list of Prize entries to leaderboard rows. Each row gets a striped background, a
 * medal for the first three places or a one-based rank number after that, and either a team or a
 * single player, depending on whether the entry has a player. The isNetScore flag is set through
 * setIsNetScore and read on every bind, so it picks net or gross figures for all rows bound after
 * it changes. The list is held both by the base class and in the local field; the constructor and
 * updateAdapter keep the two in step.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.model.User;
import com.teldania.golf.model.teamLeague.Prize;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class TeamFriendShipTeamAdapter extends BaseViewAdapter<Prize> {
    /**
     * Rows are read from this field, not from the base class, so getCount and setText only see a
     * new list once updateAdapter has assigned it.
     */
    private List<Prize> lists;
    /**
     * False until setIsNetScore is called, so gross scores are shown by default.
     */
    private boolean isNetScore;

    public TeamFriendShipTeamAdapter(Context context, List<Prize> lists) {
        super(context, lists);
        this.lists = lists;
    }

    public void setIsNetScore(boolean isNetScore) {
        this.isNetScore = isNetScore;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_friend_ship_score;
    }

    @Override
    public ViewHolder setView(View v, int position) {
        Holder viewHolder = new Holder();
        viewHolder.allPlayersPicture = (SimpleDraweeView) v.findViewById(R.id.allPlayersPicture);
        viewHolder.allPlayersRanking = (TextView) v.findViewById(R.id.allPlayersRanking);
        viewHolder.allPlayersTitle = (TextView) v.findViewById(R.id.allPlayersTitle);
        viewHolder.allPlayersNumber = (TextView) v.findViewById(R.id.allPlayersNumber);
        viewHolder.allPlayersMedals = (ImageView) v.findViewById(R.id.allPlayersMedals);
        viewHolder.allPlayersBG = (RelativeLayout) v.findViewById(R.id.allPlayersBG);
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        // The list is null when the adapter was given none and updateAdapter has not been called;
        // until then rows are left unbound.
        if (lists == null)
            return;
        Holder holder = (Holder) viewHolder;
        Prize prize = lists.get(position);
        // Position parity alternates the background: 0 is white, 1 uses lh, 2 is white again, and
        // so on.
        if (position % 2 == 0) {
            holder.allPlayersBG.setBackgroundResource(R.color.white);
        } else {
            holder.allPlayersBG.setBackgroundResource(R.color.lh);
        }
        // Positions 0 to 2 show a medal and hide the rank text; from position 3 on, the rank is
        // position plus one (position 3 shows "4").
        if (position < 3) {
            holder.allPlayersMedals.setVisibility(View.VISIBLE);
            holder.allPlayersRanking.setVisibility(View.GONE);
        } else {
            holder.allPlayersMedals.setVisibility(View.GONE);
            String ranking = String.valueOf(position + 1);
            holder.allPlayersRanking.setText(ranking);
            holder.allPlayersRanking.setVisibility(View.VISIBLE);
        }
        // The medal image is chosen only for the first three positions; on later rows the medal
        // view is hidden, so whatever image it holds is never seen.
        if (position == 0) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_gold);
        } else if (position == 1) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_silver);
        } else if (position == 2) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_bronze);
        }
        // An entry with no player is taken as a team, showing the team logo and name with the
        // score read from its expands object.
        if (prize.getPlayer() == null) {// 球队排名
            ImageUrl.displayImage(prize.getTeamLogo(), holder.allPlayersPicture, R.drawable.empty_1);
            holder.allPlayersTitle.setText(prize.getTeamName());
            // When expands is missing, the score is set to "0" instead of being skipped, so the
            // row always gets a fresh value.
            if (isNetScore) {
                if (prize.getExpands() != null)
                    holder.allPlayersNumber.setText(prize.getExpands().getNetScore());
                else
                    holder.allPlayersNumber.setText("0");
            } else {
                if (prize.getExpands() != null)
                    holder.allPlayersNumber.setText(prize.getExpands().getGross());
                else
                    holder.allPlayersNumber.setText("0");
            }
        } else {// 选手排名
            // For a player, a linked user supplies the picture and remark name; without one, the
            // row falls back to the avatar_team drawable and the player's nickname.
            User user = prize.getPlayer().getUser();
            if (user != null) {
                ImageUrl.displayImage(user.getMainPicture(), holder.allPlayersPicture, R.drawable.avatar_team);
                holder.allPlayersTitle.setText(user.getRemarkName());
            } else {
                ImageUrl.displayImageId(R.drawable.avatar_team, holder.allPlayersPicture);
                holder.allPlayersTitle.setText(prize.getPlayer().getNickName());
            }

            if (isNetScore) {
                // The net score is set as returned, while the gross value goes through
                // String.valueOf before display.
                holder.allPlayersNumber.setText(prize.getNetScore());
            } else {
                holder.allPlayersNumber.setText(String.valueOf(prize.getGross()));
            }
        }
    }

    @Override
    public void updateAdapter(List<Prize> lists) {
        super.updateAdapter(lists);
        // The list field is assigned here and in the constructor.
        this.lists = lists;
    }

    /**
     * Holds the views found in setView; setText casts the ViewHolder it receives back to this type
     * to fill them.
     */
    public static class Holder extends ViewHolder {
        public SimpleDraweeView allPlayersPicture;// 选手头像
        public TextView allPlayersRanking;// 排名
        public TextView allPlayersTitle;// 选手名字
        public TextView allPlayersNumber;// 选手成绩
        public ImageView allPlayersMedals;// 奖牌
        public RelativeLayout allPlayersBG;// 背景
    }
}
