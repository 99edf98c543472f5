/*
 * Binds Team rows into the adapter_team_list layout through BaseViewAdapter, which takes the row
 * layout from setLayoutXml, gathers each row's views into a Holder in setView, and fills them for
 * a position in setText. A screen picks a mode first. setType(String, TeamListener) drives the
 * accept and cancel buttons through TeamListener. setType(TeamListListener) shows the master and
 * default buttons and sends their taps to TeamListListener. setText calls type.equals, so one of
 * the setType overloads must run before the first row is bound. Clicks report only the row
 * position, so callers look the Team up in their own list.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.TeamListListener;
import com.teldania.golf.listener.TeamListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamAdapter extends BaseViewAdapter<Team> implements Const {
    public static final String TAG = "TeamAdapter";

    /**
     * Row mode: only the exact string "INVATION" shows accept and cancel; any other value shows
     * the more view instead.
     */
    private String type;
    /**
     * The same list handed to the base class, kept here so getCount and setText can index it;
     * updateAdapter replaces both together.
     */
    private List<Team> lists;
    private TeamListener listener;
    /**
     * Set only by setType(TeamListListener); whether it is null alone decides if the master and
     * default buttons show.
     */
    private TeamListListener listListener;

    /**
     * The DataManager argument is accepted but not stored.
     */
    public TeamAdapter(Context context, List<Team> lists, DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
    }

    /**
     * Invitation mode: setText compares type with "INVATION", and listener receives the invitation
     * and refuse taps for a row's position.
     */
    public void setType(String type, TeamListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * The list of my teams: no invitation actions; each row offers set-as-master and set-as-default,
     * which go to the TeamListListener.
     */
    public void setType(TeamListListener listListener) {
        // A non-null value keeps setText's type.equals call from failing; it never equals
        // "INVATION", so rows show the more view.
        this.type = "";
        this.listListener = listListener;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        // Looks up all nine row views once per inflated row, so setText only sets content and
        // visibility.
        Holder viewHolder = new Holder();
        viewHolder.image = (MyImageView) convertView.findViewById(R.id.image);
        viewHolder.teamTitle = (TextView) convertView.findViewById(R.id.team_title);
        viewHolder.teamArea = (TextView) convertView.findViewById(R.id.team_area);
        viewHolder.teamPerson = (TextView) convertView.findViewById(R.id.team_person);
        viewHolder.tvAccept = (TextView) convertView.findViewById(R.id.tv_accept);
        viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
        viewHolder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
        viewHolder.tvMaster = (TextView) convertView.findViewById(R.id.tv_master);
        viewHolder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        // With an empty list nothing is bound, so lists.get(position) is never reached.
        if (lists.size() != 0) {
            Team team = lists.get(position);
            Holder holder = (Holder) viewHolder;
            // url stays empty when the logo or its raw URL is null, and an empty or null url falls
            // back to the bundled act_default image instead of going to ImageLoader.
            String url = "";
            if (null != team.getTeamLogo() && null != team.getTeamLogo().getRawPicAccessUrl()) {
                url = team.getTeamLogo().getRawPicAccessUrl();
            }
            if (url != null && !url.equals("")) {
                ImageLoader.getInstance().displayImage(url, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.act_default);
            }

            holder.teamTitle.setText(team.getTeamName());

            // Both branches set the text, so no area from an earlier bind of this view is left
            // behind.
            if (team.getTeamArea() != null && team.getTeamArea().getName() != null) {
                holder.teamArea.setText(team.getTeamArea().getName());
            } else {
                holder.teamArea.setText("");
            }

            // Member count, a space, then the localized unit; a countMember of 12 shows as "12 "
            // followed by the ren string.
            holder.teamPerson.setText(team.getCountMember() + " " + context.getString(R.string.ren));
            if (type.equals("INVATION")) {
                holder.tvAccept.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.VISIBLE);
                holder.tvMore.setVisibility(View.GONE);
            } else {
                holder.tvAccept.setVisibility(View.GONE);
                holder.tvMore.setVisibility(View.VISIBLE);
                holder.tvCancel.setVisibility(View.GONE);
            }

            // Listeners are attached on every bind, even while hidden, and each captures the final
            // position so a tap reports the row it was bound for.
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.invitation(position);
                }
            });
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.refuse(position);
                }
            });
            // Visibility follows listListener, not type, so these two buttons show only after
            // setType(TeamListListener) has been called.
            holder.tvMaster.setVisibility(listListener != null ? View.VISIBLE : View.GONE);
            holder.tvDefault.setVisibility(listListener != null ? View.VISIBLE : View.GONE);
            holder.tvMaster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The second argument tells the listener which flag to set: "MASTER" here and
                    // "DEFAULT" for the next button.
                    listListener.markAsMasterOrDefault(position, "MASTER");
                }
            });
            holder.tvDefault.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listListener.markAsMasterOrDefault(position, "DEFAULT");
                }
            });
        }
    }

    private class Holder extends ViewHolder {
        public MyImageView image;
        public TextView teamTitle, teamArea, teamPerson, tvMore, tvAccept, tvCancel, tvMaster, tvDefault;
    }

    @Override
    public void updateAdapter(List<Team> lists) {
        // The base class gets the new list first, then the local field points at it, so getCount
        // and setText read the list the base class now holds.
        super.updateAdapter(lists);
        this.lists = lists;
    }
}
