package com.teldania.golf.course.score;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragActivity;

/**
 * "My scores" tabs: scores by period (CourseListActivity), the result statistics as bars
 * (CourseBarActivity) and the average scores as a line (CourseLineActivity). Each tab brings its
 * own title bar; only the shown tab's view exists at a time.
 */
public class CourseFragActivity extends BaseFragActivity {
	public static final String TAG = "CourseFragActivity";
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_tabs);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("list").setIndicator(getString(R.string.course_tab_list)),
				CourseListActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("bar").setIndicator(getString(R.string.course_tab_bar)),
				CourseBarActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("line").setIndicator(getString(R.string.course_tab_line)),
				CourseLineActivity.class, null);
	}
}
