/*
 * Base fragment for score screens. It inflates a layout with a year bar, a month bar and a shared
 * drop-down list over a dimmed backdrop. initTabView finds these views through the activity, so it
 * can only run once the layout is attached. It wires the two bars as toggles that open the list
 * one at a time, tracking which is open in isYear and isMonth. Subclasses override the empty hooks
 * to fill the list and to apply the picked row.
 */
package com.teldania.golf.team.score;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;

public class ScoreBaseFragment extends HeadFragment implements Const
{
	public static final String TAG		= "ScoreBaseFragment";
	/**
	 * Colour resource loaded in initTabView; it is protected so subclasses can read it.
	 */
	protected int color;
	/**
	 * Open state of each bar's list. At most one is true after any click handler, because opening
	 * one bar resets the other.
	 */
	protected boolean isYear = false, isMonth = false;
	protected TextView year, month, bg;
	protected ListView mListView;
	/**
	 * The clickable bars that hold the year and month labels; they are looked up in initTabView.
	 */
	private RelativeLayout ylayout, mlayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");	    
	    return inflater.inflate(R.layout.fragment_action_score, container, false);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	    Log.i(TAG, "onAttach");	    
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	    
	    Log.i(TAG, "onCreate");	    
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	    
	    Log.i(TAG, "onActivityCreated");  
	}
	
	@SuppressWarnings("deprecation")
	protected void initTabView()
	{
		// The deprecated getColor(int) is used here, hence the warning suppression on this method.
		color = getResources().getColor(R.color.foot_range);
		mListView = (ListView)getActivity().findViewById(R.id.mlistView);
		bg = (TextView)getActivity().findViewById(R.id.bg);
		ylayout = (RelativeLayout)getActivity().findViewById(R.id.ylayout);
		mlayout = (RelativeLayout)getActivity().findViewById(R.id.mlayout);
		year = (TextView)getActivity().findViewById(R.id.year);
		month = (TextView)getActivity().findViewById(R.id.month);
		// Alpha 70 out of 255, about 27 percent, gives a translucent black backdrop behind the
		// open list.
		bg.setBackgroundColor(Color.argb(70, 0, 0, 0));
		// Both bars start closed, with gray down arrows and white backgrounds.
		initYear();
		initMonth();
		ylayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// updateYear runs on every click, whether the list is opening or closing, before
				// the toggle decision.
				updateYear();
				if(!isYear)
				{
					isYear = true;
					isMonth = false;
					dataManager.setViewRightIcon(year, R.drawable.uparrowyellow);
					ylayout.setBackgroundColor(getResources().getColor(R.color.grey7));
					// Resets the month bar and clears isMonth, so a later month click opens the
					// list instead of closing it.
					initMonth();
					// Lets the subclass fill the shared list with year entries before it becomes
					// visible.
					updateShowYear();
					mListView.setVisibility(View.VISIBLE);
					bg.setVisibility(View.VISIBLE);
				}
				else
				{
					initYear();
					mListView.setVisibility(View.GONE);
					bg.setVisibility(View.GONE);
				}
			}
		});
		mlayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If updateMonth returns false, the click is ignored: nothing opens or closes and
				// no state changes. The base version always returns true.
				if(updateMonth())
				{
					// If the month list is closed, open it, mark the year bar closed and let
					// updateShowMonth fill the list. Otherwise close it.
					if(!isMonth) 
					{
						isMonth = true;
						isYear = false;
						dataManager.setViewRightIcon(month, R.drawable.uparrowyellow);
						mlayout.setBackgroundColor(getResources().getColor(R.color.grey7));
						initYear();
						updateShowMonth();
						mListView.setVisibility(View.VISIBLE);
						bg.setVisibility(View.VISIBLE);
					}
					else 
					{
						initMonth();
						mListView.setVisibility(View.GONE);
						bg.setVisibility(View.GONE);
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The subclass applies the chosen row first. Then both bars reset and the list and
				// backdrop hide, whichever bar opened them.
				updateListView(position);
				initYear();
				initMonth();
				mListView.setVisibility(View.GONE);
				bg.setVisibility(View.GONE);
			}
		});
	}
		
	/**
	 * Sets the month bar back to its closed look and clears its flag without touching list
	 * visibility. Callers hide the list themselves when needed.
	 */
	private void initMonth()
	{
		isMonth = false;
		dataManager.setViewRightIcon(month, R.drawable.downarrowgray);
		mlayout.setBackgroundColor(Color.WHITE);
	}
	
	private void initYear()
	{
		isYear = false;
		dataManager.setViewRightIcon(year, R.drawable.downarrowgray);
		ylayout.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Hook run just before the list is shown for years; the base version does nothing.
	 */
	protected void updateShowYear()
	{		
	}
	
	protected void updateYear()
	{		
	}
	
	protected void updateShowMonth()
	{
	}
	
	/**
	 * Gate for month clicks; returning false blocks the month list from opening or closing.
	 */
	protected boolean updateMonth()
	{
		return true;
	}
	
	protected void updateListView(int position)
	{
	}
	
	@Override
    public void onStart()
	{
        super.onStart();	
	    Log.i(TAG, "onStart");	    	    
    }
    
	@Override
    public void onResume()
	{
        super.onResume();
        Log.i(TAG, "onResume");	    
    }
	
	@Override
    public void onPause()
	{
        super.onPause();
        Log.i(TAG, "onPause");
    }
	
	@Override
    public void onStop()
	{
        super.onStop();
	    Log.i(TAG, "onStop");	    
    }
    
	@Override
    public void onDestroyView()
	{
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");	    
    }
	
	@Override
    public void onDestroy()
	{
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
    
	@Override
    public void onDetach()
	{
        super.onDetach();
        Log.i(TAG, "onDetach");
    }
}
