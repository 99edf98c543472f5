/*
 * Lists teams in a team hall, each row showing the team logo, name, area, member count, an admin
 * badge and a join-status button. Status labels and colours are resolved once in the constructor.
 * setText picks the button's label, text colour and background from the team's status string. The
 * button's click handler compares the shown label with the apply-to-join string and only then
 * calls listener.execution(position), so the label also acts as the row's state. setListener
 * supplies that callback.
 */
package com.teldania.golf.adapter.friendShip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class TeamHallAdapter extends BaseViewAdapter<Team> {
    protected List<Team> lists;
    /**
     * Colour values resolved from resources once, then reused for the apply button's text on every
     * bind.
     */
    private int textDescription, footRange;
    /**
     * Button labels for the three states: not joined, joined (accepted) and applied but pending
     * (unHandled).
     */
    private String apply;
    private String accepted;
    private String unHandled;
    private ObjectListener listener;//报名监听

    /**
     * 球队大厅
     */
    public TeamHallAdapter(Context context, List<Team> lists) {
        super(context, lists);
        this.lists = lists;
        // Colours and strings are looked up once per adapter, not once per row.
        textDescription = context.getResources().getColor(R.color.text_description);
        footRange = context.getResources().getColor(R.color.foot_range);
        accepted = context.getString(R.string.team_ball_alread_join);
        unHandled = context.getString(R.string.has_applied_for);
        apply = context.getString(R.string.apply_to_join);
    }

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public int setLayoutXml() {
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
        viewHolder.teamHallView = view.findViewById(R.id.teamHallView);
        viewHolder.teamStatus = (TextView) view.findViewById(R.id.teamStatus);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() == 0)
            return;
        final Holder holder = (Holder) viewHolder;
        Team team = lists.get(position);
        ImageUrl.displayImage(team.getTeamLogo(), holder.teamHallPicture, R.drawable.empty_1);
        // getValue turns a null name or area into an empty string, so a reused row never keeps old
        // text.
        holder.teamHallTitle.setText(getValue(team.getTeamName()));
        if (team.getTeamArea() != null)
            holder.teamHallArea.setText(getValue(team.getTeamArea().getName()));
        else
            holder.teamHallArea.setText("");
        // Appending "" turns the member count into a string before display.
        holder.teamHallPeople.setText(team.getCountMember() + "");

        String status;

        // ACCEPTED gives the joined label on a grey oval, UN_HANDLED gives the applied label in
        // white, and any other value, including null, gives the apply label with the footRange
        // colour.
        if (team.getStatus() != null && team.getStatus().equals("ACCEPTED")) {//status == ACCEPTED,已加入
            status = accepted;
            holder.teamHallApply.setTextColor(textDescription);
            holder.teamHallApply.setBackgroundResource(R.drawable.corners_oval_grey);
        } else if (team.getStatus() != null && team.getStatus().equals("UN_HANDLED")) {//status == UN_HANDLED,已申请
            status = unHandled;
            holder.teamHallApply.setTextColor(Color.WHITE);
            holder.teamHallApply.setBackgroundResource(R.drawable.corners_oval_range_line_white);
        } else {//未报名
            status = apply;
            holder.teamHallApply.setTextColor(footRange);
            holder.teamHallApply.setBackgroundResource(R.drawable.corners_oval_range);
        }
        // The badge is shown only when duty is BUILDER or ADMIN; a null or any other duty hides
        // it.
        if (team.getDuty() != null && (team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN"))) {
            holder.teamStatus.setVisibility(View.VISIBLE);
        } else {
            holder.teamStatus.setVisibility(View.GONE);
        }

        holder.teamHallApply.setText(status);
        // A new handler replaces the old one on every bind and captures this row's position.
        holder.teamHallApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = holder.teamHallApply.getText().toString();
                // Only a row whose label is the apply string reaches the listener; for example, an
                // ACCEPTED row shows the joined label, so its click is ignored.
                if (title.equals(context.getString(R.string.apply_to_join))) {
                    listener.execution(position);
                }
            }
        });
    }

    /**
     * Returns the string as given, or an empty string for null.
     */
    public String getValue(String strings) {
        if (strings == null)
            return "";
        return strings;
    }

    @Override
    public void updateAdapter(List<Team> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    public static class Holder extends ViewHolder {
        public SimpleDraweeView teamHallPicture;// 球队头像
        public TextView teamHallTitle;// 球队名字
        public TextView teamHallArea;// 球队区域
        public TextView teamHallPeople;// 球队人数
        public TextView teamHallApply;// 申请加入
        public View teamHallView;
        public TextView teamStatus;
    }

}
