/*
 * Detail screen for one TeamBall, taken from the "act" extra. Two TeamScoreDetailFragment
 * instances get that same object and differ only in the boolean passed to setTeamBall. Tapping a
 * tab text switches its selected state and replaces main_layout with the matching fragment. The
 * title bar's complete button is made visible and opens TeamScoreMemberActivity.
 */
package com.teldania.golf.team.score;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.util.AppUtil;

public class TeamScoreDetailActivity extends BaseFragActivity implements Const
{
	public static final String TAG		= "TeamScoreDetailActivity";
	private TeamScoreDetailFragment detail, netBar;
	private TextView text1, text2;
	private TeamBall teamBall;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_score_detail);
		initBar();
		initData();
		initView();
	}
	
	private void initData()
	{
		// getExtras() must be non-null. A missing "act" key gives null, which is then passed to
		// both fragments.
		teamBall = (TeamBall)getIntent().getExtras().get("act");
		detail = new TeamScoreDetailFragment();
		detail.setTeamBall(teamBall, false);
		netBar = new TeamScoreDetailFragment();
		// Same class as detail, configured with true instead of false.
		netBar.setTeamBall(teamBall, true);
	}
	
	private void initView()
	{
		text1 = (TextView)getActivity().findViewById(R.id.text1);
		text2 = (TextView)getActivity().findViewById(R.id.text2);
		highlightText1();
		toPage(R.id.main_layout, detail, null);
		// titleComplete is inherited from BaseFragActivity and is shown only on this screen.
		titleComplete.setVisibility(View.VISIBLE);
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
				toPage(R.id.main_layout, detail, null);
			}
		});
		text2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				AppUtil.hideInputKeyboard(getActivity());
				highlightText2();
				toPage(R.id.main_layout, netBar, null);
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Only the target class name is passed to dataManager.toPageActivity.
				dataManager.toPageActivity(getActivity(), TeamScoreMemberActivity.class.getName());
			}
		});
	}
	
	protected void toPage(int layout, Fragment fragment, Bundle bundle)
	{
		if(bundle != null)
			fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(layout, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}
	
	/**
	 * Unlike TeamScoreActivity, no colours or backgrounds are set here. Any change in appearance
	 * depends on how the views render their selected state.
	 */
	private void highlightText1()
	{
		text1.setSelected(true);
		text2.setSelected(false);
	}
	
	private void highlightText2()
	{
		text1.setSelected(false);
		text2.setSelected(true);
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
		// Every back event finishes the activity, repeats included. Returning false reports the
		// event as unhandled even though finish has already been called.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			getActivity().finish();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
