/*
 * Lets the user pick a sub-club from two side-by-side lists for the course passed in the intent.
 * onCreate injects the views and builds the controller with that course. It then creates two empty
 * adapters, hands them to the controller and finally asks the controller to load the lists. Each
 * adapter records one selected position, with -1 meaning none, and selectClub keeps the two lists'
 * choices consistent. The complete button sends the chosen items to the next screen as club_first
 * and club_second.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.CourseClubAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.course.SubClub;
import com.teldania.golf.ui.score.controller.CourseClubController;
import com.teldania.golf.util.AppUtil;

public class CourseClubActivity extends BaseActivity implements Const {

    public static final String TAG = "CourseClubActivity";

    @InjectView(R.id.courseName)        TextView courseName;
    @InjectView(R.id.lListView)         ListView lListView;
    @InjectView(R.id.rListView)         ListView rListView;

    private Course course;
    private CourseClubController controller;
    private CourseClubAdapter lAdapter, rAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_club);
        ButterKnife.inject(this);
        initBar();
        initData();
        initView();
        // Runs last, once both adapters have been handed to the controller through setClubView.
        controller.getClubLists();
    }

    private void initData(){
        controller = new CourseClubController(this, dataManager);
        // The launching intent must carry a course extra, because initView reads course right
        // after this.
        course = (Course)getIntent().getExtras().get("course");
        controller.setCourseData(course);
    }

    private void initView(){
        titleBar.setText(R.string.near_club);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.okay_2);
        courseName.setText(course.getCourseName());
        // Both adapters start without a list and are filled later through the controller.
        lAdapter = new CourseClubAdapter(getActivity(), null);
        lListView.setAdapter(lAdapter);
        rAdapter = new CourseClubAdapter(getActivity(), null);
        rListView.setAdapter(rAdapter);
        controller.setClubView(lAdapter, rAdapter);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        lListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClub(lAdapter, position, rAdapter);
            }
        });
        rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClub(rAdapter, position, lAdapter);
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one list needs a selection. A -1 last position means that list has
                // none.
                if(lAdapter.getLastPosition() == -1 && rAdapter.getLastPosition() == -1){
                    showToast(R.string.please_select_club_and_tee);
                }else {
                    Bundle bundle = new Bundle();
                    if (lAdapter.getLastPosition() != -1) {
                        // The selected SubClub is cast to Parcelable, so it must implement it at
                        // runtime.
                        bundle.putParcelable("club_first", (Parcelable) lAdapter.getLists().get(lAdapter.getLastPosition()));
                    }
                    if (rAdapter.getLastPosition() != -1) {
                        bundle.putParcelable("club_second", (Parcelable) rAdapter.getLists().get(rAdapter.getLastPosition()));
                    }
                    cometoActivity(bundle, 23);
                }
            }
        });
    }

    // a club chosen in one list must match the club already chosen in the other list
    private void selectClub(CourseClubAdapter adapter1, int positon1, CourseClubAdapter adapter2){
        // subClub2 is the item already selected in the tapped list. Tapping that same position
        // toggles it. For example, with left item 5 selected, tapping it again clears it and sets
        // the position to -1. Tapping left item 5 while left item 2 is selected and the right list
        // is empty clears item 2, selects item 5 and sets the position to 5.
        SubClub subClub1 = adapter1.
                getLists().get(positon1);
        SubClub subClub2 = null;
        if(adapter1.getLastPosition() != -1) {
            subClub2 = adapter1.
                    getLists().get(adapter1.getLastPosition());
        }
        if(positon1 == adapter1.getLastPosition()){
            chekcClub(subClub1, positon1, adapter1);
        }else {
            if (adapter2.getLastPosition() != -1) {
                SubClub subClub3 = adapter2.
                        getLists().get(adapter2.getLastPosition());
                // Uses SubClub.equals. On a mismatch the tapped item's flag is cleared and the
                // method returns without refreshing the adapter.
                if (!subClub1.equals(subClub3)) {
                    showToast(R.string.select_subClub_error);
                    subClub1.setIsSelect(false);
                    return;
                }
            }
            if (subClub2 != null && subClub2.isSelect()) {
                subClub2.setIsSelect(false);
            }

            chekcClub(subClub1, positon1, adapter1);
        }
        // Redraws the tapped list so that the changed select flags show.
        adapter1.updateAdapter(adapter1.getLists());
    }

    /**
     * Toggles the item's flag and the adapter's last position together, so the two stay in step.
     */
    private void chekcClub(SubClub subClub, int position, CourseClubAdapter adapter){
        if(subClub.isSelect()){
            subClub.setIsSelect(false);
            adapter.setLastPosition(-1);
        }else {
            subClub.setIsSelect(true);
            adapter.setLastPosition(position);
        }
    }
}
