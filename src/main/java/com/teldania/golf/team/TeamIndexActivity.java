/*
 * Shows a team's home screen: a header with the team's member count, album count, founding month,
 * name and logo, a tab strip, a left sliding menu, and a paged pull-to-refresh feed of posts below
 * it. onCreate builds these in a fixed order and then requests feed page 1; pages of five posts
 * come back through the inherited volly and are appended to circleLists, which the adapter
 * renders. The adapter calls back here for like, comment, collect, share, delete and web actions;
 * like, comment, collect and delete post to the server and then patch circleLists in place.
 * Child-screen results, broadcast signals and pull-to-refresh reload the team record through
 * teamVolly and redraw the header and menu.
 */
package com.teldania.golf.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.SquaredDynamicAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.base.BaseFragActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.listview.RefreshListView.IXListViewListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Comments;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Like;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.team.cash.TeamIndexCashActivity;
import com.teldania.golf.team.pay.TeamPayListActivity;
import com.teldania.golf.team.score.TeamScoreActivity;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.view.TeamIndexTabView;
import com.teldania.golf.widget.MyAngleImageView;
import com.teldania.golf.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's refresh listener, the adapter's CommentListener, the tab view's
 * ExecutionListener (it is handed to the tab view in setParams) and the broadcast receiver's
 * ReceiveListener, so callbacks from all four arrive at this one object.
 */
