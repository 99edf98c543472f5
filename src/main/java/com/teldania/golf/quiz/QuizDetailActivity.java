/*
 * Shows one quiz match between two players: its support percentages, countdown or status, the
 * viewer's current support, and three tabs (detail, members, result) in the quiz_layout container.
 * initData takes the quiz and both players from the intent extras, and initView binds the views
 * and renders the header through overLoadData. initView then shows QuizDetailFragment from that
 * quiz without any request. Tab clicks call loadDataDetail, which fetches the quiz again, replaces
 * the shared quiz field and swaps in the matching fragment. Panel taps and the title and header
 * buttons open confirm dialogs whose callbacks post to the /pk endpoints, and yazhu repaints the
 * support highlight afterwards.
 */
package com.teldania.golf.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.FragHeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowCameraOrAlbumPw;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.quiz.Player;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.QuizUtil;
import com.teldania.golf.widget.TimeTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizDetailActivity extends FragHeadActivity implements Const{
	public static final String TAG = "QuizDetailActivity";
	private TextView quiz_name;
	private TextView is_quiz_name;
	private TextView tv_suppt;
	private TimeTextView tvTime;
	private RelativeLayout quiz_layout;
	private RelativeLayout is_quiz_layout;
	private TextView quiz_progress;
	private TextView is_quiz_progress;
	private TextView quizDetail;
	private TextView quizTeam;
	private TextView quizResult;
	private Quiz quiz;
	private String type;
	private TextView cancel_quiz;
	private TextView tv_title;
	private ProgressBar is_progress;
	private ProgressBar progress;
	private Button unfollow;
	private String attentType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_quiz_detail);
		// initData must run before initView, because initView and overLoadData read the quiz and
		// type fields it fills.
		initBar();
		initData();
		initView();
		
	}
	
	private void initData(){
		quiz = (Quiz) getIntent().getExtras().get("quiz");
		// type holds the viewer's role in the quiz, compared against "SponsorId" and "InviteeId"
		// to decide which actions are offered.
		type = getIntent().getExtras().getString("type");
		Player playerA = (Player) getIntent().getExtras().get("playerA");
		Player playerB = (Player) getIntent().getExtras().get("playerB");
		// The players arrive as separate extras and are attached here, because overLoadData, yazhu
		// and the winner picker read names and ids through quiz.getPlayerA and getPlayerB.
		quiz.setPlayerA(playerA);
		quiz.setPlayerB(playerB);
		
	}
	
	private void initView() {
		quiz_name = (TextView) getActivity().findViewById(R.id.quiz_name);
		is_quiz_name = (TextView) getActivity().findViewById(R.id.is_quiz_name);
		tv_suppt = (TextView) getActivity().findViewById(R.id.tv_suppt);
		cancel_quiz = (TextView) getActivity().findViewById(R.id.cancel_quiz);
		unfollow = (Button) getActivity().findViewById(R.id.unfollow);
		tvTime = (TimeTextView) getActivity().findViewById(R.id.tv_time);
		quiz_layout = (RelativeLayout) getActivity().findViewById(R.id.quiz_layout_j);
		is_quiz_layout = (RelativeLayout) getActivity().findViewById(R.id.quiz_layout_y);
		tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
		quiz_progress = (TextView) getActivity().findViewById(R.id.quiz_progress);
		is_quiz_progress = (TextView) getActivity().findViewById(R.id.is_quiz_progress);
		is_progress = (ProgressBar) getActivity().findViewById(R.id.is_progress);
		progress = (ProgressBar) getActivity().findViewById(R.id.progress);
		quizDetail = (TextView) getActivity().findViewById(R.id.detail_tab_1);
		quizTeam = (TextView) getActivity().findViewById(R.id.detail_tab_2);
		quizResult = (TextView) getActivity().findViewById(R.id.detail_tab_3);

		// The title button starts hidden with the submit text. Its text later doubles as a mode
		// flag in the click listener below, and overLoadData switches it to edit_win for an ended
		// quiz the viewer sponsored.
		titleBar.setText(R.string.quiz_tab_1);
		titleBack.setVisibility(View.VISIBLE);
		titleComplete.setVisibility(View.GONE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.submit);
		titleBar.requestFocus();
		
		overLoadData(quiz);
		
		// The first tab reuses the quiz from the intent, while later tab clicks fetch fresh data
		// from the server.
		QuizDetailFragment qd = new QuizDetailFragment();
		qd.setQuiz(quiz);
		quizDetail.setSelected(true);
		toPage(R.id.quiz_layout, qd, null);
		
		// Each tab clears all three selections, selects itself and requests its own detail type;
		// loadDataDetail picks the fragment from that same key.
		quizDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initSelect();
				quizDetail.setSelected(true);
				loadDataDetail(quiz.getId(), "PKDETAIL");
			}
		});
		
		quizTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initSelect();
				quizTeam.setSelected(true);
				loadDataDetail(quiz.getId(), "MEMBERS");
			}
		});
		
		quizResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initSelect();
				quizResult.setSelected(true);
				loadDataDetail(quiz.getId(), "PKRESULT");
			}
		});
		
		// Panel A reacts only while the quiz is READY and the viewer is not the invitee. It
		// records PLAYERA and highlights A before the confirm dialog, whose positive action calls
		// attent with that choice.
		quiz_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(quiz.getStatus().equals("READY")){
					if(!type.equals("InviteeId")){		
						attentType = "PLAYERA";
						quiz_layout.setBackgroundResource(R.drawable.jia_bg);
						is_quiz_layout.setBackgroundResource(R.drawable.yi_bg);
						showDialog();
					}
				}
			}
		});
		
		// Mirror of the panel A handler, choosing PLAYERB and swapping the two backgrounds.
		is_quiz_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(quiz.getStatus().equals("READY")){
					if(!type.equals("InviteeId")){		
						attentType = "PLAYERB";
						quiz_layout.setBackgroundResource(R.drawable.yi_bg);
						is_quiz_layout.setBackgroundResource(R.drawable.jia_bg);
						showDialog();
					}
				}
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();			
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// While the button still shows the submit text it opens the support dialog. After
				// overLoadData relabels it edit_win, it opens the winner picker instead.
				if(titleComplete.getText().toString().equals(getString(R.string.submit))){
					showDialog();
				}else{
					// The two-choice popup picks the winner: its positive action sends player A's
					// id and its other action sends player B's id, in the same order as the button
					// labels set just after.
					ShowCameraOrAlbumPw show = new ShowCameraOrAlbumPw(getActivity(), R.string.select_quiz_win, titleComplete, new ShowDialogListener(){
					
						@Override
						public void setPositiveAction(String name){
							super.setPositiveAction(name);
							win(quiz.getPlayerA().getId());
						}
						
						@Override
						public void setOnCancelAction(String name){
							super.setOnCancelAction(name);	
						}
				
						@Override
						public void setOtherAction(String name){
							super.setOtherAction(name);		
							win(quiz.getPlayerB().getId());
						}
					});
					show.setButtonText(quiz.getPlayerA().getPlayerName(), quiz.getPlayerB().getPlayerName());
				}
				
			}
		});
		
		unfollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String name){
						super.setPositiveAction(name);
						unAttent();
					}
				}, R.string.is_unAttent_quiz);	
			}
		});
		
		// The cancel button is visible only to the sponsor while the quiz is READY. On
		// confirmation it posts dissmissPk and, on success, finishes with result code 22.
		cancel_quiz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String name){
						super.setPositiveAction(name);
						
						// The params map takes string values, so the numeric id is turned into
						// text first.
						String actId = new StringBuilder().append(quiz.getId()).toString();
							
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("pkId", actId);
						volly.setProgress(true);
						volly.httpPost("/pk/dissmissPk", params,new DefaultListener() {							
							@Override
							public void onResponse(JSONObject jsonObject) {
								super.onResponse(jsonObject);
								dataManager.showToast(R.string.unquiz_success);
								dataManager.toFinishActivityResult(getActivity(), 22);
								
							}
						});
					}
				}, R.string.is_unpk_quiz);		
			}
		});
	}

	/**
	 * Confirms support and then calls attent, which sends the attentType last set by a panel tap.
	 * When reached from the submit button before any tap, attentType is still null and attent
	 * sends nothing.
	 */
	private void showDialog(){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
	
			@Override
			public void setPositiveAction(String name){
				super.setPositiveAction(name);
				attent();
			}
		}, R.string.is_attent_quiz);
	}
	
	/**
	 * Posts the chosen winner's player id with the quiz id to editWinner. On success it shows a
	 * toast and finishes with a result.
	 */
	private void win(int playId){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pkId", new StringBuilder().append(quiz.getId()).toString());
		params.put("playerId", new StringBuilder().append(playId).toString());
		volly.setProgress(true);
		volly.httpPost("/pk/editWinner", params,new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				dataManager.showToast(R.string.edit_success);
				dataManager.toFinishActivityResult(getActivity());
			}
		});
	}

	private void initSelect() {
		quizDetail.setSelected(false);
		quizTeam.setSelected(false);
		quizResult.setSelected(false);
	}

	@Override
	protected void isShowView() {
		super.isShowView();
		// Sets the status to ANNOUNCE locally, with no request, so that overLoadData skips the
		// countdown branch and shows QuizUtil's text for that status.
		quiz.setStatus("ANNOUNCE");
		overLoadData(quiz);
	}
	
	private void attent(){
		if(attentType != null){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pkId", new StringBuilder().append(quiz.getId()).toString());
			params.put("attentType",  attentType);
			volly.setProgress(true);
			volly.httpPost("/pk/attent", params, new DefaultListener() {
				
				@Override
				public void onResponse(JSONObject jsonObject) {
					super.onResponse(jsonObject);
					// Repaints the support highlight from the sent choice before the activity
					// finishes.
					yazhu(attentType);
					dataManager.showToast(R.string.attent_success);
					dataManager.toFinishActivityResult(getActivity());						
				}
			});
		}
	}
	
	/**
	 * Withdraws support. On success yazhu("NONE") takes its fallback branch, clearing both
	 * highlights and hiding the unfollow button, and the activity stays open.
	 */
	private void unAttent(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pkId", new StringBuilder().append(quiz.getId()).toString());
		volly.setProgress(true);
		volly.httpPost("/pk/unAttent", params, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				yazhu("NONE");
				dataManager.showToast(R.string.unAttent_success);
			}
		});
	}
	
	/**
	 * The type parameter shadows the type field, so inside this method type is the tab key and not
	 * the viewer role.
	 */
	private void loadDataDetail(int nearId, final String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pkId", nearId);
		params.put("type", type);
		volly.setProgress(true);
		String url = "/pk/loadPkDetail";
		
		volly.httpGet(url, false, params, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				String result;
				try {
					result = jsonObject.getString("result");
					
					// Replaces the shared quiz, so later taps and dialogs use the fetched data.
					// The header views are not redrawn here.
					quiz = JSON.parseObject(result, Quiz.class);
					if(type.equals("PKDETAIL")){
						QuizDetailFragment  qd= new QuizDetailFragment();
						qd.setQuiz(quiz);
						toPage(R.id.quiz_layout, qd, null);
					}else if(type.equals("MEMBERS")){
						QuizTeamFragment  qt= new QuizTeamFragment();
						qt.setQuiz(quiz);
						toPage(R.id.quiz_layout, qt, null);
					}else{
						QuizResultFragment  qr= new QuizResultFragment();
						qr.setQuiz(quiz);
						toPage(R.id.quiz_layout, qr, null);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * The parameter shadows the quiz field, though every caller passes that field. A null quiz
	 * leaves all views untouched.
	 */
	private void overLoadData(Quiz quiz) {
		if(quiz != null){
			if(quiz.getScoringSystem().equals("STROKE_PLAY")){
				tv_title.setText(R.string.bi_gan);
			}else{
				tv_title.setText(R.string.bi_zonggan);
			}
			
			if(quiz.getStatus().equals("READY")){
				unfollow.setVisibility(View.VISIBLE);
			}else{
				unfollow.setVisibility(View.GONE);
			}
			
			// Only the sponsor may cancel, and only while bets are still open (READY).
			if(type.equals("SponsorId") && quiz.getStatus().equals("READY")){
				cancel_quiz.setVisibility(View.VISIBLE);
			}else{
				cancel_quiz.setVisibility(View.GONE);
			}
			
			String aProgress = quiz.getPercentage4PlayerA();
			String bProgress = quiz.getPercentage4PlayerB();
			
			quiz_progress.setText(new StringBuilder().append(aProgress).append(getString(R.string.support)).toString());
			is_quiz_progress.setText(new StringBuilder().append(bProgress).append(getString(R.string.support)).toString());
			// strip the trailing percent sign before parsing
			String sAProgress = aProgress.substring(0, aProgress.length()-1);
			String sBProgress = bProgress.substring(0, bProgress.length()-1);
			
			// Example: "62.5%" becomes "62.5" and the bar is set to 62 after truncation. A value
			// of just "%" leaves "" and the bar is set to 0.
			if(!sAProgress.equals("")){
				progress.setProgress((int)Double.parseDouble(sAProgress));
			}else{
				progress.setProgress(0);
			}
			
			if(!sBProgress.equals("")){
				is_progress.setProgress((int)Double.parseDouble(sBProgress));
			}else{
				is_progress.setProgress(0);
			}
			
			// Sets the highlight from the server's supportType. yazhu below then sets the same
			// backgrounds and also writes the support text.
			if(quiz.getSupportType().equals("PLAYERA")){
							unfollow.setVisibility(View.VISIBLE);
							quiz_layout.setBackgroundResource(R.drawable.jia_bg);
							is_quiz_layout.setBackgroundResource(R.drawable.yi_bg);
			}else if(quiz.getSupportType().equals("PLAYERB")){
							unfollow.setVisibility(View.VISIBLE);
							quiz_layout.setBackgroundResource(R.drawable.yi_bg);
							is_quiz_layout.setBackgroundResource(R.drawable.jia_bg);
			}else{
							unfollow.setVisibility(View.GONE);
			}
			
			yazhu(quiz.getSupportType());
			is_quiz_name.setText(quiz.getPlayerB().getPlayerName());
			quiz_name.setText(quiz.getPlayerA().getPlayerName());
			
			// The timer is reset to zero and given the current status on every render, so an
			// earlier countdown value does not carry over.
			tvTime.setTimes(0L);
			tvTime.setStatus(quiz.getStatus());
			if(quiz.getStatus().equals("READY")){
				try{
					// The countdown is either "END" or a number parsed as a long. Example: "0" or
					// a negative value shows the ended text. A non-numeric value throws before
					// setTimes, so the text stays quiz_ya_ing and the timer does not start.
					if(!quiz.getCountdown().equals("END")){	
						tvTime.setText(R.string.quiz_ya_ing);
						long countDownTime = Long.parseLong(quiz.getCountdown());
						if(countDownTime > 0 ){
							tvTime.setTimes(countDownTime);
							tvTime.setHandler(mHandler, dataManager);
							// overLoadData can run again (see isShowView), and this check keeps a
							// running timer from being started twice.
							if(!tvTime.isRun()){
								tvTime.run();
							}
						}else{
							tvTime.setText(R.string.quiz_ya_end);
						}
						
					}else{
						tvTime.setText(R.string.quiz_ya_end);
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}else if(!quiz.getStatus().equals("READY")){

				// For an ended quiz the sponsor gets the title button as edit_win, which switches
				// its click listener to the winner picker.
				if(quiz.getStatus().equals("END") && type.equals("SponsorId")){
					titleComplete.setVisibility(View.VISIBLE);
					titleComplete.setText(R.string.edit_win);
					titleComplete.setVisibility(View.VISIBLE);
				}else{
					titleComplete.setVisibility(View.GONE);
				}
				
				tvTime.setText(QuizUtil.getStatus(getActivity(), quiz.getStatus()));
			}
		}
	}

	// highlights the supported player and shows the support text
	private void yazhu(String type) {
		// The parameter shadows the type field. PLAYERA and PLAYERB highlight that player and name
		// them in the support text, and any other value (such as "NONE") clears both panels.
		if(type.equals("PLAYERA")){			
			unfollow.setVisibility(View.VISIBLE);
			quiz_layout.setBackgroundResource(R.drawable.jia_bg);
			is_quiz_layout.setBackgroundResource(R.drawable.yi_bg);
			tv_suppt.setText(new StringBuilder().append(getString(R.string.you_support_team)).append(quiz.getPlayerA().getPlayerName()).toString());
		}else if(type.equals("PLAYERB")){
			unfollow.setVisibility(View.VISIBLE);
			quiz_layout.setBackgroundResource(R.drawable.yi_bg);
			is_quiz_layout.setBackgroundResource(R.drawable.jia_bg);
			tv_suppt.setText(new StringBuilder().append(getString(R.string.you_support_team)).append(quiz.getPlayerB().getPlayerName()).toString());
		}else{
			quiz_layout.setBackgroundResource(R.drawable.yi_bg);
			is_quiz_layout.setBackgroundResource(R.drawable.yi_bg);
			unfollow.setVisibility(View.GONE);
			tv_suppt.setText(R.string.you_support);
		}
	}
	
	/**
	 * Replaces the container's fragment and adds it to the back stack. commitAllowingStateLoss
	 * lets this run from network callbacks even after the activity's state has been saved.
	 */
	protected void toPage(int layout,Fragment fragment,Bundle b) {
		if(b != null){
			fragment.setArguments(b);	
		}
		
		getSupportFragmentManager().beginTransaction().replace(layout, fragment).addToBackStack(null).commitAllowingStateLoss();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, so fragments pushed by toPage are not popped one by
		// one.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			getActivity().finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
