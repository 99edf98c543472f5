/*
 * Lists the people tied to one event, with two tabs: registered members from
 * "/event/getEventMembers" and invitees from "/event/getInviteesByParty". Both tabs share
 * friendLists and the adapter, and loadData restyles the tabs before each request. A sponsor can
 * switch the adapter into removal mode from the title menu. The adapter's callback, execution,
 * either removes a member after confirmation or opens a remark editor. The edited remark comes
 * back through getData, which reads the row index that execution stored in pos. Any successful
 * removal or edit sets isRefresh, so pressing back finishes with a result and not a plain finish.
 */
package com.teldania.golf.circlefriend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyActListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.member.TeamIndexMemberActivity;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamIgnore;
import com.teldania.golf.model.team.TeamInvit;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.team.TeamCheckInputActivity;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参加的活动
 *
 */
public class MyActListActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener, ExecutionListener{
	public static final String TAG="MyActListActivity";
	/**
	 * True once a removal or remark edit has succeeded, so the back button reports a result.
	 */
	private boolean isRefresh;//判断是否刷新
	private RefreshListView mRefreshListView;
	private MyActListAdapter myActListAdapter;
	private ArrayList<TeamInvit> friendLists;
	private TextView ballRegist,ballInvit;
	/**
	 * Page that the next load-more requests; loadData sets it and moves it forward after an
	 * invitee page arrives.
	 */
	private int pagePosition;
	/**
	 * Row index shared by showDialog, execution and getData; getData depends on it still holding
	 * the row chosen in execution.
	 */
	private int pos;
	/**
	 * True only after the invitee tab returned a full page of 10, which is the only case where
	 * onLoadMore fetches again.
	 */
	private boolean refresh;
	private String type;
	
