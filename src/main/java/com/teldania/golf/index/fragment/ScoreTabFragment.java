/*
 * Runs the scores tab: a header bar whose right button opens a filter dialog, a two-title
 * indicator that swaps child fragments in R.id.main_layout, and a badge counting locally stored
 * cards. The score list and upload fragments are created once in initData and reused on every tab
 * switch, with the list shown first. isUploadScore recomputes the badge on activity creation,
 * whenever the visibility hint changes while attached, and on each "BC_SCORE_LOCAL_CHANGED"
 * broadcast. That broadcast arrives through a receiver registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.teldania.golf.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.ui.score.ScoreListsFragment;
import com.teldania.golf.ui.score.UploadCardFragment;
import com.teldania.golf.widget.tabhost.TabIndicator;

import java.util.Arrays;

/**
 * 首页-成绩
 *
 */
public class ScoreTabFragment extends BaseFragment implements ExecutionListener {

	protected final String TAG = getClass().getSimpleName();
	
	@InjectView(R.id.nhb) protected NavigationHeaderBar navigationHeaderBar;
	@InjectView(R.id.id_indicator) protected TabIndicator idIndicator;
	@InjectView(R.id.textview_tippoint)protected TextView dash;
	
	
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			isUploadScore();
		}
	};
	/**
	 * 成绩列表界面
	 */
	private ScoreListsFragment slFramgnet;
	/**
	 * 成绩上传界面
	 */
	private UploadCardFragment ucFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_fragment_achievement, null);
		ButterKnife.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initView, which shows slFramgnet straight away. The badge count
		// needs the dash view that onCreateView bound.
		initData();
		initView();
		isUploadScore();
		IntentFilter intentFilter = new IntentFilter("BC_SCORE_LOCAL_CHANGED");
	    getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * Can be called before the fragment is attached, when getActivity is null and there is no
	 * context for the card lookup yet.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		//已附加到Activity时更新未上传成绩数
		if(getActivity()!=null)
		{
			isUploadScore();
		}
	}
	
	@Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }
    
	private void initData() {
		slFramgnet = new ScoreListsFragment();
		ucFragment = new UploadCardFragment();
	}

	private void initView() 
	{
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			
			@Override
			public void onClick(TextView view) {
				// 筛选
				showDialog();
				
			}
		});
		// Title order fixes the positions passed to execution: the first title is position 0, the
		// list, and the second is position 1, the upload screen.
		idIndicator.setTabItemTitles(Arrays.asList("上传成绩","未上传成绩"),titleBar);
		idIndicator.setListener(this);
		toPage(R.id.main_layout, slFramgnet, null, getChildFragmentManager());
	}
	
	/**
	 * 筛选对话框
	 */
	private void showDialog()
	{
		// The dialog gets the list fragment's current extra and selection. On confirm, the chosen
		// name becomes the new selection and the list reloads its scores.
		ShowDialog.createScreenDialog(getActivity(), new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				slFramgnet.setSelectExtra(name);
				slFramgnet.getScores();
			}
		}, slFramgnet.getExtra(), slFramgnet.getSelectExtra());
	}

	@Override
	public void execution(String value) {
		// The indicator reports the tab as a string, e.g. "1" switches to the upload screen; a
		// non-numeric value throws NumberFormatException.
		int position = Integer.parseInt(value);
		switchTab(position);
	}
	
	private void switchTab(int position)
	{
		switch (position) {
		case 0:
			// The filter button applies only to the list, so it is hidden on the upload tab.
			navigationHeaderBar.setRightVisibility(View.VISIBLE);
			toPage(R.id.main_layout, slFramgnet, null, getChildFragmentManager());
			break;
		case 1:
			navigationHeaderBar.setRightVisibility(View.GONE);
			toPage(R.id.main_layout, ucFragment, null, getChildFragmentManager());
			break;

		default:
			break;
		}
	}

	private void isUploadScore(){
		CardDao cardDao = new CardDao(getActivity());
		String userId =  dataManager.readTempData("id");
		int count = cardDao.getCardNum(userId);
		// A count below one clears and hides the badge; e.g. three stored cards show "3".
		if (count < 1){
			dash.setText("");
			dash.setVisibility(View.GONE);
		}else{
			dash.setText(String.valueOf(count));
			dash.setVisibility(View.VISIBLE);
		}

	}

}
