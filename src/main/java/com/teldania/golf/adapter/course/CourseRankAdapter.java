/*
 * Fills leaderboard rows of the adapter_course_rank layout from Golfer entries, showing avatar,
 * remark name, gross score, creation time and a rank number. setView gathers the row's views into
 * a Holder, and setText binds the golfer at the given position, reading the user through
 * golfer.getPlayer().getUser(). updateAdapter replaces both the base list and the local lists
 * field that getCount and setText read.
 */
package com.teldania.golf.adapter.course;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

/**
 * 
 * <P>
 * Description: 记分牌排行榜适配器
 * </P>
 * 
 */
public class CourseRankAdapter extends BaseViewAdapter<Golfer> {

    private List<Golfer> lists;

    public CourseRankAdapter(Context context, List<Golfer> lists) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_course_rank;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
        viewHolder.tvOrder = (TextView)view.findViewById(R.id.tvOrder);
        viewHolder.userName = (TextView) view.findViewById(R.id.userName);
        viewHolder.openDate = (TextView) view.findViewById(R.id.openDate);
        viewHolder.courseScore = (TextView) view.findViewById(R.id.courseScore);
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        // Nothing is bound when the list is empty.
        if (lists.size() != 0) {
            Holder holder = (Holder) viewHolder;
            Golfer golfer = lists.get(position);
            User user = golfer.getPlayer().getUser();
            // A golfer without a user still gets a row: the avatar_team drawable is set by
            // resource id and the name is set to empty, so both branches set the avatar and the
            // name.
            if(user != null){
                ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
                holder.userName.setText(user.getRemarkName());
            }else{
                ImageUrl.displayImageId(R.drawable.avatar_team, holder.ivHead);
                holder.userName.setText("");
            }
            holder.courseScore.setText(String.valueOf(golfer.getGross()));
            holder.openDate.setText(golfer.getCreateTime());
            // Rank numbers start at 4, so position 0 shows "4" and position 2 shows "6".
            holder.tvOrder.setText(String.valueOf(position+4));
        }
    }

    @Override
    public void updateAdapter(List<Golfer> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private class Holder extends ViewHolder {
        public SimpleDraweeView ivHead;
        public TextView tvOrder;
        public TextView userName;
        public TextView openDate;
        public TextView courseScore;
    }
}
