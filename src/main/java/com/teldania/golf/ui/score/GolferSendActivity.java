/*
 * Collects a note and one photo path for an existing score and uploads them with GolfSendThread.
 * The photo path arrives from GolferPhotoActivity through refreshData. The send button in the
 * title bar checks both inputs before it builds the request.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.Scores;
import com.teldania.golf.thread.GolfSendThread;

import java.io.File;
import java.util.HashMap;

/**
 * 提交scores到服务器
 */
public class GolferSendActivity extends HeadActivity implements Const{
	public static final String TAG = "GolferSendActivity";
	private Button addSendButton;
	private TextView golerTitle;
	private String path;
	private EditText edit;
	private Scores scores;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_golf_send);
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		// The launching intent must carry extras with a "score" entry, because getExtras() is
		// dereferenced directly.
		scores = (Scores) getIntent().getExtras().get("score");
	}

	private void initView(){
		addSendButton = (Button)findViewById(R.id.add_send_button);
		golerTitle = (TextView) findViewById(R.id.goler_title);
		edit = (EditText) findViewById(R.id.edit);
		golerTitle.setText(dataManager.getNear().getCourseName());
		addSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked result comes back through refreshData, which stores it as the photo
				// path.
				dataManager.toPageActivityResult(getActivity(), GolferPhotoActivity.class.getName());	
			}
		});
		titleBar.setText(R.string.photo_score);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.send);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit.getText().toString().trim();
				// The trimmed text must be non-empty and a path must be set; each failure shows a
				// toast and returns before anything is built.
				if(content.equals("")){
					dataManager.showToast(R.string.input_content);
					return;
				}
				if(path==null || path.equals("")){
					dataManager.showToast(R.string.input_photo);
					return;
				}
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("achievement.id", scores.getId());
				param.put("course.id", scores.getCourse().getId()+"");
				param.put("notes", content);
				HashMap<String, File> fileParams = new HashMap<String, File>();
				File file = new File(path);
				// A file that does not exist is left out of fileParams, so the thread then
				// receives the text fields only.
				if(file.exists()){
					fileParams.put("pictures[0].file", file);
				}					
				GolfSendThread thread = new GolfSendThread(getActivity(), dataManager);	
				thread.setParam(param, fileParams);
				thread.threadStart();
			}
		});
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// The result intent's action string carries the chosen photo's path.
		path = data.getAction();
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
	}
	
}
