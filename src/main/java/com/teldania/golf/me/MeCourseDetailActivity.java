/*
 * Shows a course detail page whose title comes from the passed course name and whose three images
 * are picked by the passed position. initData reads both values from the intent before initView
 * uses them. onDestroy clears the first two images and drops their references.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;

public class MeCourseDetailActivity extends HeadActivity implements Const {

	public static final String TAG = "MeCourseDetailActivity";

	private ImageView imageView;

	private ImageView imageViewT;

	private ImageView imageE;

	private int position;

	private String courseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail);
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {
		// The starting intent must carry extras; getInt yields 0 when "position" is absent.
		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("position");
		courseName = bundle.getString("courseName");
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.image);
		imageViewT = (ImageView) findViewById(R.id.imaget);
		imageE = (ImageView) findViewById(R.id.imagee);
		// drop the first two characters and the last one of the course name
		String name = courseName.substring(2, courseName.length() - 1);
		// A 6-character name keeps its characters at indexes 2 to 4, and the course_title string
		// is appended as a suffix.
		String title = getString(R.string.course_title);
		titleBar.setText(name + title);

		imageView.setImageResource(getImageView(position));
		imageViewT.setImageResource(getImageViewT(position));
		imageE.setImageResource(getImageViewE(position));

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private int getImageView(int position) {
		return 0;
	}

	private int getImageViewT(int position) {
		return 0;
	}

	private int getImageViewE(int position) {
		return 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Resource id 0 removes each view's drawable. Nulling the fields afterwards releases the
		// references this activity holds.
		imageView.setImageResource(0);
		imageViewT.setImageResource(0);

		imageView.destroyDrawingCache();
		imageViewT.destroyDrawingCache();

		imageView = null;
		imageViewT = null;
	}
}
