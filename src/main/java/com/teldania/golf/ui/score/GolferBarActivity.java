/*
 * Collects a course review of five ratings and an optional comment, then posts it to the
 * "/golfcourse/comment" endpoint. The course comes from a Scores or Near object passed in the
 * intent extras. Saving sends the form and closes the screen with result code 24 once the server
 * responds; going back asks for confirmation first.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Scores;
import com.teldania.golf.widget.CustomRatingBar;

import java.util.HashMap;

import org.json.JSONObject;

public class GolferBarActivity extends HeadActivity implements Const{

	public static final String TAG = "GolferBarActivity";
	
	/**
	 * The round being reviewed; when present, its course and achievement ids are sent.
	 */
	private Scores scores;
	
	private Near near;

	private TextView fairway_score, greens_score,clubhouse_score,club_score,bath_score;
	
	private CustomRatingBar fairway_ratingbar,greens_ratingbar,clubhouse_ratingbar,club_ratingbar,bath_ratingbar;
	
	private EditText comment_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_golf_bar);
		initBar();
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Requires intent extras; either entry may be missing, and only the present ones are sent.
		scores = (Scores) getActivity().getIntent().getExtras().get("score");
		near =  (Near) getActivity().getIntent().getExtras().get("near");
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		
		fairway_ratingbar = (CustomRatingBar) getActivity().findViewById(R.id.fairway_ratingbar);
		greens_ratingbar = (CustomRatingBar) getActivity().findViewById(R.id.greens_ratingbar);
		clubhouse_ratingbar = (CustomRatingBar) getActivity().findViewById(R.id.clubhouse_ratingbar);
		club_ratingbar = (CustomRatingBar) getActivity().findViewById(R.id.club_ratingbar);
		bath_ratingbar = (CustomRatingBar) getActivity().findViewById(R.id.bath_ratingbar);
		
		fairway_score = (TextView) getActivity().findViewById(R.id.fairway_score);
		greens_score = (TextView) getActivity().findViewById(R.id.greens_score);
		clubhouse_score = (TextView) getActivity().findViewById(R.id.clubhouse_score);
		club_score = (TextView) getActivity().findViewById(R.id.club_score);
		bath_score = (TextView) getActivity().findViewById(R.id.bath_score);

		comment_message = (EditText) getActivity().findViewById(R.id.comment_message);
		
		// Each rating bar receives its matching score TextView.
		fairway_ratingbar.setTextView(fairway_score, true);
		greens_ratingbar.setTextView(greens_score, true);
		clubhouse_ratingbar.setTextView(clubhouse_score, true);
		club_ratingbar.setTextView(club_score, true);
		bath_ratingbar.setTextView(bath_score, true);

		titleBar.setText(R.string.near_comment_add);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.save);
		
		// Back opens a confirmation dialog, and only the positive choice closes the screen, so a
		// partly filled review is not lost by accident.
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFinishDialog();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpPost();
			}
		});
	}

	/**
	 * 显示返回对话框
	 */
	private void showFinishDialog() {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				dataManager.toFinishActivityResult(getActivity(),24);
			}
		}, R.string.is_near_comment_tip);
	}
	
	private void httpPost(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Both objects may be given; when they are, near's course id overwrites the one from
		// scores because it is put second.
		if (scores!=null) {
			params.put("course.id", scores.getCourse().getId()+"");
			params.put("achievement.id", scores.getId()+"");
		}
		if (near!=null) {
			params.put("course.id", near.getId()+"");
		}
		// Each of the five rating bars maps to its own request key, sent as a string.
		params.put("rate_track", fairway_ratingbar.getCurrent()+"");
		params.put("rate_green", greens_ratingbar.getCurrent()+"");
		params.put("rate_facility", clubhouse_ratingbar.getCurrent()+"");
		params.put("rate_service", club_ratingbar.getCurrent()+"");
		params.put("rate_food", bath_ratingbar.getCurrent()+"");
		// Whitespace-only comments are left out; otherwise the untrimmed text is sent.
		if (!comment_message.getText().toString().trim().equals("")) {
			params.put("comment", comment_message.getText().toString()+"");
		}
		// A progress indicator is requested for the duration of the request.
		volly.setProgress(true);
		volly.httpPost("/golfcourse/comment", params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				// The toast and closing happen only on a successful response; on failure the
				// screen stays open and the input is kept.
				super.onResponse(response);
				dataManager.showToast(R.string.commit_success);
				dataManager.toFinishActivityResult(getActivity(),24);
			}
		});
	}
	
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

}
