/*
 * Binds TeamBall events into adapter_team_ball rows: title, course name, start time, a status
 * label, the first picture and, unless the team relation is "DEFAULT", the team name. The event
 * status code picks the label. For rows whose user relation is "INVITE", the status also picks
 * which of the refuse and register buttons show. Button taps go to TeamBallListener with only the
 * row position, so the caller looks the event up in its own list.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.TeamBallListener;
import com.teldania.golf.model.team.TeamBall;

import java.util.List;

public class TeamBallAdapter extends BaseViewAdapter<TeamBall> implements Const {
    /**
     * Kept locally for the localized prefix strings read in setText.
     */
    private Context context;
    private DataManager dataManager;
    private List<TeamBall> lists;
    private String type;
    private TeamBallListener listener;

    public TeamBallAdapter(Context context, List<TeamBall> lists, DataManager dataManager) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.dataManager = dataManager;
    }

    public void setListener(TeamBallListener listener) {
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_ball;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.teamTitle = (TextView) convertView.findViewById(R.id.teamTitle);
        viewHolder.teamContent = (TextView) convertView.findViewById(R.id.teamContent);
        viewHolder.teamPhoto = (ImageView) convertView.findViewById(R.id.teamPhoto);
        viewHolder.teamDate = (TextView) convertView.findViewById(R.id.teamDate);
        viewHolder.teamStatus = (TextView) convertView.findViewById(R.id.teamStatus);
        viewHolder.teamBallRefuse = (TextView) convertView.findViewById(R.id.teamBallRefuse);
        viewHolder.teamBallRegist = (TextView) convertView.findViewById(R.id.teamBallRegist);
        viewHolder.teamName = (TextView) convertView.findViewById(R.id.teamName);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            Holder holder = (Holder) viewHolder;

            TeamBall teamBallData = lists.get(position);

            // Localized prefixes are joined to raw model values, so the course name and start time
            // appear exactly as the model returns them.
            holder.teamContent.setText(context.getString(R.string.addres) + teamBallData.getGolfCourse().getCourseName());
            holder.teamTitle.setText(teamBallData.getTitle());
            holder.teamDate.setText(context.getString(R.string.near_datetime_title) + teamBallData.getStartTime());

            // Status codes are matched exactly. "ENDSIGUP" maps to status_5, while "OTHER" and any
            // code not listed both fall through to status_4.
            if (teamBallData.getEventStatus().equals("SIGNUPING")) {
                holder.teamStatus.setText(R.string.team_ball_status_1);
            } else if (teamBallData.getEventStatus().equals("MATCHING")) {
                holder.teamStatus.setText(R.string.team_ball_status_2);
            } else if (teamBallData.getEventStatus().equals("FINISH")) {
                holder.teamStatus.setText(R.string.team_ball_status_3);
            } else if (teamBallData.getEventStatus().equals("ENDSIGUP")) {
                holder.teamStatus.setText(R.string.team_ball_status_5);
            } else if (teamBallData.getEventStatus().equals("OTHER")) {
                holder.teamStatus.setText(R.string.team_ball_status_4);
            } else {
                holder.teamStatus.setText(R.string.team_ball_status_4);
            }

            // Only the first picture's 280x280 URL is used; a null list, an empty list, or a null
            // or empty URL all fall back to act_default.
            if (teamBallData.getPictures() != null && teamBallData.getPictures().size() > 0) {
                String imgUrl = teamBallData.getPictures().get(0).getUrl_280_280();
                if (imgUrl != null && !imgUrl.equals("")) {
                    ImageLoader.getInstance().displayImage(imgUrl, holder.teamPhoto);
                } else {
                    holder.teamPhoto.setImageResource(R.drawable.act_default);
                }
            } else {
                holder.teamPhoto.setImageResource(R.drawable.act_default);
            }
            // With the constant first, a null relation counts as not invited instead of throwing.
            if ("INVITE".equals(teamBallData.getUserEventRelation())) {

                // Invited rows show both buttons while sign-up is open, only refuse after sign-up
                // ends, and neither in any other status. INVISIBLE keeps the buttons' space, so
                // rows keep the same layout whichever buttons show.
                if (teamBallData.getEventStatus().equals("SIGNUPING")) {
                    holder.teamBallRefuse.setVisibility(View.VISIBLE);
                    holder.teamBallRegist.setVisibility(View.VISIBLE);
                } else if (teamBallData.getEventStatus().equals("ENDSIGUP")) {
                    holder.teamBallRefuse.setVisibility(View.VISIBLE);
                    holder.teamBallRegist.setVisibility(View.INVISIBLE);
                } else {
                    holder.teamBallRefuse.setVisibility(View.INVISIBLE);
                    holder.teamBallRegist.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.teamBallRefuse.setVisibility(View.INVISIBLE);
                holder.teamBallRegist.setVisibility(View.INVISIBLE);
            }

            // A "DEFAULT" team relation hides the team name; any other relation shows
            // getTeam().getTeamName().
            if (teamBallData.getTeamEventRelation().equals("DEFAULT")) {
                holder.teamName.setVisibility(View.GONE);
            } else {
                holder.teamName.setVisibility(View.VISIBLE);
                holder.teamName.setText(teamBallData.getTeam().getTeamName());
            }

            // Both listeners are attached on every bind, whatever their visibility, and pass the
            // captured row position to refuse or accept.
            holder.teamBallRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.refuse(position);
                }
            });
            holder.teamBallRegist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.accept(position);
                }
            });
        }
    }

    private class Holder extends ViewHolder {
        public TextView teamTitle, teamContent, teamDate, teamStatus, teamBallRefuse, teamBallRegist, teamName;
        public ImageView teamPhoto;
    }

    @Override
    public void updateAdapter(List<TeamBall> lists) {
        // The base class receives the new list first, then the local field is pointed at it so
        // getCount and setText agree with it.
        super.updateAdapter(lists);
        this.lists = lists;
    }

}
