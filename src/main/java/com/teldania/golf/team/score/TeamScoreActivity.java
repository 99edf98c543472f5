/*
 * Screen that shows a team's scores in two tabs, each backed by its own fragment. initData reads
 * the "team" and "years" extras and hands both to each fragment before initView shows the first
 * tab. initView needs those fragments, so the call order in onCreate matters. Tapping a tab text
 * swaps its highlight and replaces the main_layout container with that tab's fragment.
 */
package com.teldania.golf.team.score;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class TeamScoreActivity extends BaseFragActivity implements Const
{
	public static final String TAG		= "TeamScoreActivity";
	private ActionScoreFragment score;
	private YearScoreFragment year;
	private TextView text1, text2;
	private Team team;
	/**
	 * List passed as an Intent extra under "years"; it is shared by both fragments.
	 */
	private ArrayList<Team> years;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_score);
		initBar();
		initData();
		initView();
	}
	
	@SuppressWarnings("unchecked")
	private void initData()
	{
		// getExtras() must be non-null. A missing key yields null, and the unchecked cast only
		// fails later when an element is used as a Team.
		years = (ArrayList<Team>)getIntent().getExtras().get("years");
		team = (Team)getIntent().getExtras().get("team");
		score = new ActionScoreFragment();
		year = new YearScoreFragment();
		// Both fragments receive the same team and list objects before they are ever attached.
		score.setTeam(team, years);
		year.setTeam(team, years);
	}
	
	private void initView()
	{
		text1 = (TextView)getActivity().findViewById(R.id.text1);
		text2 = (TextView)getActivity().findViewById(R.id.text2);
		highlightText1();
		// Opens on the first tab to match the highlight just applied.
		toPage(R.id.main_layout, score, null);
		titleBack.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				AppUtil.toFinish(getActivity());				
			}
		});
		text1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				AppUtil.hideInputKeyboard(getActivity());
				highlightText1();
				toPage(R.id.main_layout, score, null);
			}
		});
		text2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				AppUtil.hideInputKeyboard(getActivity());
				highlightText2();
				toPage(R.id.main_layout, year, null);
			}
		});
	}
	
	/**
	 * Arguments are set only when a bundle is given; every caller here passes null. Each switch
	 * adds a back-stack entry. commitAllowingStateLoss lets the commit proceed even after state
	 * has been saved, at the cost of the change not being restored.
	 */
	protected void toPage(int layout, Fragment fragment, Bundle bundle)
	{
		if(bundle != null)
			fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(layout, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}
	
	private void highlightText1()
	{
		// Passing 0 to setBackgroundResource removes the other tab's background. The inactive tab
		// then takes the foot_range colour.
		text1.setBackgroundResource(R.drawable.left_corners);
		text2.setBackgroundResource(0);
		text1.setTextColor(Color.WHITE);
		text2.setTextColor(getResources().getColor(R.color.foot_range));
	}
	
	private void highlightText2()
	{
		text2.setBackgroundResource(R.drawable.right_corners);
		text1.setBackgroundResource(0);
		text2.setTextColor(Color.WHITE);
		text1.setTextColor(getResources().getColor(R.color.foot_range));
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i(TAG, "onPause");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first down event of a back press finishes the activity. Auto-repeat events fall
		// through to super, and the fragment back stack is never popped by this key.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			getActivity().finish();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
