/*
 * Binds a list of Course objects to rows. The base adapter inflates the layout named by
 * setLayoutXml(), gets a holder from setView() and fills it in setText(). Each row shows the name,
 * the address, the distance with a unit string from resources, the phone number and the course's
 * first picture.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.util.ImageUrl;

import java.util.ArrayList;
import java.util.List;

public class NearCourseAdapter extends BaseViewAdapter<Course> {

    public final static String TAG = "NearCourseAdapter";
    private Activity act;
    /**
     * Kept alongside the base class's copy, and getCount() and setText() read it, so
     * updateAdapter() replaces both.
     */
    private List<Course> dataList;
    private StringBuffer sb;
    private String gongli;

    public NearCourseAdapter(Activity act, ArrayList<Course> dataList, DataManager d) {
        super(act, d, dataList);
        this.act = act;
        this.dataList = dataList;
        sb = new StringBuffer();
        gongli = act.getResources().getString(R.string.gongli);
    }

    public void updateAdapter(ArrayList<Course> list) {
        super.updateAdapter(list);
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_near_course;
    }

    @Override
    public ViewHolder setView(View v, int position) {
        Holder h = new Holder();
        h.courseImage = (SimpleDraweeView) v.findViewById(R.id.courseImage);
        h.courseName = (TextView) v.findViewById(R.id.courseName);
        h.courseDate = (TextView) v.findViewById(R.id.courseDate);
        h.courseAddress = (TextView) v.findViewById(R.id.courseAddress);
        h.coursePhone = (TextView) v.findViewById(R.id.coursePhone);
        return h;
    }

    @Override
    public void setText(View v, int position, ViewHolder h) {
        // Guards against binding when the list is empty.
        if (dataList.size() == 0)
            return;

        Holder hd = (Holder) h;
        Course c = dataList.get(position);
        hd.courseName.setText(c.getCourseName());
        hd.courseDate.setText(c.getAddress());
        // One buffer serves every row, so it is cleared first. A distance of 3.5 becomes "3.5 "
        // followed by the unit string.
        sb.delete(0, sb.length());
        sb.append(c.getDistance()).append(" ").append(gongli);
        hd.courseAddress.setText(sb.toString());
        hd.coursePhone.setText(c.getTel());

        // Stays null when the course has no pictures, and the empty_1 drawable is passed along
        // with it.
        String url = null;
        if (c.getPictures() != null && c.getPictures().size() > 0) {
            url = c.getPictures().get(0).getRawPicAccessUrl();
        }
        ImageUrl.displayImage(url, hd.courseImage, R.drawable.empty_1);
    }

    private static class Holder extends ViewHolder {
        public SimpleDraweeView courseImage;
        public TextView courseName, courseDate, coursePhone, courseAddress;
    }
}
