/*
 * Lets the user pick a starting hole and a scoring system, then moves on to adding members. Two
 * rows are prefilled: start hole with "1" and scoring system with the bi_gan string. switchTab
 * opens one dialog per row to change them. The next button writes the choices into the shared
 * getNear() data and into temp storage, then opens ScoreMemberActivity. finishData reacts to a
 * finish from that flow.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeSettingAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.member.ScoreMemberActivity;
import com.teldania.golf.model.score.Tee;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开球洞与计分方式设置
 * */
public class TeeGanSettingActivity extends HeadActivity implements Const {
	public static final String TAG = "TeeGanSettingActivity";
	private ArrayList<Tee> lists;
	private Button addTeeButton;
	private ListView listView;
	private TeeSettingAdapter adapter;
	private TextView textView;
	/**
	 * Row titles; index 0 is the start hole and index 1 the scoring system, matching the cases in
	 * switchTab and the checks on the next button.
	 */
	private Integer[] param = { R.string.setting_2, R.string.setting_3 };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_list);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		lists = new ArrayList<Tee>();
		for (int i = 0; i < param.length; i++) {
			Tee tee = new Tee();
			tee.setTitle(param[i]);
			// These defaults make both rows valid without any dialog, so pressing next straight
			// away sends start hole 1 and the bi_gan system.
			if(i == 0){
				tee.setValue("1");
			} else if(i == 1){
				tee.setValue(getString(R.string.bi_gan));
			}
			lists.add(tee);
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		textView = (TextView) findViewById(R.id.tee_setting_tip);
		addTeeButton = (Button) findViewById(R.id.add_tee_button);
		adapter = new TeeSettingAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		addTeeButton.setText(R.string.nexts);
		textView.setText(dataManager.getNear().getCourseName());
		titleBar.setText(R.string.setting_title);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		addTeeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(lists.get(0).getValue() == null){
					dataManager.showToast(R.string.please_input_start_hole);
					return ;
				} else if(lists.get(1).getValue() == null){
					dataManager.showToast(R.string.please_input_score_system);
					return ;
				} else {
					// Golfers from earlier setup are cleared before the member page opens, and
					// handicap scoring is always set to the string true.
					dataManager.getNear().getGolfers().clear();
					dataManager.getNear().setHandicapScoring("true");
					dataManager.getNear().setScoringSystem(lists.get(1).getValue());
					HashMap<String, String> params = new HashMap<String, String>();
					// The start hole is passed through saveTempData instead of intent extras; only
					// the scoring system is stored on getNear().
					params.put("start_hole", lists.get(0).getValue());
					dataManager.saveTempData(params);
					dataManager.toPageActivityResult(getActivity(), ScoreMemberActivity.class.getName(), "add");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				switchTab(position);
			}
		});
	}

	private void switchTab(final int position) {
		switch (position) {
			case 0:
				ShowDialog.createHoleDialog(getActivity(), getString(R.string.select_hole),
						new ShowDialogListener() {
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// Stores the dialog's returned text as the start hole; position is final
						// so the anonymous listener can read it.
						lists.get(position).setValue(name);
						adapter.updateAdapter(lists);
					}
				});
				break;
			case 1:
				ShowDialog.createSettingDialog(getActivity(), R.string.bi_gan, R.string.bi_dong, new ShowDialogListener() {
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// The positive button always sets the bi_gan text and ignores name, so
						// this row only ever holds that value.
						lists.get(position).setValue(getActivity().getString(R.string.bi_gan));
						adapter.updateAdapter(lists);
					}
					
					// The other button only shows the bi_dong_tip message; the row value stays
					// unchanged.
					public void setOtherAction(String name) {
						super.setOtherAction(name);
						dataManager.showToast(getActivity(), new ShowDialogListener() {
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
							}
						}, R.string.bi_dong_tip);
					}
				});
				break;
		}
	}
	
	protected void finishData(Intent data) {
		super.finishData(data);
		// Responds to finishData by calling toFinishActivityResult for this page with 24.
		dataManager.toFinishActivityResult(getActivity(), 24);
	}
	
	
	
	/**
	 * Lifecycle overrides only log the callback name after calling super.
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
