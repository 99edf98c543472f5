/*
 * Shows a course's photo album as a three-column grid. When the host activity is created it sets
 * up the title bar, then reads the `Near` record from the host activity's intent extras, then
 * builds the grid adapter over that record's pictures. Tapping a cell opens an image dialog at
 * that position, with this fragment as its ExecutionListener. The dialog's callback to `execution`
 * downloads the given picture URL through dataManager.
 */
package com.teldania.golf.near;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.NearGridAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.Near;

/**
 * 球场相册
 * 
 */
public class NearPhotoActivity extends HeadFragment implements
		ExecutionListener {

	public static final String TAG = "NearPhotoActivity";

	// 球场照片
	private GridView gridView;
	private NearGridAdapter imgAdapter;

	/**
	 * Course record from the extras under "near"; the grid adapter and the image dialog both read
	 * its picture list.
	 */
	private Near near;

	/**
	 * 实例化
	 * 
	 * @return
	 */
	public static final NearPhotoActivity newInstance() {
		return new NearPhotoActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.near_photo, container, false);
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
		// initData has to run first, because initView builds the adapter from
		// `near.getPictures()`.
		initView();
	}

	private void initData() {
		// 获取传递数据
		Bundle bundle = getActivity().getIntent().getExtras();
		near = (Near) bundle.get("near");
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// The grid is found through the activity's view hierarchy, which already contains this
		// fragment's inflated layout by onActivityCreated.
		gridView = (GridView) getActivity().findViewById(R.id.gridview);
		titleBar.setText(R.string.near_photo_title);
		titleComplete.setVisibility(View.GONE);
		imgAdapter = new NearGridAdapter(getActivity(), near.getPictures(),
				dataManager);
		imgAdapter.setParam(gridView, R.dimen.height_24);
		gridView.setNumColumns(3);
		gridView.setAdapter(imgAdapter);

		titleBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int location, long id) {
				// The tapped cell's position is used as the index into the same picture list the
				// adapter shows, so the dialog opens on that image.
				showDialog(location);
			}
		});
	}

	private void showDialog(int checkPosition) {
		// Passing `this` as the listener routes the dialog's download request back to execution.
		ShowDialog.createImageDialog(getActivity(), dataManager,
				near.getPictures(), checkPosition, this);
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
		gridView=null;
		imgAdapter=null;
		near=null;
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
	public void execution(String imgUrl) {
		dataManager.downLoadPicture(getActivity(), imgUrl);
	}

}
