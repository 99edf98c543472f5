/*
 * Shows one course score card: a title, player name, score, avatar, a start-round button and a
 * ring chart bounded to 0–100. Construction inflates the card and wires taps on the chart and the
 * start button to a CourseDetailListener, using the position given in setListener. setData then
 * fills every view from caller-supplied values, with DataManager styling parts of the text.
 */
package com.teldania.golf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.CourseDetailListener;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.widget.fitchart.FitChart;
import com.teldania.golf.widget.fitchart.FitChartValue;

import java.util.ArrayList;
import java.util.Collection;

public class CourseDetailLayout extends LinearLayout {

    private Context mContext;
    private RelativeLayout moreView;

    private TextView scoreTitle;
    private TextView userName;
    private TextView userScore;
    private TextView startRound;

    private CourseDetailListener listener;
    /**
     * position is the caller's index, passed back on taps; footRange is the highlight colour, read
     * once in initView.
     */
    private int position, footRange;

    private SimpleDraweeView ivHead;
    private FitChart fitChart;

    public CourseDetailLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CourseDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        initView(mContext);
    }

    public void setListener(CourseDetailListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated without a parent and then added as this LinearLayout's child card.
        moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_course_score, null);
        addView(moreView);

        scoreTitle = (TextView) moreView.findViewById(R.id.scoreTitle);
        userName = (TextView) moreView.findViewById(R.id.userName);
        userScore = (TextView) moreView.findViewById(R.id.userScore);
        fitChart = (FitChart) moreView.findViewById(R.id.fitChart);
        ivHead = (SimpleDraweeView) moreView.findViewById(R.id.ivHead);
        startRound = (TextView) moreView.findViewById(R.id.startRound);

        // Fixing the range at 0–100 lets setData pass progress straight through as a percentage.
        fitChart.setMinValue(0f);
        fitChart.setMaxValue(100f);
        footRange = getResources().getColor(R.color.foot_range);

        fitChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener supplies a listener; the chart reports
                // position itself, while the start button reports position + 2 (5 for position 3).
                if (listener != null)
                    listener.toPage(position);
            }
        });
        startRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.toPage(position + 2);
            }
        });
    }

    public void setData(int titleId, String name, String score, int color, String imgUrl, float progress, DataManager dataManager, int resId) {
        // Only the my-score title with positive progress gets the formatted percentage, and
        // progress is truncated, so 72.9 becomes "72%". The coloured range is progressStr.length()
        // characters ending one character before the end: for a 20-character string and "72%" it
        // runs from 16 to 19.
        if (titleId == R.string.course_my_score && progress > 0) {
            String progressStr = (int) progress + "%";
            String str = getContext().getString(R.string.course_my_score_s, progressStr);
            dataManager.setTextViewColor(scoreTitle, str,
                    footRange, str.length() - progressStr.length() - 1, str.length() - 1);
        } else {
            scoreTitle.setText(titleId);
        }

        if (name != null)
            userName.setText(name);

        // A score is drawn at size 40, with 14 passed for the range of its last character only;
        // without a score, a placeholder is shown at 20.
        if (score != null) {
            userScore.setTextSize(40f);
            dataManager.setTextSize(userScore, score, 14, score.length() - 1, score.length());
        } else {
            userScore.setText(R.string.course_no_score);
            userScore.setTextSize(20f);
        }
        startRound.setText(resId);
        userScore.setTextColor(color);

        // The chart gets a single value, so each call replaces whatever the ring showed before.
        final Collection<FitChartValue> values = new ArrayList<>();
        values.add(new FitChartValue(progress, color));

        fitChart.setValues(values);

        ImageUrl.displayImage(imgUrl, ivHead, R.drawable.avatar_team);
    }
}
