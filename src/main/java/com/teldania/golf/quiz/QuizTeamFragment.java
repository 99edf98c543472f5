/*
 * Lists each side's team members from a quiz. initData wraps player A and player B into two Quiz
 * rows. Each row holds a team label and that side's Players list, and QuizTeamAdapter renders the
 * rows in a NoScrollListView. A tapped member comes back to execution as "memberIndex,rowIndex". A
 * member with a user id opens GolferDetailActivity; any other member brings up a message dialog.
 * quiz must be set through setQuiz before onActivityCreated, or restored from saved state.
 */
package com.teldania.golf.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizTeamAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Players;
import com.teldania.golf.model.quiz.Quiz;

import java.util.ArrayList;

/**
 * 团队展示
 * 
 */
public class QuizTeamFragment extends HeadFragment implements Const, ExecutionListener{

	public static final String TAG = "QuizTeamFragment";
	private NoScrollListView listView;
	private QuizTeamAdapter adapter;
	/**
	 * Holds exactly two rows after initData: index 0 for player A and index 1 for player B.
	 */
	private ArrayList<Quiz> lists;
	
	private Quiz quiz;

	public static final QuizTeamFragment newInstance() {
		return new QuizTeamFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View root = inflater.inflate(R.layout.fragment_quiz_team, container,
				false);
		return root;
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
		// A fragment the system recreates gets the quiz back from its saved state.
		if (savedInstanceState != null) {
			quiz = (Quiz) savedInstanceState.getSerializable("quiz");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("quiz", quiz);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		initData();
		initView();
	}

	/**
	 * 设置比赛
	 */
	public void setQuiz(Quiz quiz) {
		this.quiz = quiz;
	}

	private void initData() {
		lists = new ArrayList<Quiz>();
		// Order matters here, because addQuiz checks lists.size() to decide which side's name to
		// set, so A must be added first.
		lists.add(addQuiz(quiz.getPlayerA().getPlayerName(), R.string.input_quiz_team_name, quiz.getPlayerA().getPlayers()));
		lists.add(addQuiz(quiz.getPlayerB().getPlayerName(), R.string.input_quiz_team_name,quiz.getPlayerB().getPlayers()));
	}
	
	private Quiz addQuiz(String team, int content, ArrayList<Players> user){
		Quiz quiz = new Quiz();
		// The label is the team name followed by the resource text; Java string concatenation
		// turns a null name into "null".
		quiz.setContent(team + getString(content));
		quiz.setUsers(user);
		// On the first call the list is empty, so the name goes to playerA; on the second call it
		// goes to playerB.
		if(lists.size()==0){
			quiz.getPlayerA().setPlayerName(team);
		}else{
			quiz.getPlayerB().setPlayerName(team);
			
		}
		return quiz;
	}

	/**
	 * 设置基本界面
	 */
	private void initView() {
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		adapter = new QuizTeamAdapter(getActivity(), lists, dataManager);
		// Gives the adapter the height_24 dimension in pixels.
		adapter.setWidth(this.getResources().getDimensionPixelSize(
				R.dimen.height_24));
		adapter.setListener(this);
		listView.setAdapter(adapter);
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
	public void execution(String values) {
		String[] value =values.split(",");
		int m = Integer.parseInt(value[1]);
		int b = Integer.parseInt(value[0]);
		// value[0] selects the member and value[1] selects the row; for example, "2,1" gives the
		// third member of player B's team.
		Players players = lists.get(m).getUsers().get(b);
		Bundle bundle = new Bundle();
		// A null or empty userId means the member has no linked user, so a message is shown
		// instead of a detail page.
		if(players.getUserId()!=null && !players.getUserId().equals("") ){
			User user = new User();
			// Builds a User from the Players fields so the detail page gets the same "user" and
			// "username" extras that QuizResultFragment sends.
			user.setId(Integer.parseInt(players.getUserId()));
			user.setMainPicture(players.getPlayerLogo());
			user.setRemarkName(players.getName());
			bundle.putSerializable("user",user);
			bundle.putSerializable("username", user.getRemarkName());
			Intent i = dataManager.getIntent(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
			startActivityForResult(i, 1);
		}else{
			showMessage(R.string.quiz_golfer_no_exist);
		}
	}
	
	private void showMessage(int msg) {
		// Shows msg with a plain ShowDialogListener that overrides no actions.
		dataManager.showToast(getActivity(), new ShowDialogListener(), msg);
	}

}
