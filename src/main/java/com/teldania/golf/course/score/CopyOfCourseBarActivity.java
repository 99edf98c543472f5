/*
 * Shows score statistics as a horizontally scrolling bar chart beside a separate left-hand chart,
 * and requests those statistics from the server. Once the host activity is created,
 * onActivityCreated sets up the header and binds the chart and scroll views from the activity's
 * view tree. It then sets the title, wires the right button and sends the stats request with a
 * callback that holds this fragment. The other lifecycle overrides only call the superclass and
 * log.
 */
package com.teldania.golf.course.score;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.view.BarChart07View;
import com.teldania.golf.view.BarChart07View_left;

import java.util.HashMap;

public class CopyOfCourseBarActivity extends HeadFragment {

	public static final String TAG = "CourseBarActivity";

	BarChart07View_left leftChart;
	BarChart07View chart;

	private HorizontalScrollView scrollView;

	/**
	 * Takes no arguments and puts nothing in a Bundle, so all setup waits for onActivityCreated.
	 */
	public static final CopyOfCourseBarActivity newInstance() {

		CopyOfCourseBarActivity f = new CopyOfCourseBarActivity();
		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.activity_hbarscroll, container, false);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		// initHead runs before initViews, which writes to titleView and rightButton. loadStats
		// runs last so the chart fields are bound before the request goes out.
		initHead();

		initData();
		initViews();
		loadStats();
	}

	private void initData() {

	}

	private void initViews() {
		// Lookups go through the activity, which can find these ids because the inflated layout is
		// already in its hierarchy by onActivityCreated. An id that is not found gives null, and
		// the scrollView calls below would then throw.
		leftChart = (BarChart07View_left) getActivity().findViewById(
				R.id.circle_view);
		chart = (BarChart07View) getActivity().findViewById(
				R.id.BarChart07View);

		scrollView = (HorizontalScrollView) getActivity().findViewById(
				R.id.horizontalScrollView1);

		// Padding is in raw pixels, not dp, so its visible width changes with screen density.
		scrollView.setPadding(70, 0, 0, 0);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		titleView.setText(R.string.my_score);
		rightButton.setOnClickListener(new ScoreClickListener(this));

	}

	private void loadStats() {

		HashMap<String, Object> postData = new HashMap<String, Object>();
		dataManager.setShowProgress(true);

		String[] paramArray = { "0" };
		String actionUrl = "/achievement/stats" + buildQuery(paramArray, "&unit=R");
		Log.i("log", "url=" + actionUrl);
		// The body map is empty, and results arrive through StatsResponseCallback, which is built
		// with this fragment.
		dataManager.request(actionUrl, false, postData, new StatsResponseCallback(this));

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
}
