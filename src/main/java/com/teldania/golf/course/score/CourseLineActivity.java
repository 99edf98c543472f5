/*
 * Shows a line chart of the user's average scores for the keys 10, 30, 50 and 100 and an overall
 * value under key "0", using data from "/achievement/avgscore/list". onActivityCreated sets up the
 * header, styles the chart with five zero points, and then starts the request, whose response
 * replaces the points through setChart. A failed remote request is repeated once with isLocal set
 * to true. onStart refreshes a badge with the local card count. onDestroyView clears the chart so
 * that a late response is ignored.
 */
package com.teldania.golf.course.score;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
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
 * 折线测试图
 * @Title: CourseLineActivity
 */
public class CourseLineActivity extends HeadFragment implements Const {
	public static final String TAG = "CourseLineActivity";
	/**
	 * Set in initView and set to null in onDestroyView; the response handler skips drawing while
	 * it is null.
	 */
	private LineChart chart;
	
	public static final CourseLineActivity newInstance(){
		return new CourseLineActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.act_hlnscroll, container, false);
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
		
		// initView must come before loadData because setChart uses chart without a null check.
		initBar();
		initData();
		initView();
		loadData(false);
	}
	
	private void initData() {
		
	}

	/**
	 * Reads the saved "id", asks CardDao how many cards it has, and shows that count on barDash,
	 * hiding the badge when the count is below 1.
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
		
		
		// By onActivityCreated this fragment's layout is attached, so the activity-level lookup
		// finds the chart.
		chart = (LineChart)getActivity().findViewById(R.id.chart);

		chart.setValueTextSize(10f);
		chart.setValueTypeface(Typeface.SANS_SERIF);
		// The Y axis is not forced to begin at zero, so averages close together, such as 85 to 90,
		// stay spread out instead of squeezed at the top.
		chart.setStartAtZero(false);
		chart.setDrawYValues(true);
		chart.setDescription("");
		
		
		chart.setDrawLegend(false);
		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);
		
		// The pattern "#0.0" prints one decimal place, so 85.66 shows as "85.7".
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		
		chart.setValueFormatter(decimalFormat);
		
		XLabels xl = chart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(Typeface.SANS_SERIF);
		xl.setTextSize(12);
		
		YLabels yl = chart.getYLabels();
		yl.setTypeface(Typeface.SANS_SERIF);
		yl.setTextSize(12f);
		yl.setLabelCount(5);
		
		
		titleBar.setText(R.string.my_score);
		
		// Five zero points give the chart data before the response arrives. The count must match
		// getLineLabels.
		double[] param = new double[] { 0, 0, 0, 0, 0 };
		setChart(param);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		// Opens UploadCardActivity by class name through dataManager.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), UploadCardActivity.class.getName());
			}
		});
		
	}

	/**
	 * Requests the averages for the keys "0", "10", "30", "50" and "100" with the suffix
	 * "&unit=R". The first call passes false and shows progress, and a failure repeats the request
	 * once with true.
	 */
	private void loadData(final boolean isLocal) {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		
		String url = "/achievement/avgscore/list";
		String[] params = {"0","10","30","50","100"};
		url += getUrl(params, "&unit=R");
		Log.i("log", "url="+url);
		volly.setProgress(isLocal?false:true);
		volly.httpGet(url, isLocal, headers, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				try {
					if(chart == null)
						return;
					
					// The "result" value is JSON text that is parsed again into an object.
					String decodeStr = response.getString("result");
					JSONObject result = new JSONObject(decodeStr);
					
					// getDouble throws a JSONException when a key is missing, so a single absent
					// key leaves the chart unchanged.
					Double temp10 = result.getDouble("10");
					Double temp0 = result.getDouble("0");
					Double temp50 = result.getDouble("50");
					Double temp30 = result.getDouble("30");
					Double temp100 = result.getDouble("100");
					// Key "0" goes last, where getLineLabels labels it "All". The others follow in
					// ascending order.
					double[] param = new double[] { temp10, temp30, temp50, temp100, temp0 };
					
					double maxVal = 0;
					for(int i = 0, len = param.length ; i < len ; i ++){
						if(param[i] > maxVal)//取出最大值
							maxVal = param[i];
					}
					
					setChart(param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				// Retry happens only from the remote attempt, which bounds the requests at two.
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
	 * Replaces the data, redraws, and animates the line along the X axis over 1000 ms.
	 */
	private void setChart(double[] param) {		
		chart.setData((LineData) generateDataLine(param));
		chart.invalidate();
		chart.animateX(1000);
	}

	private ChartData generateDataLine(double[] param) {

		ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < param.length; i++) {
        	// Each average is cast to float before plotting, so 85.7 is drawn at 85.7 and the "#0.0"
        	// format shows it as "85.7".
        	entries.add(new Entry((float) param[i], i));
		}

        // One data set with a 3-pixel line width and 5-pixel circles; the highlight colour marks a
        // point the user selects.
        LineDataSet d = new LineDataSet(entries, "");
		d.setLineWidth(3f);
		d.setCircleSize(5f);
		 //高亮的线
        d.setHighLightColor(Color.rgb(244, 117, 117));

        // The line and its circles share the resource colour foot_range.
        d.setColor(getResources().getColor(R.color.foot_range));
		d.setCircleColor(getResources().getColor(R.color.foot_range));

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(d);

        // Pairs the five labels with the single data set, matching labels to points by index.
        LineData cd = new LineData(getLineLabels(), sets);
		return cd;
	}
	
	/**
	 * "All" stands for key "0", and the order must stay the same as the values built in loadData.
	 */
	private ArrayList<String> getLineLabels() {
		ArrayList<String> m = new ArrayList<String>();
		m.add("10");
		m.add("30");
		m.add("50");
		m.add("100");
		m.add("All");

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
		// Responses that arrive after this see null and return without drawing.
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
