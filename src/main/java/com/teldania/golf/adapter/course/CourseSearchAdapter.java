/*
 * Reuses CourseAdapter's layout, holder and binding without change for course search results;
 * setText only delegates to the parent.
 */
package com.teldania.golf.adapter.course;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.model.course.Course;

import java.util.List;

/**
 * 
 * <P>
 * Description: 球场搜索适配器
 * </P>
 * 
 */
public class CourseSearchAdapter extends CourseAdapter {

    private List<Course> lists;

    public CourseSearchAdapter(Context context, List<Course> lists) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        super.setText(view, position, viewHolder);
    }

    @Override
    public void updateAdapter(List<Course> lists) {
        super.updateAdapter(lists);
        // Keeps this class's own lists field in step after the parent has replaced its lists.
        this.lists = lists;
    }

}
