/*
 * Shows the outcome of a PK quiz. A header labels each side as winner, loser or neither. Below it
 * are grids of each side's supporters, with a toggle that switches both grids at once. The quiz
 * must be set through setQuiz before onActivityCreated, or restored from saved state, because
 * initView dereferences it straight away. initView builds the header through initHeadView and then
 * configures the two QuizGridLayouts through setInit, using side 0 for player A and 1 for player
 * B. Taps in a grid come back to execution as a "side,index" string, which opens that supporter's
 * detail page.
 */
package com.teldania.golf.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.widget.QuizGridLayout;

import java.util.ArrayList;

/**
 * PK 结果
 * 
 */
public class QuizResultFragment extends HeadFragment implements Const, ExecutionListener{

	public static final String TAG = "QuizResultFragment";
	private QuizGridLayout j_layout; //甲方支持者
	private QuizGridLayout y_layout; //乙方支持者
	/**
	 * Toggle label; its current text decides whether the next tap expands or collapses both grids.
	 */
	private TextView tv_more;
	/**
	 * Shown in place of j_layout when player A has no supporters; y_zanwu plays the same role for
	 * player B.
	 */
	private TextView j_zanwu;
	private TextView y_zanwu;
	
	
	private Quiz quiz;
	

	public static final QuizResultFragment newInstance() {
		return new QuizResultFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View root = inflater.inflate(R.layout.fragment_quiz_result, container,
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

	}
	
	/**
	 * content is a format string whose placeholder is filled with name; String.format renders a
	 * null name as "null".
	 */
	private String getContent(String name, int content) {
		String value = this.getResources().getString(content);
		return String.format(value, name);
	}

	/**
	 * 设置基本界面
	 */
	private void initView() {
		j_layout = (QuizGridLayout) getActivity().findViewById(R.id.j_layout);
		y_layout = (QuizGridLayout) getActivity().findViewById(R.id.y_layout);
		tv_more = (TextView) getActivity().findViewById(R.id.tv_more);
		j_zanwu = (TextView) getActivity().findViewById(R.id.j_zanwu);
		y_zanwu = (TextView) getActivity().findViewById(R.id.y_zanwu);
		TextView j_supportname = (TextView) getActivity().findViewById(R.id.j_supportname);
		TextView y_supportname = (TextView) getActivity().findViewById(R.id.y_supportname);
		initHeadView();
		int j_width = 0;
		int y_width = 0;
		int color = this.getResources().getColor(R.color.foot_range);
		// The name length sets how far the colour reaches; a missing player or name leaves the
		// width at 0.
		if(quiz.getPlayerA()!=null && quiz.getPlayerA().getPlayerName() !=null){
			j_width = quiz.getPlayerA().getPlayerName().length();
		}
		if(quiz.getPlayerB()!=null && quiz.getPlayerB().getPlayerName() !=null){
			y_width = quiz.getPlayerB().getPlayerName().length();
		}
		// Passes 2 and name length plus 2 as the colour bounds, so a 4-character name gives bounds
		// 2 and 6.
		dataManager.setTextViewColor(j_supportname, getContent(quiz.getPlayerA().getPlayerName(),R.string.input_quiz_result_name), color, 2,j_width + 2);
		dataManager.setTextViewColor(y_supportname, getContent(quiz.getPlayerB().getPlayerName(),R.string.input_quiz_result_name), color, 2,y_width + 2);
		//没有支持者
		if(quiz.getPlayerA().getSupporters().size()==0){
			j_zanwu.setVisibility(View.VISIBLE);
			j_layout.setVisibility(View.GONE);
		}
		if(quiz.getPlayerB().getSupporters().size()==0){
			y_zanwu.setVisibility(View.VISIBLE);
			y_layout.setVisibility(View.GONE);
		}
		//判断有没有更多
		if(quiz.getPlayerA().getSupporters().size()>3 || quiz.getPlayerB().getSupporters().size()>3){
			tv_more.setVisibility(View.VISIBLE);
		}else{
			tv_more.setVisibility(View.GONE);
		}
		// Both grids start with true, which matches the golf_more label the toggle shows at first.
		setInit(j_layout,0,quiz.getPlayerA().getSupporters(),true);
		setInit(y_layout,1,quiz.getPlayerB().getSupporters(),true);
		
		
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = tv_more.getText().toString();
				
				// Compares the visible label with golf_more. When they match, both grids get false
				// and the label becomes sq with the sq icon. Otherwise both grids go back to true
				// and the label returns to golf_more with the jt icon.
				if (content.equals(getString(R.string.golf_more))) {
					setInit(j_layout,0,quiz.getPlayerA().getSupporters(),false);
					setInit(y_layout,1,quiz.getPlayerB().getSupporters(),false);
					tv_more.setText(R.string.sq);
					dataManager.setViewRightIcon(tv_more, R.drawable.sq);
				} else {
					setInit(j_layout,0,quiz.getPlayerA().getSupporters(),true);
					setInit(y_layout,1,quiz.getPlayerB().getSupporters(),true);
					tv_more.setText(R.string.golf_more);
					dataManager.setViewRightIcon(tv_more, R.drawable.jt);
				}
			}
		});
	}
	
	/**
	 * m is the side index handed to the grid listener, which lets execution tell player A's taps
	 * (0) from player B's (1).
	 */
	private void setInit(QuizGridLayout layout, int m,ArrayList<User> lists, boolean signle){
		layout.setListener(this, m);
		layout.setIsSignle(signle);
		// Every grid uses the height_17 dimension in pixels and the value 3.
		layout.setParam(dataManager, lists, this.getResources().getDimensionPixelSize(R.dimen.height_17), 3);
	}
	

	/*
	 * 初始化 头布局
	 */
	private void initHeadView(){
		TextView j_playname = (TextView) getActivity().findViewById(R.id.j_playname);
		TextView y_playname = (TextView) getActivity().findViewById(R.id.y_playname);
		// A winner id of 0 means no winner, so both names get the quiz_none label; getWinner()
		// must not be null here.
		if(quiz.getWinner().getId()!=0){//有胜者
			// Matches winner and player ids. If the winner id equals A's id, A is marked as
			// winner; any other non-zero id marks B.
			if(quiz.getPlayerA().getId() == quiz.getWinner().getId()){
				setText(R.string.win, quiz.getPlayerA().getPlayerName(), j_playname, R.color.red1);
				setText(R.string.lose, quiz.getPlayerB().getPlayerName(), y_playname, R.color.text_description);
			}else{
				setText(R.string.win, quiz.getPlayerB().getPlayerName(), y_playname,R.color.red1);
				setText(R.string.lose, quiz.getPlayerA().getPlayerName(), j_playname,R.color.text_description);
			}
		}else{
			// A colour of 0 tells setText to set plain text with no colouring.
			setText(R.string.quiz_none, quiz.getPlayerB().getPlayerName(), y_playname, 0);
			setText(R.string.quiz_none, quiz.getPlayerA().getPlayerName(), j_playname, 0);
		}
	}

	
	/**
	 * Builds "<resource text>\n<name>". A non-zero colour resource is resolved and passed to
	 * setTextViewColor with bounds 0 and 1.
	 */
	private void setText(int m,String team, TextView btn, int color){
		StringBuffer sb = new StringBuffer();
		sb.append(getString(m));
		sb.append("\n");
		sb.append(team);
		if(color!=0){
            dataManager.setTextViewColor(btn, sb.toString(), getResources().getColor(color), 0, 1);
		}else{
			btn.setText(sb.toString());
		}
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
		// values has the form "side,index"; for example, "1,2" selects the third supporter of
		// player B.
		String[] value =values.split(",");
		int m = Integer.parseInt(value[1]);
		int b = Integer.parseInt(value[0]);
		ArrayList<User> lists = null;
		if(b==0){
			// A side with no player or no name leaves lists null, and the method returns without
			// opening anything.
			if(quiz.getPlayerA()!=null && quiz.getPlayerA().getPlayerName() !=null){
				lists = quiz.getPlayerA().getSupporters();
			}
		}else{
			if(quiz.getPlayerB()!=null && quiz.getPlayerB().getPlayerName() !=null){
				lists = quiz.getPlayerB().getSupporters();
			}
		}
		if(lists == null){
			return;
		}
		User user = lists.get(m);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putSerializable("username", user.getRemarkName());
		Intent i = dataManager.getIntent(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
		// Opens the golfer detail page with request code 1, passing the user and its remark name.
		startActivityForResult(i, 1);
	
	}

}
