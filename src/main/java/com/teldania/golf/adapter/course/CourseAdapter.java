/*
 * Binds a list of Course items to rows of the adapter_booking_item layout, showing each course's
 * first picture, name, address, distance, phone and a star rating. setView looks up the row's
 * views once into a Holder, and setText fills that holder from the course at the given position.
 * The local lists field mirrors the list given to the base class, and updateAdapter replaces both
 * so that counting and binding read the same data.
 */
package com.teldania.golf.adapter.course;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.widget.CustomRatingBarNews;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * <P>
 * Description: 球场列表适配器
 * </P>
 * 
 */
public class CourseAdapter extends BaseViewAdapter<Course> {

    /**
     * Same list that is handed to the base adapter; getCount and setText read this field, so it
     * has to be replaced whenever the base list is.
     */
    private List<Course> lists;

    public CourseAdapter(Context context, List<Course> lists) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_booking_item;
    }

    @Override
    public int getCount() {
        return getListCount(lists);
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        // An empty list binds nothing and leaves the row's views as they were.
        if (lists.size() != 0) {
            Course course = lists.get(position);
            Holder holder = (Holder) viewHolder;
            // Starts empty, so a course with a null or empty picture list passes this empty URL to
            // displayImage together with the empty_1 drawable.
            String url = "";
            if (course.getPictures() != null && course.getPictures().size() > 0) {
                url = course.getPictures().get(0).getRawPicAccessUrl();
            }
            ImageUrl.displayImage(url, holder.courseImage, R.drawable.empty_1);
            holder.courseName.setText(getValue(course.getCourseName()));
            holder.courseAddress.setText(getValue(course.getAddress()));
            // String.valueOf never returns null, so getValue has no effect here; a distance of 3.5
            // is shown as "3.5km".
            holder.courseDistance.setText(getValue(String.valueOf(course.getDistance())) + "km");
            holder.coursePhone.setText(getValue(course.getTel()));
            // The score is lowered by one and then rounded by the "0" pattern, which uses
            // half-even rounding: 4.6 becomes 3.6 and then "4", while 3.5 becomes 2.5 and then
            // "2". parseInt turns that text into the int passed to initPosition.
            holder.courseRatingbar.initPosition((Integer.parseInt(this.formatData(course.getCourseScore() - 1, "0"))));
        }
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.courseImage = (SimpleDraweeView) view.findViewById(R.id.courseImage);
        viewHolder.courseName = (TextView) view.findViewById(R.id.courseName);
        viewHolder.courseAddress = (TextView) view.findViewById(R.id.courseAddress);
        viewHolder.courseDistance = (TextView) view.findViewById(R.id.courseDistance);
        viewHolder.coursePhone = (TextView) view.findViewById(R.id.coursePhone);
        viewHolder.courseRatingbar = (CustomRatingBarNews) view.findViewById(R.id.courseRatingbar);
        return viewHolder;
    }

    /**
     * Maps null to an empty string so setText never receives null; any other string passes through
     * unchanged.
     */
    public String getValue(String params) {
        return params == null ? "" : params;
    }

    /**
     * 格式化数据
     * 
     */
    private String formatData(float param, String format) {
        DecimalFormat df = new DecimalFormat(format);
        return df.format(param);
    }

    @Override
    public void updateAdapter(List<Course> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private class Holder extends ViewHolder {
        public SimpleDraweeView courseImage;
        public TextView courseName;
        public TextView courseAddress;
        public TextView courseDistance;
        public TextView coursePhone;
        public CustomRatingBarNews courseRatingbar;
    }
}
