/*
 * Shows in a grid the hole specs of the first player in the Scores passed in the intent, with a
 * random-par action and a calculate button. onCreate reads the title id and scores, builds the
 * grid adapter and runs one random-par pass. The calculate button starts disabled, and the adapter
 * is given a reference to it. Tapping it sends the adapter's added list to the next screen as
 * teeDetails.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.ScoreCalAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.model.course.Club;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.util.AppUtil;

public class ScoreCalActivity extends BaseActivity {

    public static final String TAG = "ScoreCalActivity";

    @InjectView(R.id.tvCourseName)      TextView tvCourseName;
    @InjectView(R.id.tvDate)            TextView tvDate;
    @InjectView(R.id.gridView)          GridView gridView;
    @InjectView(R.id.calcBar)           Button calcBar;
    @InjectView(R.id.tvRandom)          TextView tvRandom;

    private int titleId;
    private ScoreCalAdapter adapter;
    private Scores scores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_cal);
        ButterKnife.inject(this);
        initBar();
        initData();
        initView();
        // One random-par pass runs on open, and tapping tvRandom runs another through the same
        // adapter call.
        calRandomPar();
    }

    private void initData(){
        Bundle extras = getIntent().getExtras();
        titleId = extras.getInt("titleId");
        scores = (Scores)extras.get("score");
    }

    private void initView(){
        titleBar.setText(titleId);
        calcBar.setEnabled(false);
        calcBar.setBackgroundResource(R.drawable.corners_black);
        adapter = new ScoreCalAdapter(getActivity(),
                scores.getAchievementGolfPlayers().get(0).getHoleSpecList(), dataManager);
        adapter.setTextCal(calcBar);
        // Column width is one third of the device width, so about three columns fit across the
        // screen.
        gridView.setColumnWidth(this.dataManager.getDeviceWidth(getActivity()) / 3);
        gridView.setAdapter(adapter);
        // The course name and round date are filled in only when the sub course is not null.
        overLoadData(scores.getSubCourse());

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        tvRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calRandomPar();
            }
        });
        calcBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Bundle bundle = new Bundle();
               bundle.putSerializable("teeDetails", adapter.getAddLists());
               cometoActivity(bundle);
            }
        });
    }

    private void calRandomPar(){
        adapter.calRandomPar();
    }

    private void overLoadData(Club club){
        if(club != null){
            tvCourseName.setText(club.getName());
            tvDate.setText(scores.getRoundDate());
        }
    }
}
