/*
 * Lets the user add a golf course by entering name, address, phone, city, area and a description
 * and by filling two three-slot photo grids, one for course pictures and one for score pictures.
 * Each grid works on a local copy of a list held by dataManager, padded with unselected
 * placeholders, and refreshData reloads one grid from dataManager when another screen updates it.
 * City and area come back through updateResultData, and choosing a new city clears the area.
 * checkLogin validates the input and hands text fields and photo files to NearAddThread for
 * upload.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.teldania.golf.R;
import com.teldania.golf.adapter.GridAddAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.City;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.near.AreaActivity;
import com.teldania.golf.near.CountryActivity;
import com.teldania.golf.thread.NearAddThread;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.InfoEditText;
import com.teldania.golf.widget.ResizeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class NearAddActivity extends HeadActivity implements Const {

	public static final String		TAG				= "NearAddActivity";

	/** 场地 **/
	private NoScrollGridView gridView;
	/** 分数 **/
	private NoScrollGridView scoreGridview;

	/**
	 * Adapter for the course photo grid. It is bound to imageLists and rebound in refreshData
	 * after the list is rebuilt.
	 */
	private GridAddAdapter adapter;

	/**
	 * Adapter for the score photo grid, bound to scoreLists in the same way as adapter.
	 */
	private GridAddAdapter scoreAdapter;

	/** 球场名称 **/
	private InfoEditText nearName;

	/** 球场地址 **/
	private InfoEditText nearAddress;

	/** 手机 **/
	private InfoEditText nearMobile;
	/** 城市 **/
	private InfoEditText nearCity;
	/** 区域 **/
	private InfoEditText nearArea;

	/**
	 * Set only from a "city" result. Both city and area must be non-null before checkLogin submits
	 * anything.
	 */
	private City city;
	/**
	 * Set from an area result and reset to null whenever a new city is chosen, so the area always
	 * belongs to the current city.
	 */
	private City area;
	/** 球场描述 **/
	private EditText edit;

	/**
	 * Working copy of dataManager.getLinkedLists() padded to at least three items. The course
	 * grid's adapter displays this list.
	 */
	private LinkedList<ImageItem> imageLists;
	
	private LinkedList<ImageItem> scoreLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_near);
		
		initBar();

		initImageData();
		initScoreData();

		initView();

		initListener();
	}

	private void initImageData() {
		// Reuses the existing list object by clearing it, and creates one only on the first call.
		if(imageLists == null){
			imageLists = new LinkedList<ImageItem>();
		}else{
			imageLists.clear();
		}
		
		imageLists.addAll(dataManager.getLinkedLists());
		
		initGridView(imageLists);
	}
	
	private void initScoreData(){
		if(scoreLists == null){
			scoreLists = new LinkedList<ImageItem>();
		}else{
			scoreLists.clear();
		}
		
		scoreLists.addAll(dataManager.getScoreLists());
		
		initGridView(scoreLists);
	}
	
	/** Pads the list with empty placeholder items up to three entries. **/
	private void initGridView(LinkedList<ImageItem> list){
		int size = list.size();
		// The bound uses the size taken before padding. For example, one real image gets two
		// placeholders for a total of three; with three or more images nothing is added and the
		// extra entries stay.
		for (int i = 0; i < 3 - size; i++) {
			ImageItem item = new ImageItem();
			item.isSelected = false;
			list.add(item);
		}
	}

	private void initView() {
		gridView = (NoScrollGridView) findViewById(R.id.gridview);
		nearName = (InfoEditText) findViewById(R.id.near_name);
		nearAddress = (InfoEditText) findViewById(R.id.near_address);
		nearMobile = (InfoEditText) findViewById(R.id.near_mobile);
		nearCity = (InfoEditText) findViewById(R.id.near_city);
		nearArea = (InfoEditText) findViewById(R.id.near_area);
		edit = (EditText) findViewById(R.id.edit);
		
		scoreGridview = (NoScrollGridView) findViewById(R.id.score_gridview);

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.complete);

		titleBar.setText(R.string.add_near);
		titleBar.setFocusableInTouchMode(true);
		titleBar.requestFocus();

		adapter = new GridAddAdapter(this, dataManager, gridView);
		adapter.setParam(imageLists);
		// Three columns match the three slots created by initGridView.
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		
		scoreAdapter = new GridAddAdapter(this, dataManager, scoreGridview);
		scoreAdapter.setParam(scoreLists);
		scoreGridview.setNumColumns(3);
		scoreGridview.setAdapter(scoreAdapter);

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLogin();
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				gridView.requestFocus();
				
				// The positive action picks an image through SelectSignleImageActivity and the
				// other action opens LoadActivity. Both pass the tapped slot as "pos" and the tag
				// "3".
				ShowDialog.createSettingDialog(getActivity(),
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String func) {
								super.setPositiveAction(func);
								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);
								Intent intent = dataManager.getIntent(
										getActivity(),
										SelectSignleImageActivity.class
												.getName(), "3", bundle);
								// Both grids start the image picker with request code 1.
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOtherAction(String func) {
								super.setOtherAction(func);

								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);

								dataManager.toPageActivityResult(getActivity(),
										LoadActivity.class.getName(), "3",
										bundle);
							}
						});
			}
		});
		
		scoreGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				scoreGridview.requestFocus();
				
				// Same dialog as the course grid, except that both actions pass "9" instead of
				// "3".
				ShowDialog.createSettingDialog(getActivity(),
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String func) {
								super.setPositiveAction(func);
								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);
								Intent intent = dataManager.getIntent(
										getActivity(),
										SelectSignleImageActivity.class
												.getName(), "9", bundle);
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOtherAction(String func) {
								super.setOtherAction(func);

								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);

								dataManager.toPageActivityResult(getActivity(),
										LoadActivity.class.getName(), "9",
										bundle);
							}
						});
			}
		});

		nearArea.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no city text, any touch shows a toast and is consumed (returns true), so
				// the area picker can't open.
				if (nearCity.getText().toString().equals("")) {
					dataManager.showToast(R.string.input_city);
					return true;
				}
				// Only ACTION_UP navigates. Returning false leaves the event to the view's own
				// handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					nearArea.requestFocus();
					// If city text is present but no City object was returned, nothing opens.
					if (city != null) {
						String cityId = city.getId() + "";

						dataManager.toPageActivityResult(getActivity(),
								AreaActivity.class.getName(), cityId);
					}
					break;
				}
				return false;
			}
		});

		nearCity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					nearCity.requestFocus();
					dataManager.toPageActivityResult(getActivity(),
							CountryActivity.class.getName());
					break;
				}
				return false;
			}
		});
	}

	private void initListener() {
		ResizeLayout re_layout = (ResizeLayout) findViewById(R.id.re_layout);

		re_layout.setOnTouchListener(new ResizeLayout.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// Any touch-down on the root layout hides the soft keyboard. Returning false
					// lets children still receive the touch.
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);

		// A null action reloads the course photos and any non-null action reloads the score
		// photos. Both re-read from dataManager and re-pad the list.
		String action = intent.getAction();
		if(action == null){
			initImageData();
			adapter.setParam(imageLists);
			adapter.notifyDataSetChanged();
		}else{
			initScoreData();
			scoreAdapter.setParam(scoreLists);
			scoreAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void updateResultData(Intent intent) {
		super.updateResultData(intent);

		String action = intent.getAction();

		if (action != null) {
			// The action has the form "kind,name". "city,X" sets the city field to X; any other
			// first part is treated as an area result.
			String[] param = action.split(",");
			if (param[0].equals("city")) {
				nearCity.setText(param[1]);

				city = (City) intent.getExtras().get("city");

				// Clearing the area text and object forces the user to pick an area again for the
				// new city.
				nearArea.setText("");
				area = null;

				// Moves the cursor to the end of the inserted name.
				nearCity.setSelection(param[1].length());
			} else {
				area = (City) intent.getExtras().get("area");

				nearArea.setText(param[1]);

				nearArea.setSelection(param[1].length());
			}
		}
	}

	private void checkLogin() {
		String courseName = nearName.getText().toString().trim();
		String address = nearAddress.getText().toString().trim();
		String mobile = nearMobile.getText().toString().trim();
		long time = System.currentTimeMillis();
		// openDate is the submission time formatted with sdfDate.
		String openDate = dataManager.getFormatDate(sdfDate, time + "");

		// Checks run in order (city, area, then a non-empty trimmed course name), and only the
		// first failing check shows a toast.
		if (city == null) {
			dataManager.showToast(getActivity(), null, R.string.input_city);
		} else if (area == null) {
			dataManager.showToast(getActivity(), null, R.string.input_area);
		} else if (!courseName.equals("")) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("courseName", courseName);
			params.put("area.id", area.getId());
			params.put("openDate", openDate);
			params.put("address", address);
			params.put("tel", mobile);
			params.put("description", edit.getText().toString());

			HashMap<String, File> fileParams = new HashMap<String, File>();
			// Course photos come first, then score photos. Placeholders have isSelected false and
			// are skipped.
			LinkedList<ImageItem> list = new LinkedList<ImageItem>();
			list.addAll(imageLists);
			list.addAll(scoreLists);
			int num = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected) {
					File file = new File(list.get(i).imagePath);
					if (file.exists()) {
						// num grows only when a file is added, so indices stay contiguous. For
						// example, selected paths A (exists), B (missing) and C (exists) give
						// pictures[0].file=A and pictures[1].file=C.
						fileParams.put("pictures[" + (num++) + "]" + ".file",
								file);
					}
				}
			}

			NearAddThread thread = new NearAddThread(getActivity(), dataManager);
			thread.setParam(params, fileParams);
			// The upload runs in NearAddThread. This method returns right after starting it.
			thread.threadStart();
		} else {
			dataManager.showToast(getActivity(), null,
					R.string.input_course_name);
		}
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
		// Passes both of dataManager's shared photo lists to clearCache when the screen is
		// destroyed.
		clearCache(dataManager.getLinkedLists());
		clearCache(dataManager.getScoreLists());
	}
}
