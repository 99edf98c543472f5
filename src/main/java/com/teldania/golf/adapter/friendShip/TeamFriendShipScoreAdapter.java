/*
 * Draws a ranked list of users with alternating row backgrounds, medals for the first three
 * positions and a numeric rank after them, plus each user's picture and remark name. The local
 * list is set by updateAdapter, and setText reads it by position.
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
import com.teldania.golf.util.ImageUrl;

import java.util.List;

/**
 * 友谊赛 - 排名
 */
public class TeamFriendShipScoreAdapter extends BaseViewAdapter<User> {

    /**
     * Assigned only in updateAdapter; setText reads it without a null check.
     */
    private List<User> lists;

    public TeamFriendShipScoreAdapter(Context context, List<User> lists) {
        super(context, lists);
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
        Holder holder = (Holder) viewHolder;
        User user = lists.get(position);

        // Even positions are white and odd ones use the lh colour.
        if (position % 2 == 0) {
            holder.allPlayersBG.setBackgroundResource(R.color.white);
        } else {
            holder.allPlayersBG.setBackgroundResource(R.color.lh);
        }
        // Positions 0 to 2 show a medal and hide the rank text; from position 3 on, the rank is
        // the position plus one, so the fourth row reads "4".
        if (position < 3) {
            holder.allPlayersMedals.setVisibility(View.VISIBLE);
            holder.allPlayersRanking.setVisibility(View.GONE);
        } else {
            holder.allPlayersMedals.setVisibility(View.GONE);
            String ranking = String.valueOf(position + 1);
            holder.allPlayersRanking.setText(ranking);
            holder.allPlayersRanking.setVisibility(View.VISIBLE);
        }
        // Medal images are set only for the first three rows; later rows hide the medal view.
        if (position == 0) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_gold);
        } else if (position == 1) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_silver);
        } else if (position == 2) {
            holder.allPlayersMedals.setImageResource(R.drawable.prize_bronze);
        }

        // The team avatar drawable is passed along with the user's picture as the fallback image.
        ImageUrl.displayImage(user.getMainPicture(), holder.allPlayersPicture, R.drawable.avatar_team);
        holder.allPlayersTitle.setText(getValue(user.getRemarkName()));
    }

    /**
     * Turns a null string into an empty one so the title view is never given null; any other value
     * is returned unchanged.
     */
    public String getValue(String params) {
        if (params == null) {
            return "";
        } else {
            return params;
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
    public void updateAdapter(List<User> lists) {
        super.updateAdapter(lists);
        // Assigning the field here is what lets getCount and setText see any data.
        this.lists = lists;
    }
}
