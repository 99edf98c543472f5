/*
 * Draws a ranking list of Prize entries, each either a team or a single player, with medals on the
 * first three rows and a numeric rank after them. The local list is assigned only in
 * updateAdapter, so setText draws nothing until that has been called. setIsNetScore chooses
 * whether the number column shows net score or gross for rows bound after the call.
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

/**
 * 友谊赛 - 排名
 */
public class TeamFriendShipPrizeAdapter extends BaseViewAdapter<Prize> {

    private List<Prize> lists;
    /**
     * Defaults to false, which shows gross scores.
     */
    private boolean isNetScore;

    public TeamFriendShipPrizeAdapter(Context context, List<Prize> lists) {
        super(context, lists);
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
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.allPlayersPicture = ((SimpleDraweeView) view
                .findViewById(R.id.allPlayersPicture));
        viewHolder.allPlayersRanking = ((TextView) view
                .findViewById(R.id.allPlayersRanking));
        viewHolder.allPlayersTitle = ((TextView) view
                .findViewById(R.id.allPlayersTitle));
        viewHolder.allPlayersNumber = ((TextView) view
                .findViewById(R.id.allPlayersNumber));
        viewHolder.allPlayersMedals = ((ImageView) view
                .findViewById(R.id.allPlayersMedals));
        viewHolder.allPlayersBG = ((RelativeLayout) view
                .findViewById(R.id.allPlayersBG));
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        // The list is null until updateAdapter runs, so nothing is drawn before then.
        if (lists != null) {
            Holder holder = (Holder) viewHolder;
            Prize prize = lists.get(position);

            // Even positions get a white background and odd ones the lh colour, which gives
            // alternating stripes.
            if (position % 2 == 0) {
                holder.allPlayersBG.setBackgroundResource(R.color.white);
            } else {
                holder.allPlayersBG.setBackgroundResource(R.color.lh);
            }
            // Rows 0 to 2 show a medal instead of a number; from row 3 the rank is the position
            // plus one, so position 3 shows "4".
            if (position < 3) {
                holder.allPlayersMedals.setVisibility(View.VISIBLE);
                holder.allPlayersRanking.setVisibility(View.GONE);
            } else {
                holder.allPlayersMedals.setVisibility(View.GONE);
                String ranking = String.valueOf(position + 1);
                holder.allPlayersRanking.setText(ranking);
                holder.allPlayersRanking.setVisibility(View.VISIBLE);
            }
            // A medal image is set only for the first three rows; later rows hide the medal view,
            // so a stale image on a reused view stays out of sight.
            if (position == 0) {
                holder.allPlayersMedals
                        .setImageResource(R.drawable.prize_gold);
            } else if (position == 1) {
                holder.allPlayersMedals
                        .setImageResource(R.drawable.prize_silver);
            } else if (position == 2) {
                holder.allPlayersMedals
                        .setImageResource(R.drawable.prize_bronze);
            }

            // A null player marks a team entry: its logo, team name and a score from the expands
            // object are shown, with "0" when expands is null.
            if (prize.getPlayer() == null) {
                ImageUrl.displayImage(prize.getTeamLogo(), holder.allPlayersPicture, R.drawable.avatar_team);
                holder.allPlayersTitle.setText(prize.getTeamName());
                if (isNetScore) {
                    if (prize.getExpands() != null) {
                        holder.allPlayersNumber.setText(prize.getExpands().getNetScore());
                    } else {
                        holder.allPlayersNumber.setText("0");
                    }
                } else {
                    if (prize.getExpands() != null) {
                        holder.allPlayersNumber.setText(prize.getExpands().getGross());
                    } else {
                        holder.allPlayersNumber.setText("0");
                    }
                }
            } else {
                // For a player entry, the linked user supplies the picture and remark name;
                // without a user, the default team avatar and the player's nickname are used.
                User user = prize.getPlayer().getUser();
                if (user != null) {
                    ImageUrl.displayImage(user.getMainPicture(), holder.allPlayersPicture, R.drawable.avatar_team);
                    holder.allPlayersTitle.setText(user.getRemarkName());
                } else {
                    ImageUrl.displayImageId(R.drawable.avatar_team, holder.allPlayersPicture);
                    holder.allPlayersTitle.setText(prize.getPlayer().getNickName());
                }
                if (isNetScore) {
                    // The player's net score is passed to setText as it is, while gross is
                    // converted with String.valueOf first.
                    holder.allPlayersNumber.setText(prize.getNetScore());
                } else {
                    holder.allPlayersNumber.setText(String.valueOf(prize.getGross()));
                }
            }
        }
    }

    public static class Holder extends ViewHolder {
        public TextView allPlayersRanking;
        public SimpleDraweeView allPlayersPicture;
        public TextView allPlayersTitle;
        public TextView allPlayersNumber;
        public ImageView allPlayersMedals;
        public RelativeLayout allPlayersBG;
    }

    @Override
    public void updateAdapter(List<Prize> lists) {
        super.updateAdapter(lists);
        // Assigning the field here is what lets getCount and setText see any data.
        this.lists = lists;
    }
}
