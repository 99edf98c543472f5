/*
 * Shows a bar chart of how often the user scored par, birdie, eagle, albatross and hole in one,
 * using counts from the "/achievement/stats" request. onActivityCreated sets up the header, styles
 * the chart with five zero bars, and then starts the request, whose response replaces the bars
 * through setChart. A failed remote request calls loadData once more with isLocal set to true, and
 * that second call never retries. onStart refreshes a badge with the number of locally stored
 * cards. onDestroyView clears the chart so that a late response is dropped.
 */
package com.teldania.golf.course.score;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Constants;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.ui.score.UploadCardActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 柱状统计图
 * @Title: CourseBarActivity
 */
public class CourseBarActivity extends HeadFragment  {
	public static final String TAG = "CourseBarActivity";
	/**
	 * Assigned in initView and set to null in onDestroyView; the response handler checks it before
	 * drawing.
	 */
	private BarChart chart;

	
	/**
	 * Returns a fragment with no arguments; all of its state is built in onActivityCreated.
	 */
	public static final CourseBarActivity newInstance(){
		return new CourseBarActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.act_hbarscroll, container, false);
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
		
		// initView must run before loadData because setChart dereferences chart, and the response
		// handler only guards against null.
		initBar();
		initData();
		initView();
		loadData(false);
	}
	
	private void initData() {
		
	}

	/**
	 * Counts the cards stored for the saved "id" and shows that count on barDash, for example 3
	 * shows "3", while 0 hides the badge. It runs from onStart, so the badge refreshes whenever
	 * the fragment becomes visible again, such as after returning from UploadCardActivity.
	 */
	private void showDash() {
		CardDao dao = new CardDao(getActivity());
		String id = dataManager.readTempData("id");
		int num = dao.getCardNum(id);
		if (num < 1) {
			barDash.setVisibility(View.GONE);
		} else {
			barDash.setText(num+"");
			barDash.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.updown);
		
		
		// The lookup goes through the activity, which works because by onActivityCreated this
		// fragment's inflated layout is in the activity's view hierarchy.
		chart = (BarChart)getActivity().findViewById(R.id.chart);
		chart.setValueTextSize(12f);
		chart.setValueTypeface(Typeface.SANS_SERIF);
		chart.setDescription("");
		chart.setDrawLegend(false);
		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);
		
		// The pattern "#0" prints each bar value with no decimals, so 7.0 shows as "7".
		DecimalFormat decimalFormat = new DecimalFormat("#0");
		chart.setValueFormatter(decimalFormat);

		XLabels xl = chart.getXLabels();
		xl.setCenterXLabelText(true);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(Typeface.SANS_SERIF);
		xl.setTextSize(12);
		
		YLabels yl = chart.getYLabels();
		yl.setLabelCount(5);
		yl.setTypeface(Typeface.SANS_SERIF);
		yl.setTextSize(12f);
					

		titleBar.setText(R.string.my_score);
		
		// Five zero bars give the chart data before the response arrives. The length must match
		// the five labels in getBarLabels.
		Integer[] param = new Integer[] { 0, 0, 0, 0, 0};
		setChart(param);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		// The right header button opens UploadCardActivity by class name through dataManager.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), UploadCardActivity.class.getName());
			}
		});
		
	}

	/**
	 * Builds the request from "/achievement/stats", the single parameter "0" and the suffix
	 * "&unit=R". The first call passes false, and a failure repeats the request with true, so
	 * there are at most two attempts.
	 */
	private void loadData(final boolean isLocal) {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		
		String url = "/achievement/stats";
		String[] params = {"0"};
		url += getUrl(params, "&unit=R");
		Log.i("log", "url="+url);
		// Only the first attempt shows the progress indicator.
		volly.setProgress(isLocal?false:true);
		volly.httpGet(url, isLocal, headers, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				try {
					if(chart == null)
						return;
					
					// The "result" field holds JSON text rather than an object, so it is parsed a
					// second time.
					String decodeStr = response.getString("result");
					JSONObject result = new JSONObject(decodeStr);
					
					int Double_Bogey = getJsonInt(result, "Double_Bogey");
					int Par = getJsonInt(result, "Par");
					int Birdie = getJsonInt(result, "Birdie");
					int Eagle = getJsonInt(result, "Eagle");
					int Bogey = getJsonInt(result, "Bogey");
					int Albatross = getJsonInt(result, "Albatross");
					int HIO = getJsonInt(result, "HIO");
					
					// The order must follow getBarLabels: Albatross is labelled "D.Eagle" and HIO is
					// labelled "H.I.O".
					Integer[] param = new Integer[] { Par, Birdie, Eagle, Albatross, HIO};
					
					double maxVal = 0;
					for(int i = 0, len = param.length ; i < len ; i ++){
						if(param[i] > maxVal)//取出最大值
							maxVal = param[i];
					}
					
					// Replaces the zero bars; if a JSONException was thrown above, the chart keeps
					// whatever data it already had.
					setChart(param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				// The isLocal check stops the retry from triggering yet another call.
				if(!isLocal)
					loadData(true);
			}
			
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				if(!isLocal)
					loadData(true);
			}
		});
	}
	
	/**
	 * Swaps in the new data, redraws the chart and animates the bars along the X axis over 1000
	 * ms.
	 */
	private void setChart(Integer[] param) {		
		chart.setData((BarData) generateDataBar(param));
		chart.invalidate();
		chart.animateX(1000);
	}

	/**
	 * Each value becomes a bar at x index i, so param[0] sits under the first label, "Par". A bar
	 * space of 50 percent leaves half of each slot as a gap, and the colours are resolved from
	 * Constants.COLORS against the activity.
	 */
	private ChartData generateDataBar(Integer[] param) {

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int i = 0; i < param.length; i++) {
        	entries.add(new BarEntry(param[i], i));
		}

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setBarSpacePercent(50f);
        dataset.setColors(Constants.COLORS, getActivity());

        BarData d = new BarData(getBarLabels(), dataset);

		return d;
	}
	
	/**
	 * The order must match the value order built in loadData and initView.
	 */
	private ArrayList<String> getBarLabels() {
		ArrayList<String> m = new ArrayList<String>();
		m.add("Par");
		m.add("Birdie");
		m.add("Eagle");
		m.add("D.Eagle");
		m.add("H.I.O");

		return m;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		showDash();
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
		// Later responses see null and return without drawing on a destroyed view.
		chart = null;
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
