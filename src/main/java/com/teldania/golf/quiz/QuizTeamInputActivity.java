/*
 * Gathers the two opposing sides of a quiz whose settings arrive in the launching intent, then
 * submits them. Each side is a Quiz entry in lists holding a name, an optional logo path and a
 * member list, and the adapter shows both rows. The adapter's callbacks record the row in pos, and
 * the later result callbacks use pos to decide which side to update. The next button reads both
 * names from the rows, and sponsor turns everything into form and file parameters, checks member
 * counts and starts a SponsorThread that has this activity as its ObjectListener.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizTeamInputListAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.thread.SponsorThread;
import com.teldania.golf.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class QuizTeamInputActivity extends HeadActivity implements Const,QuizAdapterListener,
		ObjectListener {

	public static final String TAG = "QuizTeamInputActivity";
	private LinearLayout quiz_layout;
	private NoScrollListView listView;
	private QuizTeamInputListAdapter adapter;
	/**
	 * Always holds exactly two entries: index 0 is side A and index 1 is side B, matching the
	 * adapter positions and pos.
	 */
	private ArrayList<Quiz> lists;
	private Quiz quiz;
	/**
	 * Row the user last acted on; it must stay unchanged until the launched picker or photo screen
	 * returns, because every result handler writes into lists.get(pos).
	 */
	private int pos;
	private Button nexts;
	/**
	 * Last member selection returned for each side by setData.
	 */
	private ArrayList<User> playerALists;
	private ArrayList<User> playerBLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		this.setContentView(R.layout.activity_quiz_team_input);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		lists = new ArrayList<Quiz>();
		// getExtras() must be non-null and hold "quiz", or this throws; addQuiz reads quiz, so
		// this line must run before the two add calls.
		quiz = (Quiz) getIntent().getExtras().get("quiz");
		lists.add(addQuiz(R.string.input_quiz_j_pk_name, R.string.quiz_j_pk_name));
		lists.add(addQuiz(R.string.input_quiz_y_pk_name, R.string.quiz_y_pk_name));
	}

	/**
	 * Builds one side whose member list starts with a single placeholder user, so the list is
	 * never empty, and copies the incoming scoring system so later checks on a side see the quiz's
	 * mode.
	 */
	private Quiz addQuiz(int title, int content) {
		ArrayList<User> users = new ArrayList<User>();
		// id -999 marks the placeholder entry, not a real player
		User user = new User();
		user.setId(-999);
		users.add(user);
		Quiz q = new Quiz();
		q.setTitle(this.getString(title));
		q.setContent(this.getString(content));
		q.setUser(users);
		q.setScoringSystem(quiz.getScoringSystem());
		return q;
	}

	private void initView() {
		quiz_layout = (LinearLayout) getActivity().findViewById(
				R.id.quiz_layout);
		nexts = (Button) getActivity().findViewById(R.id.nexts);
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		titleBar.setText(R.string.quiz_team_title);
		// initView runs after initData because the adapter is built over lists.
		adapter = new QuizTeamInputListAdapter(getActivity(), lists, dataManager);
		adapter.setWidth(getResources().getDimensionPixelSize(R.dimen.height_24));
		adapter.setListener(this);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		nexts.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nexts.requestFocus();
				// Names come from the row views rather than the model, so both rows must currently
				// be children of the list view.
				String jia = ((EditText)listView.getChildAt(0).findViewById(R.id.tv_edit)).getText().toString();
				String yi = ((EditText)listView.getChildAt(1).findViewById(R.id.tv_edit)).getText().toString();
				if (jia.equals("")){
					dataManager.showToast(R.string.input_quiz_j_pk_name);
				}else if(yi.equals("")){
					dataManager.showToast(R.string.input_quiz_y_pk_name);
				}else{
					sponsor(jia,yi);
				}
			}
		});
		// Hides the keyboard on any touch-down in the layout; returning false leaves the event to
		// normal handling.
		quiz_layout.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});

	}
	
	/**
	 * Logos are added to fileParams only when a side has a non-empty image path; validation
	 * happens after all parameters are built, and a failed check only shows a dialog.
	 */
	private void sponsor(String playerA,String playerB){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pkName", quiz.getPkName());
		params.put("announceResultTime", quiz.getAnnounceResultTime());
		params.put("endTime", quiz.getEndTime());
		params.put("scoringSystem", quiz.getScoringSystem());
		params.put("rules", quiz.getRules());
		params.put("playerA.playerName", playerA);
		
		HashMap<String, File> fileParams = new HashMap<String, File>();
		if (lists.get(0).getImageUrl() != null&&!lists.get(0).getImageUrl().equals("")) {
			fileParams.put("playerA.playerLogo.file", new File(lists.get(0).getImageUrl()));
		}
		
		params.put("playerB.playerName", playerB);
		if (lists.get(1).getImageUrl() != null&&!lists.get(1).getImageUrl().equals("")) {
			fileParams.put("playerB.playerLogo.file", new File(lists.get(1).getImageUrl()));
		}
		
		// id -2 is a player added by name, -999 the placeholder entry
		int j = 0;
		for(int i=0;i<lists.get(0).getUser().size();i++){
			User user= lists.get(0).getUser().get(i);
			if (user.getId()==-2){
				params.put("playerA.players["+j+"].name", user.getUsername());
				fileParams.put("playerA.players["+j+"].playerLogo.file", new File(user.getImageUrl()));
				j++;
			}else if(user.getId()!=-999){
				params.put("playerA.players["+j+"].userId", user.getId());
				j++;
			}
		}
		
		int z = 0;
		for(int i=0;i<lists.get(1).getUser().size();i++){
			User user= lists.get(1).getUser().get(i);
			if (user.getId()==-2){
				params.put("playerB.players["+z+"].name", user.getUsername());
				fileParams.put("playerB.players["+z+"].playerLogo.file", new File(user.getImageUrl()));
				z++;
			}else if(user.getId()!=-999){
				params.put("playerB.players["+z+"].userId", user.getId());
				z++;
			}
		}
		
		// Each side needs at least one member; under ALL_STROKE_PLAY each side needs two, so j=3
		// and z=1 shows input_quiz_y_pk_team and nothing is sent.
		if (j==0){
			showMessage(R.string.input_quiz_j_pk_person);
		}else if(z==0){
			showMessage(R.string.input_quiz_y_pk_person);
		}else{
			if (quiz.getScoringSystem().equals("ALL_STROKE_PLAY")){
				if (j<2){
					showMessage(R.string.input_quiz_j_pk_team);
					return;
				}else if(z<2){
					showMessage(R.string.input_quiz_y_pk_team);
					return;
				}
			}
			// Only reached when all checks pass; the thread receives both maps and reports back
			// through execution(Object).
			SponsorThread thread=new SponsorThread(getActivity(),dataManager);
			thread.setParam(params,fileParams);
			thread.setListener(this);
			thread.threadStart();
		}
		
		
		
	}
	
	private void showMessage(int msgId){
		ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(), msgId);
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

	/**
	 * Offers adding from friends or from elsewhere for the tapped row. The friends choice opens
	 * the single-member picker for STROKE_PLAY and otherwise the group picker.
	 */
	@Override
	public void execution(View view, int position) {
		pos = position;
		ShowDialog.createMoreDialog(getActivity(), R.string.from_friend_add,
				R.string.from_other_add, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						Bundle bundle = new Bundle();
						// For STROKE_PLAY only the opposing side's users are passed as "friends";
						// the group picker gets this side's users as "friends" and the opposing
						// side's as "friend".
						if (lists.get(pos).getScoringSystem().equals("STROKE_PLAY")) {
							if (pos==0){
								bundle.putSerializable("friends",lists.get(1).getUser());
							}else{
								bundle.putSerializable("friends",lists.get(0).getUser());
							}
							
							dataManager.toPageActivityResult(getActivity(),
									InvitationSingleMemberActivity.class.getName(), "group",bundle);
						} else {
							bundle.putSerializable("friends",lists.get(pos).getUser());
							if (pos==0){
								bundle.putSerializable("friend",lists.get(1).getUser());
							}else{
								bundle.putSerializable("friend",lists.get(0).getUser());
							}
							dataManager.toPageActivityResult(getActivity(), InvitationGroupActivity.class.getName(),
									"quiz",bundle);
						}
					}

					@Override
					public void setOtherAction(String name) {
						super.setOtherAction(name);
						// The other choice opens QuizAddActivity for entering a player by hand.
						dataManager.toPageActivityResult(getActivity(), QuizAddActivity.class.getName());
					}
				});
	}
	
	/**
	 * Both photo choices start their screen with request code 1; pos records which side's logo is
	 * being set.
	 */
	@Override
	public void toPhoto(int position) {
		pos = position;
		ShowDialog.createSettingDialog(getActivity(), R.string.select_photo,
				R.string.camera_photo, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String arg) {
						super.setPositiveAction(arg);
						Intent intent = dataManager.getIntent(getActivity(),
								SelectSignleImageActivity.class.getName(), "5",
								null);
						QuizTeamInputActivity.this.startActivityForResult(intent,
								1);
					}

					@Override
					public void setOtherAction(String arg) {
						super.setOtherAction(arg);
						Intent intent = dataManager.getIntent(getActivity(),
								LoadActivity.class.getName(), "6", null);
						QuizTeamInputActivity.this.startActivityForResult(intent,
								1);
					}
				});
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// The returned intent's action carries a file path; the logo changes only if that file
			// exists, so a bad path leaves the row as it was.
			File file = new File(data.getAction());
			if (file.exists()) {
				lists.get(pos).setImageUrl(file.getAbsolutePath());
				adapter.updateAdapter(lists);
			}
		}
	}
	
	

	@Override
	protected void setData(Intent data) {
		super.setData(data);
		if (pos==0){
			playerALists = (ArrayList<User>) data.getExtras().get(
					"friends");
			setFriendAdapter(playerALists);
		}else{
			playerBLists = (ArrayList<User>) data.getExtras().get(
					"friends");
			setFriendAdapter(playerBLists);
		}
		
	}
	
	/**
	 * A null list is ignored. For STROKE_PLAY the placeholder is dropped, which relies on User
	 * equality matching this new id -999 user.
	 */
	private void setFriendAdapter(ArrayList<User> friendLists){
		if (friendLists != null) {
			if (lists.get(pos).getScoringSystem().equals("STROKE_PLAY")){
				User user = new User();
				user.setId(-999);
				friendLists.remove(user);
			}
			lists.get(pos).setUser(friendLists);
			// Sorts by id descending: ids 12, -2, -999 stay in that order, so real users come
			// first, named players next and the placeholder last.
			Collections.sort(lists.get(pos).getUser(), new Comparator<User>() {
				public int compare(User arg0, User arg1) {
					return Integer.valueOf(arg1.getId()).compareTo(
							Integer.valueOf(arg0.getId()));
				}
			});
			adapter.updateAdapter(lists);
		}
	}
	

	@Override
	protected void refreshFriendData(Intent data) {
		super.refreshFriendData(data);
		User user = (User) data.getExtras().get("user");
		if (lists.get(pos).getScoringSystem().equals("STROKE_PLAY")){
			ArrayList<User> us = new ArrayList<User>();
			us.add(user);
			lists.get(pos).setUser(
					us);
		}else{
			lists.get(pos).getUser()
					.add(user);
		}
		Collections.sort(lists.get(pos).getUser(), new Comparator<User>() {
			public int compare(User arg0, User arg1) {
				return Integer.valueOf(arg1.getId()).compareTo(
						Integer.valueOf(arg0.getId()));
			}
		});
		adapter.updateAdapter(lists);
	}

	@Override
	public void execution(Object object) {
		Quiz quiz=(Quiz)object;
		Bundle bundle=new Bundle();
		bundle.putSerializable("quiz", quiz);
		dataManager.toPageActivityResult(getActivity(),
				QuizInvitActivity.class.getName(), null, bundle);
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

}
