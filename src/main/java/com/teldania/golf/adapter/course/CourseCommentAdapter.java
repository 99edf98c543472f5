/*
 * Binds CourseComment items to the adapter_course_comment layout, showing the commenting user's
 * avatar, remark name and level, the comment text, its formatted update time, a star rating and an
 * optional grid of attached pictures. setView collects the row's views into a Holder, and setText
 * fills them from the comment at the given position, reading the user through getUser. The
 * DataManager passed in goes to the base class and is later handed to the picture grid.
 * updateAdapter swaps both the base list and the local lists field.
 */
package com.teldania.golf.adapter.course;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.course.CourseComment;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.widget.CustomRatingBarNews;
import com.teldania.golf.widget.GridViewLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * <P>
 * Description: 球场评论适配器
 * </P>
 * 
 */
public class CourseCommentAdapter extends BaseViewAdapter<CourseComment> {

    private List<CourseComment> lists;

    public CourseCommentAdapter(Context context, DataManager dataManager, List<CourseComment> lists) {
        super(context, dataManager, lists);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_course_comment;
    }

    @Override
    public int getCount() {
        // Counts the local list, so that list has to stay in step with the base list through
        // updateAdapter.
        return lists.size();
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            CourseComment courseComment = lists.get(position);
            User user = courseComment.getUser();
            Holder holder = (Holder) viewHolder;
            holder.userName.setText(user.getRemarkName());
            holder.courseLevel.setText(user.getUserLevel());
            holder.courseComment.setText(courseComment.getComment());
            holder.openDate.setText(courseComment.getPrettyUpdateTime());
            // The rate is reduced by one and rounded half-even by the "0" pattern: a rate of 5.0
            // gives "4", and a rate of 2.5 gives 1.5 and then "2".
            holder.rateBar.initPosition((Integer.parseInt(this.formatData(courseComment.getRate() - 1.0F, "0"))));
            ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
            // The grid is shown only for a non-null, non-empty picture list and is set to GONE
            // otherwise; both branches set visibility, so a row never keeps the state left by an
            // earlier bind.
            if (courseComment.getPictures() != null && courseComment.getPictures().size() > 0) {
                // The grid receives the data manager, the pictures, and a pixel size read from the
                // height_70 dimension.
                holder.layout.setParam(dataManager, courseComment.getPictures(),
                        context.getResources().getDimensionPixelSize(R.dimen.height_70));
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
        viewHolder.userName = (TextView) view.findViewById(R.id.userName);
        viewHolder.courseLevel = (TextView) view.findViewById(R.id.courseLevel);
        viewHolder.openDate = (TextView) view.findViewById(R.id.openDate);
        viewHolder.courseComment = (TextView) view.findViewById(R.id.courseComment);
        // The rating bar is found by the courseRatingbar id, the same id CourseAdapter uses for
        // its rating bar.
        viewHolder.rateBar = (CustomRatingBarNews) view.findViewById(R.id.courseRatingbar);
        viewHolder.layout = (GridViewLayout) view.findViewById(R.id.gridviewLayout);
        return viewHolder;
    }

    /**
     * 格式化数据
     * 
     */
    private String formatData(float param, String format) {
        DecimalFormat df = new DecimalFormat(format);
        String params = df.format(param);
        return params;
    }

    @Override
    public void updateAdapter(List<CourseComment> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private class Holder extends ViewHolder {
        public SimpleDraweeView ivHead;
        public TextView userName;
        public TextView courseLevel;
        public CustomRatingBarNews rateBar;
        public TextView courseComment;
        public TextView openDate;
        public GridViewLayout layout;
    }
}
