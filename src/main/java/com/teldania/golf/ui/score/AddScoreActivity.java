/*
 * Offers two ways to record a personal score, photo upload and manual entry, both opening
 * ScoreInputAddActivity with the course in near and, when present, the team context. onCreate
 * reads the intent extras and builds the views, then prompts about locally stored cards not yet
 * uploaded. For scoreType "ball" with a course given, it then reloads that course from the server
 * into near. The temp value "golf_page" changes the manual button: for "1", "2" or "3" it resets
 * the value to "0" and returns a result instead of opening the input screen. Back goes to
 * FragActivity when the action is "1", otherwise it just finishes.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.ScoreInputAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.widget.MTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入个人成绩页面
 */
public class AddScoreActivity extends HeadActivity implements Const {
	public static final String TAG = "AddScoreActivity";
	
	private Button addScorePhoto;						//拍照上传
	private Button addScoreInput;						//手动输入
	private MTextView addScoreTip;						//拍照上传tip
	private MTextView addInputTip;						//手动输入Tip
	/**
	 * Course from the "near" extra; may be replaced by the copy parsed in loadDetail, and is
	 * forwarded by both buttons.
	 */
	private Near near;
	private String action;								//为"1"时返回 FragActivity
	private String scoreType;
	private TeamBall teamBall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate");
		setContentView(R.layout.index_add_score);
		initBar();
		initData();
		initView();
		// The upload prompt is checked on every creation, before the course reload is requested.
		isUploadScoreDialog();
		if(scoreType!=null && scoreType.equals("ball") && near!=null){
			loadDetail(near.getId());
		}
	}

	/**
	 * Fetches /golfcourse/{id} with the current language and replaces near with the parsed
	 * "result" object; a JSONException leaves the earlier near in place.
	 */
	private void loadDetail(int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("language", dataManager.getLoc());
		volly.setProgress(true);
		String url = "/golfcourse/" + id;
		volly.httpGet(url, false, hashMap, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					near = JSON.parseObject(result, Near.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	private void initData() {
		action = getIntent().getAction();		
		Bundle bundle = getIntent().getExtras();
		// Without extras, near, scoreType and teamBall stay null, and the buttons then forward a
		// null near.
		if(bundle!=null){
			near = (Near) bundle.get("near");
			scoreType = bundle.getString("scoreType");
			teamBall =(TeamBall) bundle.get("teamBall");
		}
	}

	private void initView() {
		addScorePhoto = (Button)getActivity().findViewById(R.id.add_score_photo);
		addScoreInput = (Button)getActivity().findViewById(R.id.add_score_input);
		addScoreTip = (MTextView)getActivity().findViewById(R.id.add_score_tip);
		addInputTip = (MTextView)getActivity().findViewById(R.id.add_input_tip);
		String tip =getResources().getString(R.string.photo_score_tip);
		String input =getResources().getString(R.string.input_score_tip);
		// The tip template is filled through String.format; invalidate makes each MTextView redraw
		// with its new text and colour.
		addScoreTip.setMText(String.format(tip, "000-00000000"));
		addScoreTip.setTextColor(getResources().getColor(R.color.text_description));
		addInputTip.setMText(input);
		addInputTip.setTextColor(getResources().getColor(R.color.text_description));
		addScoreTip.invalidate();
		addInputTip.invalidate();
		titleBar.setText(R.string.index_add_score);
		String page = dataManager.readTempData("golf_page");
		// "1" only changes the button label here; the click handler below also treats "2" and "3"
		// as return cases.
		if(page.equals("1")){
			addScoreInput.setText(R.string.add_score_input_2);
		}else{
			addScoreInput.setText(R.string.add_score_input);
		};
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(action!=null && action.equals("1")){
					dataManager.toPageActivity(getActivity(), FragActivity.class.getName());
				}else{
					getActivity().finish();
				}				
			}
		});
		
		// 拍照上传
		addScorePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("near", near);
				// scoreType is forwarded only together with teamBall; without a team the next
				// screen receives near alone.
				if (teamBall != null) {
					bundle.putSerializable("teamBall", teamBall);
					bundle.putSerializable("scoreType", scoreType);
				}
				// The shared linked list in dataManager is cleared before the photo flow opens
				// with the action "photo".
				dataManager.getLinkedLists().clear();
				dataManager.toPageActivity(getActivity(), ScoreInputAddActivity.class.getName(), "photo", bundle);
			}
		});
		
		// 手动录入
		addScoreInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String page = dataManager.readTempData("golf_page");
				// Resetting golf_page to "0" before finishing means a later visit opens the input
				// screen instead of returning again.
				if (page.equals("1") || page.equals("2") || page.equals("3")) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("golf_page", "0");
					dataManager.saveTempData(hashMap);
					dataManager.toFinishActivityResult(getActivity());
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near);
					if (teamBall != null) {
						bundle.putSerializable("teamBall", teamBall);
						bundle.putSerializable("scoreType", scoreType);
					}
					dataManager.toPageActivity(getActivity(), ScoreInputAddActivity.class.getName(), bundle);
				}
			}
		});
	}
	
	/**
	 * 有未上传的成绩卡时提示上传
	 */
	private void isUploadScoreDialog(){
		CardDao cardDao = new CardDao(getActivity());
		String userId = dataManager.readTempData("id");
		// count is the number of stored cards for the user id held in temp data; one or more shows
		// a dialog naming the count, and confirming opens UploadCardActivity.
		int count = cardDao.getCardNum(userId);
		if(count >= 1){
			ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					dataManager.toPageActivity(getActivity(), UploadCardActivity.class.getName());
				}
				
			},getString(R.string.upload_count,count+""));
		}
	}

	/**
	 * The lifecycle overrides below only call through and log the callback name under TAG.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG,"onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}	
}