	private TeamBall act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_list);
		initBar();
		initData();
		// type must be set before initView because initView passes it to the adapter, and loadData
		// needs both act and the views.
		type="regist";
		initView();
		loadData(1, type);
	}
	private void initData(){
		// The intent must carry a TeamBall under "act"; everything else here reads its id,
		// relation and admin flag.
		act=(TeamBall) getIntent().getExtras().get("act");
		friendLists = new ArrayList<TeamInvit>();
	}
	private void initView(){
		ballRegist=(TextView) findViewById(R.id.ballRegist);
		ballInvit=(TextView) findViewById(R.id.ballInvit);
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		// 头部右边显示complete按钮
		titleBar.setText(R.string.act_regists_title);
		// The title menu is shown only to the event's sponsor.
		if("SPONSOR".equals(act.getUserEventRelation())){
			titleComplete.setVisibility(View.VISIBLE);
		}else{
			titleComplete.setVisibility(View.GONE);
		}
		dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
		titleComplete.setText("");
		// 关闭上拉加载更多
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		myActListAdapter = new MyActListAdapter(this, dataManager);
		myActListAdapter.setParam(friendLists);
		myActListAdapter.setType(type);
		// Hands the adapter this activity as its ExecutionListener, so row actions arrive in
		// execution().
		myActListAdapter.setListener(this,act.getIsAdmin());
		mRefreshListView.setAdapter(myActListAdapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回上个界面要刷新
				if (isRefresh) {
					dataManager.toFinishActivityResult(getActivity());
				} else {
					MyActListActivity.this.finish();
				}
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The list row position is one higher than the friendLists index, so row 1 opens
				// entry 0.
				toPageDetail(arg2-1);
			}
		});
		ballRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="regist";
				// Going back to the registered tab shows the sponsor menu again, because the
				// invitee tab hides it.
				if("SPONSOR".equals(act.getUserEventRelation())){
					titleComplete.setVisibility(View.VISIBLE);
				}else{
					titleComplete.setVisibility(View.GONE);
				}
				loadData(1, type);
			}
		});
		ballInvit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="invit";
				titleComplete.setVisibility(View.GONE);
				loadData(1, type);
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text is the mode flag. When it reads "complete", removal mode
				// is on and a tap restores the icon and adapter position 0; otherwise the tap
				// opens the menu.
				String	state=titleComplete.getText().toString();
				if(state.equals(getString(R.string.complete))){
					myActListAdapter.setPos(0);
					dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
					titleComplete.setText("");
					myActListAdapter.notifyDataSetChanged();
				}else{
					showDialog();
				}
			}
		});
	}
	private void showDialog(){
		final ArrayList<TeamPay> list=new ArrayList<TeamPay>();
		// The menu holds an entry only on the registered tab, so on the invitee tab the dialog
		// gets an empty list.
		if(type.equals("regist")){
			list.add(addTitle(R.string.act_remove_regists, 1));
		}
		ShowDialog.createMoreDialog(getActivity(), list, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String position) {// 取选择的那一项
				super.setPositiveAction(position);
				// The dialog returns the chosen index as a string; the entry's id, not its index,
				// decides the action in switchDialogTab.
				pos=Integer.parseInt(position);
				int index=list.get(pos).getId();
				switchDialogTab(index);
			}
		});
	}
	private TeamPay addTitle(int id,int index){
		TeamPay pay=new TeamPay();
		pay.setTitle(getString(id));
		pay.setId(index);
		return pay;
	}
	private void switchDialogTab(int index){
		switch(index){
		// Id 1 puts the adapter in position -1, removes the icon and shows the "complete" text
		// that the title click checks.
		case 1:
			myActListAdapter.setPos(-1);
			myActListAdapter.notifyDataSetChanged();
			dataManager.setViewRightIcon(titleComplete, 0);
			titleComplete.setText(R.string.complete);
			break;
		}
	}
	/**
	 * Opens the member page for a result, passing the event under "act".
	 */
	private void add(){
		Bundle bundle=new Bundle();
		bundle.putSerializable("act", act);
		dataManager.toPageActivityResult(getActivity(), TeamIndexMemberActivity.class.getName(), "member", bundle);
	}
	/**
	 * 加载和刷新
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more indicators, whichever was running, and stamps
		// the refresh time as HH:mm.
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}
	/**跳转到用户详情**/
	private void toPageDetail(int postion){
		User user=friendLists.get(postion).getParticipant();
		Bundle bundle=new Bundle();
		bundle.putSerializable("user", user);
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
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
	/**			下拉刷新与加载更多			**/
	@Override
	public void onRefresh() {
		loadData(1, type);
	}
	@Override
	public void onLoadMore() {
		if (refresh) {// 还有数据
			loadData(pagePosition, type);
		}
	}
	/**
	 * Restyles the tabs, then requests 10 rows of the given page. pagePosition is set here and
	 * moved past the page when its response arrives.
	 */
	private void loadData(int page, final String type){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("eventId", act.getId());
		String url;
		if(type.equals("regist")){
			url = "/event/getEventMembers";
			ballInvit.setTextColor(getResources().getColor(R.color.foot_range));
			ballInvit.setBackgroundResource(0);
			ballRegist.setTextColor(getResources().getColor(R.color.white));
			ballRegist.setBackgroundResource(R.drawable.left_corners);
		}else{
			 url = "/event/getInviteesByParty";
				ballRegist.setTextColor(getResources().getColor(R.color.foot_range));
				ballRegist.setBackgroundResource(0);
				ballInvit.setTextColor(getResources().getColor(R.color.white));
				ballInvit.setBackgroundResource(R.drawable.right_corners);
		}
		params.put("page", page);
		params.put("count", 10);
		pagePosition = page;
		volly.setProgress(true);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A first-page response replaces the list; later pages append to it.
				if (page == 1) {
					friendLists.clear();
				}
				try {
					// A missing "result" throws JSONException, and the list is left as cleared or
					// partly filled. The finally block still calls onLoad so the spinner stops.
					String result = response.getString("result");
					if(!type.equals("regist")){
						ArrayList<TeamIgnore> lists=(ArrayList<TeamIgnore>) JSON.parseArray(result, TeamIgnore.class);
						// A page shorter than 10 rows ends paging. For example, page 1 with 10
						// rows enables load-more and sets pagePosition to 2; page 2 with 4 rows
						// turns it off again.
						if (lists.size() < 10) {// 没有更多数据了
							refresh=false;
							mRefreshListView.setPullLoadEnable(false);
						} else {// 还有更多
							refresh = true;
							mRefreshListView.setPullLoadEnable(true);
						}
						for(TeamIgnore teamIgnore:lists){
							TeamInvit teamInvit=new TeamInvit();
							teamInvit.setParticipant(teamIgnore.getInvitee());
							// Each invitee row is turned into a TeamInvit: the invitee becomes the
							// participant, and the ignore reason becomes the content.
							teamInvit.setContent(teamIgnore.getIgnoredResaon().getIgnoredResaon());
							teamInvit.setEventRemark(teamIgnore.getEventRemark());
							friendLists.add(teamInvit);
						}
						pagePosition = page + 1;
					}else{
						// The registered tab is fetched as a single load, so paging stays off and
						// pagePosition is not moved.
						ArrayList<TeamInvit> lists=(ArrayList<TeamInvit>) JSON.parseArray(result, TeamInvit.class);
						refresh=false;
						mRefreshListView.setPullLoadEnable(false);
						friendLists.addAll(lists);
					}
					myActListAdapter.setType(type);
					myActListAdapter.updateAdapter(friendLists);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					onLoad();
				}
			}
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);		
				onLoad();
			}
		});
	}
	@Override
	public void execution(String str) {
		// str has the form "index,action", for example "3,edit". Any action other than "edit" is
		// treated as removal of that row.
		String[] val=str.split(",");
		if(val[1].equals("edit")){
			pos=Integer.parseInt(val[0]);
			Bundle bundle=new Bundle();
			Team team=new Team();
			// The current remark travels to the input screen as the title of a Team under "rule",
			// the same key getData reads back.
			team.setTitle(friendLists.get(pos).getEventRemark());
			bundle.putSerializable("rule", team);
			dataManager.toPageActivityResult(getActivity(), TeamCheckInputActivity.class.getName(), "teamList", bundle);
		}else{
			pos=Integer.parseInt(val[0]);
			removeMember(pos);
		}
	}
	private void removeMember(final int position){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("id", String.valueOf(act.getId()));
				// The server receives the event id and one participant id under the indexed key
				// "joiners[0].participant.id".
				params.put("joiners[0].participant.id", String.valueOf(friendLists.get(position).getParticipant().getId()));
				volly.setProgress(true);
				volly.httpPost("/event/remove", params, new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							boolean result=response.getBoolean("result");
							if(result){
								// The row is removed locally only when the server returns true, at
								// the position captured when the dialog opened.
								friendLists.remove(position);
								myActListAdapter.updateAdapter(friendLists);
								isRefresh=true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, R.string.act_remove_regists_tip);
	}
	@Override
	protected void getData(Intent intent) {
		super.getData(intent);
		// The edited remark arrives as the title of the Team under "rule". It is sent with the id
		// of the row at pos, and that row is updated only on a true result.
		final Team act=(Team) intent.getExtras().get("rule");
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("id", friendLists.get(pos).getId());
		params.put("eventRemark", act.getTitle());
		volly.setProgress(true);
		volly.httpPost("/event/editEventRemark", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					if(response.getBoolean("result")){
						dataManager.showToast(getActivity(), null, R.string.edit_success);
						friendLists.get(pos).setEventRemark(act.getTitle());
						myActListAdapter.updateAdapter(friendLists);
						isRefresh=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
