/*
 * Shows average scores as a horizontally scrolling line chart next to a separate left-hand line
 * chart, and requests the averages from the server. onActivityCreated sets up the header and binds
 * the two charts and the scroll view from the activity's view tree. It then sets the title, wires
 * the right button to AvgScoreClickListener and sends the request. Every other lifecycle override
 * calls the superclass and logs.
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
import com.teldania.golf.common.CourseDataListener;
import com.teldania.golf.view.LineChart03View;
import com.teldania.golf.view.LineChart03View_left;

import java.util.HashMap;

public class CopyOfCourseLineActivity extends HeadFragment implements
		CourseDataListener {

	public static final String TAG = "CourseLineActivity";

	LineChart03View_left leftChart;
	LineChart03View chart;

	private HorizontalScrollView scrollView;

	public static final CopyOfCourseLineActivity newInstance() {
		CopyOfCourseLineActivity f = new CopyOfCourseLineActivity();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// The view is not attached here, because the framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_hlnscroll, container, false);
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

		// Header setup must come before initViews, because initViews writes titleView and
		// rightButton. The request is sent last so the chart fields are already assigned.
		initHead();

		initData();
		initViews();
		loadStats();
	}

	private void initData() {
	}

	private void initViews() {
		// Found through the activity, which works once onCreateView's layout is in the hierarchy,
		// as it is by onActivityCreated. A missing id leaves the field null.
		chart = (LineChart03View) getActivity().findViewById(
				R.id.lineChartView_right);
		leftChart = (LineChart03View_left) getActivity().findViewById(
				R.id.circle_view);

		scrollView = (HorizontalScrollView) getActivity().findViewById(
				R.id.horizontalScrollView1);
		// The padding is in raw pixels, and the scroll edges show no over-scroll glow or bounce.
		scrollView.setPadding(70, 0, 0, 0);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		titleView.setText(R.string.my_score);
		rightButton.setOnClickListener(new AvgScoreClickListener(this));

	}

	private void loadStats() {
		HashMap<String, Object> postData = new HashMap<String, Object>();
		dataManager.setShowProgress(true);

		// Five values go to buildQuery together with the unit suffix, and the result is appended
		// to the average-score list path.
		String[] paramArray = { "0", "10", "30", "50", "100" };
		String actionUrl = "/achievement/avgscore/list"
				+ buildQuery(paramArray, "&unit=R");
		Log.i("log", "url=" + actionUrl);
		// Results are handled by AvgScoreResponseCallback, which is given this fragment.
		dataManager.request(actionUrl, false, postData,
				new AvgScoreResponseCallback(this));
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