public class TeamIndexActivity extends BaseFragActivity implements Const,IXListViewListener,CommentListener,ExecutionListener,ReceiveListener{
	public static final String TAG = TeamIndexActivity.class.getSimpleName();
	private TextView menu,teamManager,teamPhoto,teamNotifcation;
	private SquaredDynamicAdapter adapter;
	/**
	 * True only when the last feed page came back full (five posts); onLoadMore does nothing while
	 * it is false.
	 */
	private boolean refresh;
	private MyAngleImageView teamHead;
	private RefreshListView mRefreshListView;
	private TextView teamName;
	private ArrayList<Circle> circleLists;
	/**
	 * The page the next response must match; it is set before each feed request and advanced by
	 * one after a page is applied, so it also names the next page to load.
	 */
	private int pagePosition;
	private RelativeLayout contentInputLayout;
	private EditText contentInput;
	private TextView contentSend;
	private Volly teamVolly;
	private String action;// 调用该Activity的Action
	private Team team;
	/**
	 * When the opener passed a "chat" extra, the back button finishes with result 99 instead of
	 * the other exits.
	 */
	private String chat;
	/**
	 * Set in onDestroy so that a team-detail response arriving after the screen is gone is
	 * ignored.
	 */
	private boolean isFinished;
	private ShareUtil shareUtil;
	private ViewPager flipper;
	private LinearLayout ll_point;
	private TeamIndexTabView tabView;
	private SlidingMenu slidingMenu;
	/**
	 * Holds the launcher icon decoded for sharing a post that has neither a picture nor a link
	 * thumbnail; it is recycled in onDestroy.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set whenever the team data was changed from this screen, so the back button reports a result
	 * to the caller instead of a plain finish.
	 */
	private boolean isRefresh;
	/**
	 * Shared receiver instance; it is registered here in onCreate and unregistered in onDestroy,
	 * and delivers server signals to receive.
	 */
	private MessageBackReciver reciver;
	private FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_index);
		// The listener is set before registration so no delivered signal reaches the receiver
		// without this screen attached.
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		app.addActivity(this);
		registGuangbo(reciver);
		// Order matters: setupSlidingMenu inflates the menu layout that holds the container
		// setMenu fills, initData must load team before initView's header reads it, and addTabView
		// inside initView needs slidingMenu to exist.
		initBar();
		setupSlidingMenu();
		initData();
		setMenu();
        initView();
        loadData(1, false);
	}
	/**
	 * The screen needs a "team" extra: the header, the menu fragment and every feed request read
	 * team.
	 */
	private void initData() {
		teamVolly = new Volly(getActivity(), dataManager);
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
		circleLists = new ArrayList<Circle>();
		Bundle b = getIntent().getExtras();
		action = getIntent().getAction();
		if(b!=null){
			team = (Team) b.get("team");
			chat = (String) b.get("chat");
		}
		tabView = new TeamIndexTabView(getActivity(), dataManager);
	}

	/**
	 * The header is added inside initHeadView before setAdapter, the order older ListView versions
	 * require for header views; pull-to-load stays off until the first page proves full.
	 */
	private void initView() {
		menu = (TextView) getActivity().findViewById(R.id.menu);
		mRefreshListView = (RefreshListView)findViewById(R.id.xListView);
		contentInputLayout = (RelativeLayout) getActivity().findViewById(R.id.content_input_layout);
		contentInput = (EditText) getActivity().findViewById(R.id.content_input);
		contentSend = (TextView) getActivity().findViewById(R.id.content_send);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		initHeadView();
		addTabView();
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
        adapter = new SquaredDynamicAdapter(getActivity(), dataManager,circleLists,contentSend);
        adapter.setParam(contentInputLayout,contentInput);
        adapter.setListener(this);
        mRefreshListView.setAdapter(adapter);
	}
	
	/**
	 * A single empty title gives the tab view one page; the frame's height is then set to the
	 * height the tab view computes from the tab-height dimension.
	 */
	private void addTabView() {
		flipper = (ViewPager) getActivity().findViewById(R.id.viewPage);
		ll_point = (LinearLayout) getActivity().findViewById(R.id.ll_point);
		frameLayout = (FrameLayout) getActivity().findViewById(R.id.fl_main);
		ArrayList<String> tlists = new ArrayList<String>();
		tlists.add("");
		tabView.setParams(tlists, this);
		tabView.initChildView(flipper,ll_point);
		tabView.setMenu(slidingMenu);
		tabView.setFragHeight(R.dimen.team_index_tab_height);
		// The cast requires fl_main to sit inside a LinearLayout; any other parent type would
		// throw ClassCastException here.
		LayoutParams layoutParams = (LayoutParams) frameLayout.getLayoutParams();
		layoutParams.height = tabView.getFrameheight();
		frameLayout.setLayoutParams(layoutParams); 
		tabView.setDisplayedChild(0);
		tabView.draw_Point(0);
	}
	
	/**
	 * 初始化SlidingMenu
	 */
	private void setupSlidingMenu() {
		// The behind offset is a third of the device width, so the open menu covers the other two
		// thirds; on a 1080-pixel-wide screen the offset is 360 and the menu 720 wide.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffset(dataManager.getDeviceWidth(getActivity())/3);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		// This later call replaces the width set from the shadow_width resource above.
		slidingMenu.setShadowWidth(20);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setId(R.id.slidingMenu);
		slidingMenu.setMenu(R.layout.menu_left);
	}
	
	/**
	 * 设置侧边框
	 */
	protected void setMenu() {
		// Each call builds a new fragment with the current team and replaces the old one, so
		// calling it again after team changes refreshes the menu; commitAllowingStateLoss lets it
		// run from network callbacks even after state has been saved.
		Bundle b = new Bundle();
		b.putSerializable("team", team);	
		MenuLeftFragment mLeftFragment = new MenuLeftFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if(b!=null)
			mLeftFragment.setArguments(b);
		transaction.replace(R.id.menuLeft, mLeftFragment);
		transaction.commitAllowingStateLoss();
	}
	
    private void initHeadView(){
    	View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_index_head, null);
    	teamManager = (TextView) headView.findViewById(R.id.teamManager);
    	teamPhoto = (TextView) headView.findViewById(R.id.teamPhoto);
    	teamNotifcation = (TextView) headView.findViewById(R.id.teamNotifcation);
    	teamName = (TextView) headView.findViewById(R.id.teamName);
    	teamHead = (MyAngleImageView) headView.findViewById(R.id.teamHead);
    	overLoadData();
    	titleConfig.setVisibility(View.GONE);
    	dataManager.setViewLeftIcon(titleConfig, R.drawable.liebiao);
    	// Back handling picks the first matching case: a chat opener gets result 99, otherwise a
    	// changed team gets a plain result, otherwise the screen just finishes.
    	titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chat!=null) dataManager.toFinishActivityResult(getActivity(), 99);
				else if(isRefresh) dataManager.toFinishActivityResult(getActivity());
				else getActivity().finish();
			}
		});
		titleConfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		teamManager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("team", team);
				dataManager.toPageActivityResult(getActivity(), TeamInvitListsActivity.class.getName(), null, bundle);
			}
		});
		teamPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("team", team);
				dataManager.toPageActivityResult(getActivity(), TeamPhotoActivity.class.getName(), null, bundle);
			}
		});
		//创建圈子
		titleComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared linked list is emptied before opening the friend-add screen with this
				// screen's own extras under request code 1; its result codes are routed by
				// onActivityResult.
				dataManager.getLinkedLists().clear();
				Intent intent = dataManager.getIntent(getActivity(), TeamFriendAddActivity.class.getName(), null, getIntent().getExtras());
			    startActivityForResult(intent, 1);
			}
		});
		contentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// The 100 ms delay lets focus settle before the keyboard is shown; the list then
				// scrolls to the adapter's current post plus one because the header occupies list
				// row 0, so post 3 becomes row 4.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("log", "onFocusChange="+hasFocus);
						if (getActivity() != null) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (hasFocus) {
								imm.showSoftInput(contentInput, 0);
								int position = adapter.getCurrentPostition();
								mRefreshListView.setSelection(position+1);
							}
						}
			
					}
				}, 100);
			}
		});
		mRefreshListView.addHeaderView(headView);
    }
    
    private void overLoadData(){
    	// Each counter is written as the number, a line break, then its label.
    	teamManager.setText(team.getCountMember()+"\n队员");
    	teamPhoto.setText(team.getCountTeamAlbum()+"\n球队相册");
    	teamNotifcation.setText("");
    	// Only the part before the first space is split on "-"; the month goes through parseInt,
    	// so "07" shows as 7 after the year and a dot, and a non-numeric month would throw
    	// NumberFormatException. With fewer than three parts the text stays empty.
    	if(team.getCreateDate()!=null){
			String[] dates = team.getCreateDate().split(" ")[0].split("-");
			if(dates.length>2){
				StringBuffer sb = new StringBuffer();
				sb.append(dates[0]);
				sb.append(".");
				sb.append(Integer.parseInt(dates[1]));
				teamNotifcation.setText(sb.toString()+"\n创建时间");
			}
    	}
    	teamName.setText(team.getTeamName());
    	titleBar.setText(team.getTeamName());
		HashMap<String, String> params = new HashMap<String, String>();
		// The team duty is parked in temp data so switchTab can later choose between the cash and
		// pay screens.
		params.put("duty", team.getDuty());
		dataManager.saveTempData(params);
    	String url = "";
    	if(team.getTeamLogo()!=null&&team.getTeamLogo().getUrl_280_280()!=null){
    		url = team.getTeamLogo().getUrl_280_280();
    	}
		// With no 280×280 logo the URL stays empty and the default image is shown.
		if(url!=null&&!url.equals("")){
			ImageLoader.getInstance().displayImage(url, teamHead);
		}else{
			teamHead.setImageResource(R.drawable.act_default);
		}
    }
    
	/**
	 * Requests one page of five posts. Tracing: loadData(1) sets pagePosition to 1, a success
	 * clears the list, appends the posts and moves pagePosition to 2, and onLoadMore then asks for
	 * page 2. If page 2 is in flight when the user pulls to refresh, pagePosition returns to 1 and
	 * the late page-2 response is discarded.
	 */
	private void loadData(final int page,boolean isRefresh){
		// Only non-refresh loads reset the header; a pull-to-refresh keeps its own header state
		// until onLoad.
		if(!isRefresh) mRefreshListView.resetHeader();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("teamId", team.getId());
        params.put("page", page);
        params.put("count", 5);
        pagePosition = page;
        volly.setProgress(false);
        volly.httpGet("/team/getFeedByTeamId", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if(page!=pagePosition) return;
				if(mRefreshListView!=null){
					try {
						// Clearing happens only for page 1 and only after the stale check, so an
						// outdated reply never wipes current posts.
						if(pagePosition==1)	circleLists.clear();
						String result = response.getString("result");
						ArrayList<Circle> lists = (ArrayList<Circle>) JSON.parseArray(result, Circle.class);
				        // A short page means the end of the feed, so pull-to-load is switched off
				        // and onLoadMore is gated by refresh.
				        if(lists.size() < 5){
				        	refresh =  false;
				        	mRefreshListView.setPullLoadEnable(false);
				        }else{
				        	refresh =  true;
				        	mRefreshListView.setPullLoadEnable(true);
				        }
				        // For each liked post two strings are built from the likers' remark names:
				        // for likers A and B the plain text is "A、B、" and the split form is
				        // A^'、'^B^'、'^, both with a trailing separator.
				        for (int i = 0; i < lists.size(); i++) {
							Circle friend = lists.get(i);
							if(friend.getLikeList().size()>0){
								StringBuffer sb = new StringBuffer();
								StringBuffer sb1 = new StringBuffer();
								for (int j = 0; j < friend.getLikeList().size(); j++) {
									User user = friend.getLikeList().get(j).getUser();
									sb.append(user.getRemarkName());
									sb1.append(user.getRemarkName());
									sb.append("、");
									sb1.append("^'、'^");
								}
								String likeContent = sb.toString();
								String likeSpliteContent = sb1.toString();
								friend.setLikeContent(likeContent);
								friend.setLikeSplitContent(likeSpliteContent);
							}
						}
				        circleLists.addAll(lists);
						adapter.updateAdapter(circleLists);
						pagePosition++;
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// onLoad runs even when parsing fails, so the list's loading indicator
						// always stops after a matching reply.
						mRefreshListView.onLoad();
					}
				}	
			}
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				mRefreshListView.onLoad();
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				mRefreshListView.onLoad();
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
		isFinished = true;
		// The share bitmap is released here because it is decoded on demand in Share and never
		// freed elsewhere.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// teamVolly is this screen's own client and is stopped here. loadData and the feed actions use
		// the inherited volly.
		if(teamVolly!=null) teamVolly.stop();
		unRegistGuangbo(reciver);
	}

	@Override
	public void onRefresh() {
			// Pull-to-refresh reloads the team record silently and page 1 with isRefresh true so
			// the pull header is not reset mid-gesture.
			loadDataDetail(team.getId(), false);
			loadData(1,true);
	}

	@Override
	public void onLoadMore() {
		// pagePosition already points past the last applied page, so it is the page to fetch next.
		if(refresh) loadData(pagePosition,true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routing is by result code alone, whatever the request code: 21 and 22 reload feed page
		// 1, 99 refreshes the team, 80 shows the report confirmation, 88 takes a team from the
		// result; other codes are ignored.
		if(resultCode==21){
			updateData(data);
		}else if(resultCode==22){
			updateData(data);
		}else if(resultCode==99){
			refreshData(data);
		}else if(resultCode==80){
			reportData(data);
		}else if(resultCode==88){
			setData(data);
		}
	}
	
	private void updateData(Intent data) {
		loadData(1,false);
	}
	
	private void setData(Intent data) {
		// The returned team replaces the current one, and both header and menu are rebuilt from
		// it; isRefresh makes the back button report the change.
		isRefresh = true;
		team = (Team) data.getExtras().get("team");
		overLoadData();
		setMenu();
	}

	private void refreshData(Intent data) {
		String action = data.getAction();
		// A "golf" or "photo" action means the result already carries the updated team; any other
		// action refetches it from the server with a progress indicator.
		if(action!=null&&(action.equals("golf")||action.equals("photo"))){
			team = (Team) data.getExtras().get("team");
			overLoadData();
			isRefresh = true;
		}else{
			 loadDataDetail(team.getId(),true); 
		}
	}
	
	 /**
	  * Uses teamVolly rather than the inherited client so that onDestroy's stop covers it; the
	  * reply replaces team, then rewrites the header and menu.
	  */
	 private void loadDataDetail(int nearId,boolean isProgress){
	        HashMap<String, Object> params = new HashMap<String, Object>();
	        params.put("teamId", nearId);
	        teamVolly.setProgress(isProgress);
	        String url = "/team/loadTeam";
	        teamVolly.httpGet(url, false, params, new DefaultListener(){
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						if(isFinished) return;
						String result = response.getString("result");
						team = JSON.parseObject(result, Team.class);
						overLoadData();
						setMenu();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}           	
	        });
	    }

	@Override
	public void Zan(final ViewHolder holder, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
        // The post is looked up by adapter position, so circleLists must still match what the list
        // shows when the tap happens.
        params.put("feed_id", circleLists.get(position).getId()+"");
        volly.setProgress(true);
        volly.httpPost("/friends/feeds/like",params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				Circle circleZan = null;
				try {
					String result = response.getString("result");
					circleZan = JSON.parseObject(result, Circle.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed parse leaves circleZan null and the reply is dropped without feedback.
				if (circleZan == null) {
					return;
				}
				int count = circleZan.getLikesCount();
				// The server returns the post after the request; an unchanged like count means the
				// like was not new, so only a notice is shown. Otherwise the count, likers and
				// both like strings are rebuilt in the same format loadData uses.
				if(count!=circleLists.get(position).getLikesCount()){
					dataManager.showToast(R.string.ready_success);
					circleLists.get(position).setLikesCount(count);
					circleLists.get(position).setLikeList(circleZan.getLikeList());
					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					for (int i = 0; i < circleZan.getLikeList().size(); i++) {
						User user = circleZan.getLikeList().get(i).getUser();
						sb.append(user.getRemarkName());
						sb1.append(user.getRemarkName());
						sb.append("、");
						sb1.append("^'、'^");
					}
					String likeContent = sb.toString();
					String likeSpliteContent = sb1.toString();
					circleLists.get(position).setLikeContent(likeContent);
					circleLists.get(position).setLikeSplitContent(likeSpliteContent);
					adapter.updateAdapter(circleLists);
				}else{
					dataManager.showToast(R.string.ready_zan);
				}
			}
        });
	}

	
	@Override
	public void Comment(final ViewHolder holder, final int position) {
        // Whitespace-only input is rejected; the keyboard and input bar are hidden before the
        // request is sent.
        if (contentInput.getText().toString().trim().equals("")) {
            dataManager.showToast(R.string.input_content);
        } else {
            //隐藏输入框
            AppUtil.hideInputKeyboard(getActivity());
            contentInput.clearFocus();
            contentInputLayout.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<String, String>();
    	    // The target post comes from the adapter's current index, not from the position
    	    // argument, both here and when the reply is applied.
    	    params.put("feed_id", circleLists.get(adapter.getCurrentCount()).getId()+"");
            // The text is sent untrimmed; it is cleared only after a successful reply, so a failed
            // send keeps it for retry.
            params.put("content", contentInput.getText().toString());
            volly.setProgress(true);
            volly.httpPost("/friends/feeds/comment", params,new DefaultListener(){
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						String result = response.getString("result");
						Comments comment = new Comments();
						comment = JSON.parseObject(result, Comments.class);
						circleLists.get(adapter.getCurrentCount()).getComments().add(comment);
						// The tapped holder's comment counter is updated directly to the new
						// comment count before the adapter refreshes.
						holder.tvComment.setText(circleLists.get(adapter.getCurrentCount()).getComments().size() + "");
						adapter.updateAdapter(circleLists);
						contentInput.setText("");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            });
        }
	}
	
	@Override
	public void Collect(final ViewHolder holder, final int position) {
	       // The dialog offers two actions: the positive one adds the post to favorites, the other
	       // opens the report screen with chatType 3 and the post id under request code 1.
	       ShowDialog.createMoreDialog(getActivity(), R.string.collect_log, R.string.report_user, new ShowDialogListener() {
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					httpCollect(position);
				}
				@Override
				public void setOtherAction(String name) {
					super.setOtherAction(name);
					Bundle bundle = new Bundle();
					bundle.putInt("chatType", 3);
					bundle.putString("id",circleLists.get(position).getId()+"");
					Intent intent = dataManager.getIntent(getActivity(), ReportActivity.class.getName(), null, bundle);
	                startActivityForResult(intent, 1);
				}
	        });
	}
	
	private void httpCollect(int position){
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("feed_id", circleLists.get(position).getId()+"");
        volly.setProgress(true);
        volly.httpPost("/friends/feeds/favorites/add", params,new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), null, R.string.collect_success);
			}
        });
	}
	
	@Override
	public void Share(ViewHolder holder, int position) {
		// The image is chosen in order: the first picture's raw URL, else the link thumbnail, else
		// the launcher icon bitmap; empty text falls back to the link summary only for posts
		// without pictures.
		String url = null;
		Link shareLink = circleLists.get(position).getSharedLink();
		String content = circleLists.get(position).getContent();
		if(circleLists.get(position).getPictures().size()>0){
			url = circleLists.get(position).getPictures().get(0).getRawPicAccessUrl();
		}else{
			if(shareLink != null && shareLink.getSharedLinkThumbnail() != null && !shareLink.getSharedLinkThumbnail().equals("")){
				url = shareLink.getSharedLinkThumbnail();
			}else{
				bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
			}
			if((content==null||content.equals("")) && shareLink != null){
				content = shareLink.getSharedLinkSummary();
			}
		}
		if(url!=null){
			String link = getLink(circleLists.get(position));
			// With an image URL and no link, the image URL itself is shared as the link; without
			// one a fixed fallback address is used.
			if(link==null) link = url;
			shareUtil.showDialog(getActivity(), url, content, link, content, null);
		}else{
			String link = getLink(circleLists.get(position));
			if(link==null) link = "http://www.sharelink.example/";
			shareUtil.showDialog(getActivity(), bitmap, content, link, content, null);
		}
	}
	
	/**
	 * The link is returned only when a summary exists; a link without a summary yields null and
	 * the caller's fallback applies.
	 */
	private String getLink(Circle friend){
		Link shareLink = friend.getSharedLink();
		if(shareLink != null && shareLink.getSharedLinkSummary() != null){
			return shareLink.getLink();
		}
		return null;
	}

	@Override
	public void toPageDetail(int position) {
    	Bundle bundle = new Bundle();
		// Opens the poster's profile with the post's user object.
		bundle.putSerializable("user", circleLists.get(position).getUser());
    	dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
	}
	
	private void initListener() {
		ResizeLayout layout = (ResizeLayout) getActivity().findViewById(R.id.login_layout);
		layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	
	@Override
	public void Delete(ViewHolder holder, int position) {
		delete(position);
	}
	
	/**
	 * The post is removed locally by index only after the server confirms, so a failed request
	 * leaves the list untouched.
	 */
	public void delete(final int position){
			ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
		        HashMap<String, String> params = new HashMap<String, String>();
		        params.put("id", circleLists.get(position).getId()+"");
		        volly.setProgress(true);
		        volly.httpPost("/friends/feeds/remove", params, new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						 circleLists.remove(position);
						 adapter.updateAdapter(circleLists);
						 dataManager.showToast(getActivity(), null, R.string.delete_success);
					}
				});
			}
			}, R.string.is_delete_log);
	}
	
	/**
	 * Shows a report-success message dialog; its positive action does nothing beyond the default.
	 */
	public void reportData(Intent data){
		ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(){
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
				}
		},R.string.report_success);
	}

	@Override
	public void toWeb(ViewHolder holder, int position) {
		Bundle bundle = new Bundle();
		// This needs the post to carry a shared link; the summary becomes the web screen's title.
		bundle.putString("link", circleLists.get(position).getSharedLink().getLink());
		bundle.putString("title", circleLists.get(position).getSharedLink().getSharedLinkSummary());
		Intent intent = dataManager.getIntent(getActivity(), AdvWebActivity.class.getName(), null, bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public void execution(String value) {
		// The value is a tab index as text; a non-numeric value throws NumberFormatException.
		int pos = Integer.parseInt(value);
		switchTab(pos);
	}
	
	/**
	 * Tab 0 opens the ball screen, 1 loads the score years first, 2 opens the team group chat, 3
	 * chooses between cash and pay screens by duty; other indices do nothing.
	 */
	private void switchTab(int position){
		final Bundle bundle = new Bundle();
		bundle.putSerializable("team", team);
		switch (position) {
		case 0:
			dataManager.toPageActivity(getActivity(), TeamBallActivity.class.getName(), bundle);
			break;
		case 1:
			HttpRequest.getYear(getActivity(), dataManager, volly, team.getId(), new DefaultListener(){
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						String result = response.getString("result");
						// The year list starts with an "all" entry and adds one entry per returned
						// title, so a reply with two titles yields three entries.
						ArrayList<Team> years = new ArrayList<Team>();
						ArrayList<String> list = (ArrayList<String>) JSON.parseArray(result, String.class);
						Team all = new Team();
						all.setTitle(getString(R.string.all));
						years.add(all);
						for (int i = 0; i < list.size(); i++) {
							Team team = new Team();
							team.setTitle(list.get(i));
							years.add(team);
						}
						bundle.putSerializable("years", years);
						dataManager.toPageActivity(getActivity(), TeamScoreActivity.class.getName(), null, bundle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case 2:
			// Without a chat group id the user is told and no chat opens.
			if(team.getTeamGroup()==null||team.getTeamGroup().getHuanxinGroupId()==null) {
				dataManager.showToast(R.string.act_no_create_group);
				break;
			}
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", team.getTeamGroup().getHuanxinGroupId());
			intent.putExtra("groupName", team.getTeamGroup().getName());
			intent.putExtra("position", "act");
			intent.putExtra("detail", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case 3:
			String duty = dataManager.readTempData("duty");
			// Any duty other than MEMBER gets the cash screen; members get the pay list.
			if(!duty.equals("MEMBER")){
				dataManager.toPageActivity(getActivity(), TeamIndexCashActivity.class.getName(), null, bundle);
			}else{
				dataManager.toPageActivity(getActivity(), TeamPayListActivity.class.getName(), null, bundle);
			}
			break;
		}
	}

	@Override
	public void receive(Object object) {
		WebClient web = (WebClient) object;
		// Any server signal containing "TEAM_" reloads the team record silently and marks the data
		// as changed for the back button.
		if(web.getServerSignal()!=null&&web.getServerSignal().indexOf("TEAM_")!=-1){
			loadDataDetail(team.getId(),false);
			isRefresh = true;
		}
	}
	
}
