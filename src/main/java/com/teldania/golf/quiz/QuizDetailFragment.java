/*
 * Lists a quiz's general information as title/content rows: sponsor remark name, scoring label,
 * quiz name, end time and result announcement time, with the rules text in a footer view. The quiz
 * must be handed in through setQuiz before onActivityCreated, where initData and then initView
 * read it. Rows are built as fresh Quiz objects carrying only a title and content, and
 * QuizDetailAdapter renders them. The quiz is saved in the instance state and restored in
 * onCreate, so a recreated fragment can rebuild its rows.
 */
package com.teldania.golf.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizDetailAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.quiz.Quiz;

import java.util.ArrayList;

public class QuizDetailFragment extends HeadFragment implements Const{
	
	public static final String TAG = "QuizDetailFragment";
	private NoScrollListView mListView;
	private ArrayList<Quiz> lLists;
	private TextView edit;
	private QuizDetailAdapter lAdapter;
	private Quiz quiz;
	
	/**
	 * Returns a fragment with no quiz; setQuiz must be called before it is shown, or initData
	 * fails on the null quiz.
	 */
	public static final QuizDetailFragment newInstance() {
		return new QuizDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_quiz_detail, container, false);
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
		// initData fills lLists before initView hands that list to the adapter.
		initData();
		initView();
	}
	
	public void setQuiz(Quiz quiz){
		this.quiz = quiz;
	}
	
	private void initData() {
		// The list is rebuilt on each onActivityCreated, so the five rows always reflect the quiz
		// currently set.
		lLists = new ArrayList<Quiz>();
		lLists.add(addQuiz(R.string.quiz_title_4, quiz.getSponsor().getRemarkName()));
		if(quiz.getScoringSystem().equals("STROKE_PLAY")){
			lLists.add(addQuiz(R.string.quiz_title_5, getString(R.string.bi_gan)));
		}else{
			lLists.add(addQuiz(R.string.quiz_title_5, getString(R.string.bi_zonggan)));
		}
		lLists.add(addQuiz(R.string.quiz_title_1, quiz.getPkName()));
		lLists.add(addQuiz(R.string.quiz_title_2, quiz.getEndTime()));
		lLists.add(addQuiz(R.string.quiz_title_3, quiz.getAnnounceResultTime()));
		
	}
	
	/**
	 * The local quiz shadows the field. Each row is a new Quiz holding only the resolved title
	 * string and its content.
	 */
	private Quiz addQuiz(int title, String content){
		Quiz quiz = new Quiz();
		quiz.setTitle(getString(title));
		quiz.setContent(content);
		return quiz;
	}

	private void initView() {
		// The list is found through the activity's view hierarchy, which holds this fragment's
		// inflated layout once it is attached.
		mListView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		mListView.setFocusable(false);
		// The footer is added before setAdapter, so it is in place when the adapter is attached.
		initFootView();
		lAdapter = new QuizDetailAdapter(getActivity(), lLists, dataManager);
		mListView.setAdapter(lAdapter);
		
	}
	
	private void initFootView() {
		
		// The footer is inflated without a parent; the list view attaches it through
		// addFooterView.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_quiz_detail, null);
		edit = (TextView) footView.findViewById(R.id.edit); 
		edit.setText(quiz.getRules());
		mListView.addFooterView(footView);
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
}
