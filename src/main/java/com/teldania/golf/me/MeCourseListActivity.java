/*
 * Shows a fixed list of eleven entries, each a string resource paired with a drawable, and opens a
 * detail screen for the tapped entry. onCreate sets the layout, then runs initBar, initData and
 * initView in that order. initData has to come before initView, because initView builds the
 * adapter from the list that initData fills. A tap sends the row position and that entry's text to
 * MeCourseDetailActivity through dataManager.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.leaderboard.adapter.CourseListAdapter;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

public class MeCourseListActivity extends HeadActivity implements Const {

	public static final String TAG = "MeCourseListActivity";
	
	private ListView mListView;
	
	private CourseListAdapter adapter;
	
	private ArrayList<ImgAndContent> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_list_friend);
		
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		lists = new ArrayList<ImgAndContent>();
		// The order of these lines is both the display order and the position a tap sends. That is
		// why course_10, course_11 and course_9 sit before course_5, and reordering them changes
		// the position each detail page receives.
		lists.add(addImage(R.string.course_1, R.drawable.user_add));
		lists.add(addImage(R.string.course_2, R.drawable.user_event));
		lists.add(addImage(R.string.course_3, R.drawable.user_log));
		lists.add(addImage(R.string.course_4, R.drawable.user_score));
		lists.add(addImage(R.string.course_10, R.drawable.user_red_package));
		lists.add(addImage(R.string.course_11, R.drawable.user_send));
		lists.add(addImage(R.string.course_9, R.drawable.user_quiz));
		lists.add(addImage(R.string.course_5, R.drawable.user_handicap));
		lists.add(addImage(R.string.course_6, R.drawable.user_pos));
		lists.add(addImage(R.string.course_7, R.drawable.user_chat));
		lists.add(addImage(R.string.course_8, R.drawable.user_pwd));
	}

	/**
	 * The title id is turned into text here with getString, while resId is stored as a raw
	 * drawable id for the adapter to use.
	 */
	private ImgAndContent addImage(int title, int resId) {		
		ImgAndContent img = new ImgAndContent();
		img.setTextName(getString(title));
		img.setImageId(resId);

		return img;
	}
	
	private void initView() {	
		mListView = findViewById(R.id.xListView);
		
		adapter = new CourseListAdapter(getActivity(), lists, dataManager);
		mListView.setAdapter(adapter);
		
		titleBar.setText(R.string.course_title);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				// No header view is added to this list, so position indexes lists directly. For
				// example, tapping the third row sends position 2 and the course_3 text.
				bundle.putString("courseName", lists.get(position).getTextName());
				dataManager.toPageActivity(getActivity(), MeCourseDetailActivity.class.getName(), bundle);
			}
		});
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
