/*
 * Shows the details of one course. onCreate inflates the layout, looks up the views and wires up
 * the back, comment-list and dial actions. onStart reads the "id" extra, which is 0 when absent,
 * and fetches the course detail through CommonRestService, filling the views in the response
 * callback. The courseDetail field stays null until the first accepted response, so the click
 * handlers do nothing before then. Because the fetch sits in onStart, it runs again each time the
 * activity becomes visible.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseDetail;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.widget.CustomRatingBarNews;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.fitchart.FitChart;

import retrofit.CallBackExtension;

public class CourseDetailActivity extends Activity {

    protected CommonRestService commonRestService;
    /**
     * Assigned only inside the getCourseDetail callback, after Quicker.lookingForSomethingHappened
     * returns false; both click handlers read it.
     */
    protected CourseDetail courseDetail;

    protected NavigationHeaderBar navigationHeaderBar;
    protected SimpleDraweeView imageViewBanner;
    protected TextView textViewName;
    protected TextView textViewAddress;
    protected TextView textViewPosition;
    protected ImageView imageViewTel;
    protected CustomRatingBarNews ratingBar;
    protected TextView textViewRatingScore;
    protected TextView textViewCommentCount;
    protected TextView textViewChart1Title;
    protected TextView textViewChart1Username;
    protected TextView textViewChart1Count;
    protected SimpleDraweeView imageViewChart1;
    protected Button buttonChart1;
    protected TextView textViewChart2Title;
    protected TextView textViewChart2Username;
    protected TextView textViewChart2Count;
    protected SimpleDraweeView imageViewChart2;
    protected Button buttonChart2;
    protected TextView textViewDescription;
    protected FitChart fitChart1;
    protected FitChart fitChart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //collect RestService object
        commonRestService = RestServiceBuilder.build(this, CommonRestService.class);

        setContentView(R.layout.common_activity_coursedetail);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        imageViewBanner = (SimpleDraweeView) findViewById(R.id.imageview_1);
        textViewName = (TextView) findViewById(R.id.textview_1);
        textViewAddress = (TextView) findViewById(R.id.textview_2);
        textViewPosition= (TextView) findViewById(R.id.textview_3);
        imageViewTel = (ImageView) findViewById(R.id.imageview_2);
        ratingBar = (CustomRatingBarNews) findViewById(R.id.ratingbar);
        textViewRatingScore = (TextView) findViewById(R.id.textview_4);
        textViewCommentCount = (TextView) findViewById(R.id.textview_5);
        textViewChart1Title = (TextView) findViewById(R.id.textview_6);
        textViewChart1Username = (TextView) findViewById(R.id.textview_7);
        textViewChart1Count = (TextView) findViewById(R.id.textview_8);
        imageViewChart1 = (SimpleDraweeView) findViewById(R.id.imageview_3);
        buttonChart1 = (Button) findViewById(R.id.button_1);
        textViewChart2Title = (TextView) findViewById(R.id.textview_9);
        textViewChart2Username = (TextView) findViewById(R.id.textview_10);
        textViewChart2Count = (TextView) findViewById(R.id.textview_11);
        imageViewChart2 = (SimpleDraweeView) findViewById(R.id.imageview_4);
        buttonChart2 = (Button) findViewById(R.id.button_2);
        textViewDescription= (TextView) findViewById(R.id.textview_12);
        fitChart1 = (FitChart) findViewById(R.id.fitchart_1);
        fitChart2 = (FitChart) findViewById(R.id.fitchart_2);

        //register event handler
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView view) {
                finish();
            }
        });
        textViewCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a detail has loaded there is no course id to pass on, so the tap is
                // ignored.
                if (courseDetail == null) return;
                Intent intent = new Intent(getActivity(), CourseCommentListActivity.class);
                // Uses the same "id" extra key that this activity reads in onStart, so the comment
                // list receives the course id.
                intent.putExtra("id", courseDetail.getCourse().getId());
                startActivity(intent);
            }
        });
        imageViewTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the comment link: the phone number comes from the loaded course.
                if (courseDetail == null) return;
                Quicker.dial(courseDetail.getCourse().getTel(), getActivity());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        //collect parameter
        int id = getIntent().getIntExtra("id", 0);

        //load courseDetail info
        final Dialog dialog = Quicker.showWaitingDialog(this);
        // The waiting dialog shown just above must be dismissed inside this callback, which is the
        // first thing the callback does, before any outcome check.
        commonRestService.getCourseDetail(id, new CallBackExtension<RestServiceResponser<CourseDetail>>() {
            @Override
            public void callback(RestServiceResponser<CourseDetail> responser) {
                dialog.dismiss();
                // Views are updated only when this check returns false; otherwise courseDetail
                // keeps its previous value.
                if (!Quicker.lookingForSomethingHappened(responser, CourseDetailActivity.this.getActivity())) {
                    courseDetail = responser.getResult();
                    Course c = courseDetail.getCourse();

                    // The banner shows the first picture's raw URL; with a null or empty picture
                    // list the banner is left as it was.
                    if(c.getPictures()!=null&&!c.getPictures().isEmpty()) {
                        imageViewBanner.setImageURI(Uri.parse(c.getPictures().get(0).getRawPicAccessUrl()));
                    }
                    textViewName.setText(c.getCourseName());
                    textViewAddress.setText(c.getAddress());
                    // The distance string is parsed and printed with two decimals in the default
                    // locale, e.g. "3.14159" becomes "3.14km".
                    textViewPosition.setText(String.format("%.2f", Double.parseDouble(c.getDistance())) + "km");
                    // The bar position is the course score minus one, truncated toward zero, e.g.
                    // "4.6" gives 3.6 and then 3.
                    ratingBar.initPosition((int) (Float.parseFloat(c.getCourseScore()) - 1));
                    // The score text comes from courseDetail, while the bar above uses the Course
                    // object's score.
                    textViewRatingScore.setText(courseDetail.getCourseScore() + "分");
                    textViewCommentCount.setText(courseDetail.getCountComment() + "人评论");
                    textViewDescription.setText(c.getDescription());

                    // The first chart block is filled only when a best player is present;
                    // otherwise its views keep their layout defaults.
                    if(courseDetail.getBestPlayer()!=null) {
                        int gross = courseDetail.getBestPlayer().getGross();
                        Player p = courseDetail.getBestPlayer().getPlayer();
                        User u = p.getUser();
                        textViewChart1Username.setText(p.getRemarkName());
                        // The user and its main picture may each be null, in which case the avatar
                        // is left unchanged.
                        if(u != null && u.getMainPicture()!=null) {
                            imageViewChart1.setImageURI(Uri.parse(u.getMainPicture().getUrl_280_280()));
                        }
                        textViewChart1Count.setText(gross + "杆");
                        // A beat percentage of zero or less is shown as 100, e.g. 0 gives 100 and
                        // 37 stays 37.
                        fitChart1.setValue(courseDetail.getBeatPercentage()>0?courseDetail.getBeatPercentage():100);
                    }
                }
            }
        });
    }

    /**
     * Lets the anonymous listeners and callbacks reach the activity without qualifying this.
     */
    protected Activity getActivity() {
        return this;
    }
}
