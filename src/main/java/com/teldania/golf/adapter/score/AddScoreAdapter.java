/*
 * Shows the golfers entered for scoring, each row with remark name, avatar, handicap and a tee
 * button coloured by the chosen tee. The tee colour name is looked up in the DataManager's colour
 * map; a golfer with no tee, or a tee whose colour is not in the map, gets a grey button prompting
 * to select a tee. Delete and tee taps are passed with the row position to the AddScoreListener,
 * which owns the actual changes. Like the other list adapters, it keeps its own list reference and
 * swaps it in updateAdapter.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.course.RgbColor;
import com.teldania.golf.model.course.Tee;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.ui.score.listener.AddScoreListener;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class AddScoreAdapter extends BaseViewAdapter<Golfer> implements Const {

    public static final String TAG = "AddScoreAdapter";

    private List<Golfer> lists;
    private AddScoreListener listener;
    private int footBack;
    private int footGrey;


    public AddScoreAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
        super(context, dataManager, lists);
        this.lists = lists;
        // Both colours are resolved once here rather than on every bind.
        footBack = context.getResources().getColor(R.color.foot_black);
        footGrey = context.getResources().getColor(R.color.foot_grey5);
    }

    public void setListener(AddScoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_add_score;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder holder = new Holder();
        holder.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        holder.tvHandicap = (TextView) view.findViewById(R.id.tvHandicap);
        holder.ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
        holder.tvTee = (TextView) view.findViewById(R.id.tvTee);
        // Layouts without a tee view leave myGrad null.
        if (holder.tvTee != null) {
            // mutate() gives this row its own drawable state, so setting the colour below does not
            // recolour every other view sharing the same background resource; the cast requires
            // that background to be a GradientDrawable.
            holder.myGrad = (GradientDrawable) holder.tvTee.getBackground().mutate();
        }
        return holder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder p) {
        if (lists.size() != 0) {
            final Holder holder = (Holder) p;
            final Golfer golfer = lists.get(position);
            User user = golfer.getPlayer().getUser();
            Tee tee = golfer.getTeeingGround();
            holder.tvUserName.setText(user.getRemarkName());
            ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
            if (tee != null) {
                // The map key is the tee's colour name, so a name missing from the map is handled
                // like an absent tee.
                RgbColor rgbColor = dataManager.getColorMap().get(tee.getColor());
                if (rgbColor == null) {
                    holder.myGrad.setColor(footGrey);
                    holder.tvTee.setTextColor(Color.WHITE);
                    holder.tvTee.setText(R.string.bt_select_tee);
                } else {
                    // A non-zero packed colour is used as is; zero falls back to the components,
                    // e.g. alpha 255, red 0, green 128, blue 0 gives 0xFF008000. A packed value of
                    // 0 therefore can never be shown directly.
                    if (rgbColor.getColorValue() != 0) {
                        holder.myGrad.setColor(rgbColor.getColorValue());
                    } else {
                        holder.myGrad.setColor(Color.argb(rgbColor.getAlpha(), rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue()));
                    }
                    // A white tee background gets the dark text colour so the label stays
                    // readable; every other colour uses white text.
                    if (tee.getColor().equals("WHITE")) {
                        holder.tvTee.setTextColor(footBack);
                    } else {
                        holder.tvTee.setTextColor(Color.WHITE);
                    }
                    holder.tvTee.setText(tee.getGroundName());
                }
            } else {
                holder.myGrad.setColor(footGrey);
                holder.tvTee.setTextColor(Color.WHITE);
                holder.tvTee.setText(R.string.bt_select_tee);
            }
            // The handicap is formatted into the score_user_handicap string resource with the
            // context kept by the superclass.
            holder.tvHandicap.setText(context.getString(R.string.score_user_handicap, user.getUserHandicap()));
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete is delegated with the bound position; the listener is expected to
                    // change the list and refresh the adapter.
                    listener.toDelete(position);
                }
            });
            holder.tvTee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tee view itself is passed along as well as the position.
                    listener.toTee(position, holder.tvTee);
                }
            });
        }
    }

    @Override
    public void updateAdapter(List<Golfer> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    public List<Golfer> getLists() {
        return lists;
    }

    public static class Holder extends ViewHolder {
        TextView tvDelete;
        TextView tvUserName;
        TextView tvHandicap;
        TextView tvTee;
        SimpleDraweeView ivHead;
        GradientDrawable myGrad;
    }
}
