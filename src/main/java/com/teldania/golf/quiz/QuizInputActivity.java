/*
 * Collects the first part of a new challenge: a name, an end time, a result-announcement time,
 * optional rules and a scoring system. It then passes the partly filled `Quiz` to the team-input
 * screen. Three rows in the list and two options in the grid are built from `Quiz` entries created
 * in `initData`, and the grid selection updates the draft's scoring system directly. When the user
 * goes on, the typed values are read back from the list's row views and checked in order before
 * the draft is sent on.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizInputGridAdapter;
import com.teldania.golf.adapter.quiz.QuizInputListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

/**
 * 挑战输入
 */
public class QuizInputActivity extends HeadActivity implements Const{
	public static final String TAG = "QuizInputActivity";
	private LinearLayout  quiz_layout;
	private NoScrollGridView gridView;
	private NoScrollListView listView;
	private Button nexts;
	private EditText editText;
	private QuizInputGridAdapter gAdapter;
	private QuizInputListAdapter lAdapter;
	private ArrayList<Quiz> lLists;
	private ArrayList<Quiz> gLists;
	private Quiz quiz;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_quiz_input);
		initBar();
		initData();
		initView();
	}
	
	private void initData(){
		// The draft starts with STROKE_PLAY, the same system the first grid option sets, so it has
		// a value even if the user never taps the grid.
		quiz = new Quiz();
		quiz.setScoringSystem("STROKE_PLAY");
		lLists = new ArrayList<Quiz>();
		gLists = new ArrayList<Quiz>();
		// Only the first row gets type 1; the other list and grid entries get 0.
		lLists.add(addQuiz(R.string.quiz_title_1,1));
		lLists.add(addQuiz(R.string.quiz_title_2,0));
		lLists.add(addQuiz(R.string.quiz_title_3,0));
		gLists.add(addQuiz(R.string.quiz_bi_gan,0));
		gLists.add(addQuiz(R.string.quiz_bi_zonggan,0));
	}
	
	private Quiz addQuiz(int title, int type){
		Quiz quiz = new Quiz();
		quiz.setTitle(getString(title));
		quiz.setType(type);
		return quiz;
	}

	private void initView() {
		quiz_layout = (LinearLayout) getActivity().findViewById(R.id.quiz_layout);
		nexts = (Button) getActivity().findViewById(R.id.nexts);
		gridView = (NoScrollGridView) getActivity().findViewById(R.id.gridview);
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		editText = (EditText) getActivity().findViewById(R.id.edit);
		titleBar.setText(R.string.quiz_title);
		gAdapter = new QuizInputGridAdapter(getActivity(), gLists, dataManager);
		// One column per scoring option, so both options share a single row.
		gridView.setNumColumns(gLists.size());
		gridView.setAdapter(gAdapter);
		lAdapter = new QuizInputListAdapter(getActivity(), lLists, dataManager);
		lAdapter.setListener(listView);
		listView.setAdapter(lAdapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 selects STROKE_PLAY and any other position selects ALL_STROKE_PLAY.
				// The adapter is told which one to highlight.
				if (arg2 == 0) {
					quiz.setScoringSystem("STROKE_PLAY");
				}else {
					quiz.setScoringSystem("ALL_STROKE_PLAY");
				}
				gAdapter.setSelect(arg2);
				gAdapter.notifyDataSetChanged();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
		});
		nexts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the values straight from the list's row views: row 0 holds the name as an
				// edit field, and rows 1 and 2 hold the two times as text. These calls depend on
				// all three rows having views at child indexes 0 to 2.
				String pkName = ((EditText)listView.getChildAt(0).findViewById(R.id.tv_edit)).getText().toString();
				String endTime = ((TextView)listView.getChildAt(1).findViewById(R.id.tv_content)).getText().toString();
				String announceResultTime = ((TextView)listView.getChildAt(2).findViewById(R.id.tv_content)).getText().toString();
				String rules = editText.getText().toString();
				// Checks stop at the first empty field, in the order name, end time, announce
				// time. Each shows its own toast, and empty rules are allowed.
				if (pkName.equals("")){
					dataManager.showToast(R.string.input_quiz_name);
				}else {
					if (endTime.equals("")) {
						dataManager.showToast(R.string.input_end_name);
					}else {
						if (announceResultTime.equals("")) {
							dataManager.showToast(R.string.input_announce_name);
						}else {
							quiz.setEndTime(endTime);
							quiz.setAnnounceResultTime(announceResultTime);
							quiz.setPkName(pkName);
							quiz.setRules(rules);
							Bundle bundle = new Bundle();
							bundle.putSerializable("quiz", quiz);
							dataManager.toPageActivityResult(getActivity(),
									QuizTeamInputActivity.class.getName(), null, bundle);
						}
					}
				}
			}
		});
		
		quiz_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				default:
					break;
				}
				// Returning false leaves the touch to be handled as usual, so hiding the keyboard
				// on touch-down does not block the views underneath.
				return false;
			}
		});
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(), 27);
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
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
