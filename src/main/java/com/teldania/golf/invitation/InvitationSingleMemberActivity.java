/*
 * Shows the user's friends with a letter side index and a text filter, and lets one friend be
 * picked. onCreate reads the intent action and the "friends" extra, builds the views, and requests
 * the friend list. The response drops entries whose getPublicAccount is "true", is sorted with
 * pinyinComparator, and is sent through mHandler; updateData then puts it into contactLists and
 * the adapter. The complete button acts on the action: "act", "group" or "transfer" return the
 * picked user; "member" posts an event invitation; anything else posts an add-friend request.
 * setData returns the row last tapped.
 */
package com.teldania.golf.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.InvitationSingleAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferListActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationSingleMemberActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener{
	
	private RefreshListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private InvitationSingleAdapter adapter;
	private EditText mClearEditText;
	public static final String TAG="InvitationSingleMemberActivity";
	private CharacterParser characterParser;
	private FriendPinyinComparator pinyinComparator;
	private ArrayList<User> contactLists;
	
	private ArrayList<User> friendlists;
	/**
	 * Filled by addMember with the action split on commas; the response dialog then reads
	 * param[1].
	 */
	private String[] param=new String[2];
	private String action;
	private ArrayList<User> invitationLists;
	/**
	 * Page number of the current request, advanced by one after each parsed response.
	 */
	private int pagePosition;
	/**
	 * True when the last response held a full 3000 entries.
	 */
	private boolean refresh;
	/**
	 * Adapter index of the row last tapped, read by setData.
	 */
	private int pos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidebar_main);
		initBar();
		initData();
		initView();
	}
	private void initData() {
		contactLists=new ArrayList<User>();
		action=getIntent().getAction();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			invitationLists=(ArrayList<User>) bundle.get("friends");
		}
	}
	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new FriendPinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText =(EditText) findViewById(R.id.filter_edit);
		sortListView = (RefreshListView) findViewById(R.id.country_lvcountry);
		
		titleBar.setText(R.string.contact);
		titleComplete.setVisibility(View.VISIBLE);
		
		sideBar .setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The list's row positions run one ahead of the adapter's, as onItemClick shows by
				// subtracting one, so the adapter position is moved forward by one here.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + 1);
				}
			}
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns a list position into an adapter index; tapping the first friend row at
				// list position 1 gives index 0.
				pos=position-1;
				toPageDetail(position-1);
			}
		});
		
		sortListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtil.hideInputKeyboard(getActivity());
				// Returning false lets the touch still scroll the list and trigger item clicks
				// after the keyboard is hidden.
				return false;
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comma action such as "5,success" matches none of these words and falls through
				// to addMember.
				if(action!=null&&(action.equals("act")||action.equals("group")||action.equals("transfer"))){
					User user=adapter.getAddLists();
					// The adapter's chosen user must be selected before it is returned; it goes
					// back under "friends" with result code 25.
					if(!user.isSelect()){
						dataManager.showToast(R.string.please_invit_member);
					}else{
						ArrayList<User> lists=new ArrayList<User>();
						lists.add(user);
						Bundle bundle=new Bundle();
						bundle.putSerializable("friends",lists);
						dataManager.toFinishActivityResult(getActivity(),25,bundle);
					}
				}else if(action!=null&&action.equals("member")){
					invitationMember();
				}else{
					addMember();
				}
			}
		});

		// Pull-up loading stays off until a response comes back with a full page.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		adapter = new InvitationSingleAdapter(this,contactLists,dataManager);
		String param;
		// An action of the form "<id>,<word>" uses only the second part for the adapter; an action
		// with no comma is used whole, and no action as an empty one.
		if(action!=null&&action.split(",").length>1){
			param=action.split(",")[1];
		}else{
			param=action==null?"":action;
		}
		// Gives the adapter the action word and the users passed in under "friends".
		adapter.setAction(param,invitationLists);
		sortListView.setAdapter(adapter);
		//输入框
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is lower-cased here, so filterData compares it against lower-cased
				// names.
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		loadData(1);
	}
	public void toPageDetail(int postion) {
		Bundle bundle=new Bundle();
		// The index is an adapter index, already reduced by one in onItemClick.
		bundle.putSerializable("user",(Serializable) adapter.getList().get(postion));
		dataManager.toPageActivityResult(getActivity(), GolferDetailActivity.class.getName(),action,bundle);
	}
	/**
	 * 根据输入框中的值来过滤数据并更新
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<User> filterDateList = new ArrayList<User>();
		if(TextUtils.isEmpty(filterStr)){
			// With an empty filter this is contactLists itself, so the sort below reorders
			// contactLists in place.
			filterDateList = contactLists;
		}else{
			filterDateList.clear();
			for(User sortModel : contactLists){
				String name = sortModel.getUsername();
				// A user matches when the lower-cased name contains the text, or when
				// characterParser.getSelling of the name starts with it.
				if(name.toLowerCase().indexOf(filterStr.toString()) != -1 
						|| characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList,true);
	}
	private void loadData(int position) {
		getFriendLists(getActivity(),position);
	}
	/**
	 * 添加成员
	 */
	private void addMember(){
		HashMap<String, String> params = new HashMap<String, String>();
		// For an action such as "5,success", the id 5 is sent and "success" is kept in param[1]
		// for the response.
		if(action!=null&&!action.equals("act")){
			param=action.split(",");
			params.put("id", param[0]);
		}
		User userLists=adapter.getAddLists();
		if(userLists!=null){
			StringBuffer sb=new StringBuffer();
			boolean isFirst=true;
			// The loop runs once, so the URL becomes "/friends/sublist/addfriends?friend_id=<id>".
			for (int i = 0; i < 1; i++) {
				if (!isFirst) {
					sb.append("&");
				} else {
					isFirst = false;
					sb.append("?");
				}
				sb.append("friend_id=");
				sb.append(userLists.getId());
			}
			String url="/friends/sublist/addfriends"+sb.toString();
			volly.setProgress(true);
			volly.httpPost(url, params, new DefaultListener() {
				@Override
				public void onResponse(final JSONObject response) {
					super.onResponse(response);
					dataManager.showToast(getActivity(), new ShowDialogListener(){
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							// When the second part is "success", a group is parsed from the
							// "result" field and a member list opens; any other value finishes the
							// screen with "member".
							if(param[1].equals("success")){
								try {
									String result=response.getString("result");
									Group group=JSON.parseObject(result,Group.class);
									// The next screen gets its action in the form "<title>,<id>".
									String action=group.getTitle()+","+group.getId();
									dataManager.toPageActivityResult(getActivity(), GolferListActivity.class.getName(),action);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								dataManager.toFinishActivityResult(getActivity(),"member");
							}
						};
					},R.string.invit_member_success);
				}
			});
		}else{
			dataManager.showToast(R.string.add_member_error);
		}
	}
	
	/**
	 * 邀请好友参加活动
	 */
	private void invitationMember(){
		// The "act" extra supplies the event whose id is sent.
		MyAct act=(MyAct) getIntent().getExtras().get("act");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", act.getId()+"");
		
		User userLists=adapter.getAddLists();
		if(userLists!=null){
			StringBuffer sb=new StringBuffer();
			boolean isFirst=true;
			for (int i = 0; i < 1; i++) {
				if (!isFirst) {
					sb.append("&");
				} else {
					isFirst = false;
					sb.append("?");
				}
				sb.append("target_user_id=");
				sb.append(userLists.getId());
			}
			// For a chosen user with id 7, this posts to "/event/invite?target_user_id=7".
			String url="/event/invite"+sb.toString();
			volly.setProgress(true);
			volly.httpPost(url, params, new DefaultListener() {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					dataManager.showToast(getActivity(), new ShowDialogListener(){
						public void setPositiveAction(String action) {
							super.setPositiveAction(action);
							dataManager.toFinishActivityResult(getActivity());
						};
					},R.string.invit_member_success);
				}
			});
		}else{
			dataManager.showToast(R.string.add_member_error);
		}
	}
	private ArrayList<User> getFriendLists(Context context, final int position) {
		friendlists=new ArrayList<User>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page",position);
		// One page holds up to 3000 friends; the response size against this number decides whether
		// more pages exist.
		params.put("count", 3000);
		pagePosition=position;
		volly.setProgress(true);
		volly.httpGet("/friends/list",false,params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					// A page-1 response clears the list before new entries are added.
					if(pagePosition==1){
						friendlists.clear();
					}
					String result=response.getString("result");
					ArrayList<User> lists  = (ArrayList<User>) JSON.parseArray(result, User.class);
					// A response of 3000 entries sets refresh and enables pull-up loading; one of
					// 120 turns both off.
					if(lists.size()<3000){
						refresh=false;
						sortListView.setPullLoadEnable(false);
					}else{
						refresh=true;
						sortListView.setPullLoadEnable(true);
					}
					int size=lists.size();
					ArrayList<User> removeLists=new ArrayList<User>();
					// Matching entries are gathered first and removed afterwards, so the list is
					// not changed while it is being walked.
					for (int i = 0; i < size; i++) {
						if(lists.get(i).getPublicAccount().equals("true")){
							removeLists.add(lists.get(i));
						}
					}
					lists.removeAll(removeLists);
					friendlists.addAll(lists);
					if(invitationLists!=null){
						friendlists.containsAll(invitationLists);
					}
					// 根据a-z进行排序源数据
					Collections.sort(friendlists, pinyinComparator);
					// Sends the list with message code 1; updateData takes it from msg.obj.
					dataManager.sendMesage(mHandler, 1,friendlists);
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when parsing fails, so the refresh and load indicators always
					// stop.
					onLoad();
				}
			}
		});
		return friendlists;
	}
	private void onLoad() {
		if(sortListView!=null){
			sortListView.stopRefresh();
			sortListView.stopLoadMore();
			// Shows the time of this load as hours and minutes.
			sortListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// Replacing contactLists makes later filtering search the latest download.
		contactLists=(ArrayList<User>) msg.obj;
		adapter.updateListView(contactLists,false);
	}
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Unless the action is "transfer", a returning screen triggers a page-1 reload and
		// adapter.setAddLists().
		if(action==null||!action.equals("transfer")){
			loadData(1);
			adapter.setAddLists();
		}
	}
	@Override
	protected void setData(Intent data) {
		super.setData(data);
		ArrayList<User> lists=new ArrayList<User>();
		// Returns the row at pos in the same shape the complete button uses: a one-element
		// "friends" list with code 25.
		lists.add(adapter.getList().get(pos));
		Bundle bundle=new Bundle();
		bundle.putSerializable("friends",lists);
		dataManager.toFinishActivityResult(getActivity(),25,bundle);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG,"onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}
	
	@Override
	public void onRefresh() {
		// Pulling down reloads from page 1.
		loadData(1);
	}
	@Override
	public void onLoadMore() {
		if(!refresh){
		}
	}
}
