/*
 * Shows 18 ViewPager pages, one per hole, each backed by a GolferScore that holds its own copy of
 * the eight labels in param. Setup waits for onActivityCreated, which runs after onCreateView has
 * inflated the layout holding the pager. The page change callbacks do nothing.
 */
package com.teldania.golf.ui.score;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GolferVenueAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.model.score.GolferScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 果岭
 */
public class GolferVenueFragment extends HeadFragment implements ViewPager.OnPageChangeListener{
	public static final String TAG = "GolferVenueActivity";
	private ViewPager viewPage;
	private List<GolferScore> lists;
	/**
	 * Fixed labels, copied into every hole's list by initData.
	 */
	private String[] param = new String[] { "果岭后边缘", "飞跃左侧沙坑", "果岭前沿",
			"到左侧沙坑", "100安全击打", "到右侧水区", "125安全击打", "150安全击打" };
	private GolferVenueAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.score_golfer_page, container, false);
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
		initBar();
		initData();
		initView();
	}
	
	private void initData(){
		lists = new ArrayList<GolferScore>();
		// Builds 18 pages, and each gets a new ArrayList, so changing one hole's list leaves the
		// others unchanged.
		for (int i = 0; i < 18; i++) {
			GolferScore scoreData = new GolferScore();
			ArrayList<String> slists = new ArrayList<String>();
			for (int j = 0; j < param.length; j++) {
				slists.add(param[j]);
			}
			scoreData.setDataLists(slists);
			lists.add(scoreData);
		}
	}
	
	private void initView(){
		// The pager is looked up through the activity, so the fragment's inflated view must
		// already be in the activity's hierarchy.
		viewPage=(ViewPager)(getActivity().findViewById(R.id.viewPage));
		adapter=new GolferVenueAdapter(dataManager, lists, getActivity());
		viewPage.setAdapter(adapter);
		viewPage.setOnPageChangeListener(this);
		// Opens on the first hole, page 0.
		viewPage.setCurrentItem(0);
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
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
