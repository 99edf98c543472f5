/*
 * Collects the fields of a new teeing ground and sends them to the server through TeeAddThread.
 * The list shows six rows titled by param. Row 0 gets its color from refreshData. Row 1 is a text
 * field read from the list's second child view. Row 3 hands the received tee to TeeUsgaActivity,
 * and updateResultData stores the hole list that comes back. Rows 4 and 5 take ratings from
 * dialogs. The save button requires a color, then loadData requires a name and flattens everything
 * into one parameter map.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.score.RgbColor;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.thread.TeeAddThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发球台设置详情
 * */
public class TeeAddActivity extends HeadActivity implements Const {
	public static final String TAG = "TeeAddActivity";
	private ArrayList<Tee> lists;
	private RgbColor rgb;
	private ListView listView;
	private TeeAddAdapter adapter;
	private Bundle bundle;
	private Tee tee;
	/**
	 * Row titles in display order; switchTab, loadData and the save check address rows by index,
	 * so reordering this array changes which row holds the color, name or ratings.
	 */
	private Integer[] param = { R.string.add_tip_1, R.string.add_tip_2,
									R.string.add_tip_3, R.string.add_tip_4,
									R.string.add_tip_5, R.string.add_tip_6 };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_add);
		initBar();
		initData();
		initView();
	}
	
	/**
	 * 初始化参数
	 * */
	private void initData(){
		lists = new ArrayList<Tee>();
		bundle = getIntent().getExtras();
		// The hole spec list of this tee is what loadData sends, unless updateResultData has
		// replaced it first.
		tee = (Tee) bundle.get("tee");
		for (int i = 0; i < param.length; i++) {
			// This local Tee shadows the field and only carries one row's title and value.
			Tee tee = new Tee();
			tee.setTitle(param[i]);
			lists.add(tee);
		}
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.save);
		adapter = new TeeAddAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		titleBar.setText(R.string.add_golfer_tip_1);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchTab(position);
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the color row is checked here; the name is checked inside loadData. rgb
					// is set in the same refreshData call that fills this row, so it is non-null
					// once this check passes.
					if (lists.get(0).getValue() == null) {
						dataManager.showToast(R.string.add_color_input);
					} else {
						loadData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 跳转到对应页集合
	 * */
	private void switchTab(int position) {
		// Copies the typed name into row 1's model before any row action, so the value is kept in
		// lists and not only in the EditText.
		saveData();
		// Rows 1 and 2 have no case, so tapping them only saves the name.
		switch (position) {
		case 0:
			dataManager.toPageActivityResult(getActivity(), AllColorActivity.class.getName());
			break;
		case 3:
			Bundle bundle = new Bundle();
			bundle.putSerializable("tee", this.tee);
			dataManager.toPageActivityResult(getActivity(),TeeUsgaActivity.class.getName(), null, bundle);
			break;
		case 4:
			ShowDialog.createRatingDialog(getActivity(), getString(R.string.man_score), new ShowDialogListener() {
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					lists.get(4).setValue(name);
					adapter.updateAdapter(lists);
				}
			});
			break;
		case 5:
			ShowDialog.createRatingDialog(getActivity(), getString(R.string.woman_score), new ShowDialogListener() {
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					lists.get(5).setValue(name);
					adapter.updateAdapter(lists);
				}
			});
			break;
		}
	}
	
	/**
	 * 保存数据
	 * */
	private void saveData() {
		String name = ((EditText) listView.getChildAt(1).findViewById(R.id.me_edit)).getText().toString();
		lists.get(1).setValue(name);
	}

	/**
	 * 保存发球台数据
	 * */
	private void loadData() throws Exception {
		String name = ((EditText) listView.getChildAt(1).findViewById(R.id.me_edit)).getText().toString();
		if (!name.equals("")) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("subCourse.id", bundle.getInt("id"));
			param.put("groundName", name);
			param.put("color", this.rgb.getColorParam());
			// Ratings are added only once their dialogs have set a value.
			if (lists.get(4).getValue() != null)
				param.put("manRate", lists.get(4).getValue());
			if (lists.get(5).getValue() != null)
				param.put("womanRate", lists.get(5).getValue());
			// Each hole becomes four indexed keys; for example the first hole yields
			// holeSpecList[0].holeIndex, .distance, .par and .handicap, so 18 holes add 72
			// entries.
			for (int i = 0; i < tee.getHoleSpecList().size(); i++) {
				TeeDetail teeDetail = tee.getHoleSpecList().get(i);
				param.put("holeSpecList[" + i + "].holeIndex", teeDetail.getHole().getHoleIndex());
				param.put("holeSpecList[" + i + "].distance", teeDetail.getDistance());
				param.put("holeSpecList[" + i + "].par", teeDetail.getHole().getPar());
				param.put("holeSpecList[" + i + "].handicap", teeDetail.getHole().getHandicap());
			}
			// No files are uploaded; an empty file map goes along with the parameters.
			HashMap<String, File> fileParams = new HashMap<String, File>();
			TeeAddThread thread = new TeeAddThread(getActivity(), dataManager);
			thread.setParam(param, fileParams);
			thread.threadStart();
		} else {
			dataManager.showToast(getActivity(), new ShowDialogListener(), R.string.add_name_input);
		}
	}

	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// Keeps the returned RgbColor for the color parameter and shows its name in row 0.
			rgb = (RgbColor) data.getExtras().get("color");
			lists.get(0).setValue(rgb.getColorName());
			adapter.updateAdapter(lists);
		}
	}
	
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if (data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<TeeDetail> teeDetails  = (ArrayList<TeeDetail>) data.getExtras().get("teeDetail");
			// Replaces the tee's hole list with the returned one, so the next save sends these
			// values.
			tee.setHoleSpecList(teeDetails);
		}
	}

	/**
	 * The lifecycle overrides here only call super and log the callback name under TAG.
	 */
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
