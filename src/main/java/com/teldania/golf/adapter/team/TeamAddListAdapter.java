/*
 * Lists a team's User members in adapter_team_add_list with avatar, remark name, a duty badge, a
 * divider and a delete icon. The constructor reads the current user's id from DataManager temp
 * data, and setPos decides whether delete icons may show. Taps on a delete icon go to
 * QuizAdapterListener.execution with the tapped view and the row position.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamAddListAdapter extends BaseViewAdapter<User> implements Const {


    private List<User> lists;
    private QuizAdapterListener listener;
    private DataManager dataManager;
    /**
     * Only -1 allows delete icons, and then only on rows other than the current user's; any other
     * value hides them on every row. It is 0 until setPos is called, which hides them.
     */
    private int pos;
    /**
     * The current user's id as a string, read once at construction and compared with each row's
     * id.
     */
    private String userId;

    public TeamAddListAdapter(Context context, List<User> lists,
                              DataManager dataManager) {
        super(context, lists);
        this.lists = lists;
        this.dataManager = dataManager;
        // Read once here, so a later change to the stored "id" is not seen by this adapter.
        userId = dataManager.readTempData("id");
    }

    public void setListener(QuizAdapterListener listener) {
        this.listener = listener;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_team_add_list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View convertView, int position) {
        Holder viewHolder = new Holder();
        viewHolder.tv_image = (MyImageView) convertView
                .findViewById(R.id.tv_image);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tv_delete = (ImageView) convertView
                .findViewById(R.id.tv_delete);
        viewHolder.tv_duty = (TextView) convertView.findViewById(R.id.tv_duty1);
        viewHolder.line = (TextView) convertView.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            Holder holder = (Holder) viewHolder;
            final User data = lists.get(position);
            holder.tv_title.setText(data.getRemarkName());

            //无论是邀请建队 还是编辑队伍自己都不可删除
            if (pos == -1) {
                // data.getId() + "" turns an id of 42 into "42" so it can be compared with the
                // stored string userId.
                if (userId.equals(data.getId() + "")) {
                    holder.tv_delete.setVisibility(View.GONE);
                } else {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }

            // The divider is hidden only on the last row; with 3 users, positions 0 and 1 show it
            // and position 2 does not.
            if (position == lists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // The 280x280 avatar URL is loaded only when non-null and non-empty; otherwise the
            // bundled head_default image is shown.
            if (data.getMainPicture() != null && data.getMainPicture().getUrl_280_280() != null && !data.getMainPicture().getUrl_280_280().equals("")) {
                String url = data.getMainPicture().getUrl_280_280();
                ImageLoader.getInstance().displayImage(url, holder.tv_image);
            } else {
                holder.tv_image.setImageResource(R.drawable.head_default);
            }

            GradientDrawable myGrad = (GradientDrawable) holder.tv_duty
                    .getBackground().mutate();
            myGrad.setColor(Color.YELLOW);

            // Only an exact "BUILDER" duty gets the builder label with corners_team_tip; every
            // other value shows the admin label with corners_team_gtip.
            if (data.getTeamDuty().equals("BUILDER")) {
                holder.tv_duty.setText(R.string.team_builder);
                holder.tv_duty
                        .setBackgroundResource(R.drawable.corners_team_tip);
            } else {
                holder.tv_duty.setText(R.string.team_admin);
                holder.tv_duty
                        .setBackgroundResource(R.drawable.corners_team_gtip);
            }

            // The listener is attached even when the icon is hidden; it passes the tapped view and
            // the captured row position.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.execution(v, position);
                }
            });

        }
    }

    private class Holder extends ViewHolder {
        public MyImageView tv_image;
        public TextView tv_title;
        private TextView tv_duty;
        public ImageView tv_delete;
        public TextView line;
    }

    @Override
    public void updateAdapter(List<User> lists) {
        // The base class is updated first and the local field follows, so getCount, the last-row
        // divider check and setText use the new list.
        super.updateAdapter(lists);
        this.lists = lists;
    }
}
