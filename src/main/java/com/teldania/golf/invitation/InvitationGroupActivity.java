/*
 * Lets the user pick friends, tab by tab, and either invite them to an event or return them to the
 * calling screen. On create it reads the starting selection from the intent, loads stored friends
 * on a worker thread and requests the group list, whose first row is a synthetic "my friend" tab.
 * Every user list shown passes through updateLocalData. It merges the adapter's new picks into the
 * shared selection `lists`, then on a worker flags users found in `friendlists`, counts unselected
 * users and sorts, posting the result back for refreshData. An id of -1 marks the placeholder row
 * at the head of each user list and the synthetic group.
 */
package com.teldania.golf.invitation;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.InvitGroupAdapter;
import com.teldania.golf.adapter.score.InvitGroupMemberAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationGroupActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener {
	public static final String TAG = "InvitationGroupActivity";
	private RefreshListView mRefreshListView;
    /**
     * The current selection, seeded from the "friends" extra and grown by each merge; it is what
     * the complete button invites or returns.
     */
    private ArrayList<User> lists;
    private String action; 
    /**
     * Users from the "friend" extra; anyone matching them is flagged with setGroup(true), which
     * keeps them out of the invitation requests.
     */
    private ArrayList<User> friendlists;
    private GetContact getContact;
	//上面显示的名字列表  
    private ArrayList<Group> groupLists;
    /**
     * Members of the friends tab (index 0), cached so switching back to that tab needs no request.
     */
    private ArrayList<User> userLists;
    private InvitGroupAdapter groupAdapter;
    private InvitGroupMemberAdapter adapter;
    private FriendPinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private UserDao userDao;
    
	private SideBar sideBar;  
    private TextView dialog;
    private ListView listView; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_group);
		initBar();
		initData();
		initView();

		loadLocalData();
		getGroups();
	}
	private void initData(){
		action = getIntent().getAction();
		groupLists = new ArrayList<Group>();
		userLists = new ArrayList<User>();
		getContact = new GetContact(getActivity(), dataManager,null);
		userDao = new UserDao(getActivity());
		
		// The "member"/"team" and "quiz" branches read the same extras; any other action leaves
		// friendlists null, so no user is ever flagged as a group member.
		if(action!=null&&(action.equals("member")||action.equals("team"))){
			friendlists = (ArrayList<User>) this.getIntent().getExtras().get("friend");
			lists = (ArrayList<User>) this.getIntent().getExtras().get("friends");
		}else if(action!=null&&(action.equals("quiz"))){
			friendlists = (ArrayList<User>) this.getIntent().getExtras().get("friend");
			lists = (ArrayList<User>) this.getIntent().getExtras().get("friends");
		}else{
			lists = (ArrayList<User>) this.getIntent().getExtras().get("friends");
		}
		// A missing "friends" extra becomes an empty selection, so the size check and addAll calls
		// below do not fail.
		if(lists==null){
			lists = new ArrayList<User>();
		}
		characterParser = CharacterParser.getInstance();  
        pinyinComparator = new FriendPinyinComparator();
	}
	private void initView(){
		sideBar = (SideBar) this.findViewById(R.id.sidrbar);  
        dialog = (TextView)getActivity().findViewById(R.id.dialog); 
		mRefreshListView = (RefreshListView) this.findViewById(R.id.xListView);
		listView = (ListView) this.findViewById(R.id.listView);
		titleBar.setText(R.string.invitation_member);
		titleComplete.setVisibility(View.VISIBLE);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setPullRefreshEnable(false);
		onLoad();
		
		groupAdapter = new InvitGroupAdapter(getActivity(),groupLists,dataManager);
		groupAdapter.setLastPosition(0);
		listView.setAdapter(groupAdapter);
		
		adapter = new InvitGroupMemberAdapter(getActivity(), userLists,dataManager);
		adapter.setListView(mRefreshListView);
		adapter.setMemberList(lists,action);
		mRefreshListView.setAdapter(adapter);
		
		// The member list stays hidden until getFriendLists finishes, whose finally block makes it
		// visible.
		mRefreshListView.setVisibility(View.GONE);
		
		sideBar.setTextView(dialog);  
        //设置右侧触摸监听  
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
              
            @Override  
            public void onTouchingLetterChanged(String s) {  
                //该字母首次出现的位置  
                int position = adapter.getPositionForSection(s.charAt(0));  
                if(position != -1){  
                	mRefreshListView.setSelection(position + 1);  
                }  
            }  
        });
        
        titleBack.setOnClickListener(new android.view.View.OnClickListener() {  
            public void onClick(View v) {  
                finish();  
            }  
        }); 
        
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    			// Records the tapped index in the group adapter and redraws it before loading that
    			// tab's members.
    			groupAdapter.setLastPosition(position);
            	groupAdapter.updateAdapter(groupLists);
            	
            	switchTab(position);
            }
	    });
        
	    //完成 
		titleComplete.setOnClickListener(new android.view.View.OnClickListener() {  
            public void onClick(View v) {
            	// At least one selected user is required. Opened with an event under "act", the
            	// selection is invited to it; otherwise it is returned under "friends" with result
            	// code 25.
            	if(lists.size()==0){
            		dataManager.showToast(R.string.add_member_error);
            	}else if(getIntent().getExtras().get("act")!=null){
            		invitationMember();
            	}else{
            		Bundle bundle = new Bundle();
    				bundle.putSerializable("friends", lists);
    				dataManager.toFinishActivityResult(getActivity(), 25, bundle);
            	}
            }  
        }); 
	}
	//标签切换
	private void switchTab(int location){
		// Index 0 is the synthetic friends group; for any other index, e.g. 2, a group already
		// fetched (isRefresh true) is redisplayed, otherwise /friends/sublist/{id} is requested.
		switch (location) {
		case 0:
			if(userLists.size()>0){
				updateData(userLists);
			}else{
				getFriendLists(1);
			}
			break;
		default:
			if(groupLists.get(location).isRefresh()){
				updateData(groupLists.get(location).getFriends());
			}else{
				getGroupDetail(location,groupLists.get(location).getId());
			}
			break;
		}
	}
	//读取本地数据 
	private void loadLocalData(){
		ExecutionThread thread = new ExecutionThread(getActivity(),dataManager,mHandler);
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String result) {
				ArrayList<User> uLists = new ArrayList<User>();
				// This local list shadows the selection field and holds the stored friends, not
				// the picks.
				ArrayList<User> lists = getContact.getFriendData(userDao);
				
				User user = new User();
				user.setId(-1);
				uLists.add(user);
				uLists.addAll(lists);
				// Posts what 1 with the placeholder-headed list; updateData(Message) takes it from
				// msg.obj.
				dataManager.sendMesage(mHandler, 1,uLists);
			}
		});
		thread.start();
	}
	//获取好友群组列表 
	private void getGroups(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/friends/sublist", true, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					// Cleared before refilling so a repeated call does not duplicate groups, and
					// the synthetic group is added first so it always sits at index 0, matching
					// switchTab's case 0.
					groupLists.clear();
					String result = jsonObject.getString("result");
					ArrayList<Group> lists = (ArrayList<Group>) JSON.parseArray(result, Group.class);
					Group group = new Group();
					group.setId(-1);
					group.setTitle(getString(R.string.my_friend));
					groupLists.add(group);
					groupLists.addAll(lists);
					groupAdapter.updateAdapter(groupLists);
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
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				onLoad();
			}
		});
	}
	//好友列表 
	private void getFriendLists(int page){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// Only page 1 is ever requested; a full page of 3000 enables pull-to-load, but onLoadMore
		// does nothing.
		params.put("count", 3000);
		volly.setProgress(true);
		volly.httpGet("/friends/list", true, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					// A fresh list rather than clear(), so earlier references, such as one a
					// worker is still sorting, keep their contents.
					userLists = new ArrayList<User>();
					String result = jsonObject.getString("result");
					ArrayList<User> lists = (ArrayList<User>) JSON.parseArray(result, User.class);

					if(lists.size()<3000){
						mRefreshListView.setPullLoadEnable(false);
					}else{
						mRefreshListView.setPullLoadEnable(true);
					}
					//去掉公众号 
					ArrayList<User> removeLists = new ArrayList<User>();
		            for(int i = 0;i<lists.size();i++){
		            	// Public accounts are marked by the string "true" and are removed after
		            	// the scan, not during it, so indices stay valid.
		            	if(lists.get(i).getPublicAccount().equals("true")){
		            		removeLists.add(lists.get(i));
		            	}
		            }
		            lists.removeAll(removeLists);
					
					User user = new User();
					user.setId(-1);
					userLists.add(user);
					userLists.addAll(lists);
					// 根据a-z进行排序源数据  
					updateData(userLists);
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					onLoad();
					mRefreshListView.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// The stored list is shown first, then replaced by the server list from getFriendLists(1).
		userLists = (ArrayList<User>) msg.obj;
		updateData(userLists);

		getFriendLists(1);
	}
	//用户则邀请成员 
	private void invitationMember(){
		MyAct act = (MyAct) this.getIntent().getExtras().get("act");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",act.getId()+"");

		// Builds a query string for users that are neither flagged as group members nor
		// placeholders, e.g. ids 5 and 7 give "/event/invite?target_user_id=5&target_user_id=7";
		// with none it is just "/event/invite".
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for(int i = 0;i<lists.size();i++){
			if(!lists.get(i).isGroup()&&lists.get(i).getId()!=-1){
				if(!isFirst){
					sb.append("&");
				}else{
					isFirst = false;
					sb.append("?");
				}
				sb.append("target_user_id=");
				sb.append(lists.get(i).getId());
			}
		}
		String url = "/event/invite"+sb.toString();
		volly.setProgress(true);
		volly.httpPost(url, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				dataManager.showToast(getActivity(),new ShowDialogListener(){
					public void setPositiveAction(String action) {
						super.setPositiveAction(action);
						// Finishing with a result happens only after the success dialog's positive
						// action.
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.invit_member_success);
			}
		});
	}
	//邀请成员 
	private void invitationTeam(){
		Team act = (Team) this.getIntent().getExtras().get("team");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",act.getId()+"");
		for(int i = 0;i<lists.size();i++){
			if(!lists.get(i).isGroup()&&lists.get(i).getId()!=-1){
				// The key index is the position in lists, so skipped entries leave gaps, e.g. a
				// group member at 0 and user 9 at 1 yield only teamMembers[1].member.id=9.
				params.put("teamMembers["+i+"].member.id",lists.get(i).getId()+"");
				params.put("teamMembers["+i+"].teamDuty","MEMBER");
			}
		}
		volly.setProgress(true);
		volly.httpPost("/team/addUser2Team", params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				dataManager.showToast(getActivity(),new ShowDialogListener(){
					public void setPositiveAction(String action) {
						super.setPositiveAction(action);
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.invit_member_success);
			}
		});
	}

	//合并已选成员并排序 
	private void updateLocalData(final ArrayList<User> list){
	    // Runs on the calling thread before the worker starts. It folds the adapter's new picks
	    // into lists, then drops duplicates through a HashSet. This depends on User equality and
	    // loses the previous order, e.g. [A, B] plus added [B, C] becomes some order of A, B, C.
	    lists.addAll(adapter.getAddList());
        Set<User> set = new HashSet<User>();  
        set.addAll(lists);  
        lists = new ArrayList<User>(set); 
		//更新
		adapter.setMemberList(lists,action);
		// A snapshot for the worker, since `lists` may be reassigned on the UI thread while the
		// worker reads it.
		final ArrayList<User> selected = new ArrayList<User>(lists);
	    ExecutionThread thread = new ExecutionThread(getActivity(),dataManager,mHandler);
		thread.setExecution(new ExecutionListener(){
			@Override
			public void execution(String result) {
			    // size counts real users not in the selection; each one also clears the header's
			    // isAll flag.
			    int size = 0;
				boolean isAll = true;
				for(User user:list){
					if(!selected.contains(user)&&user.getId()!=-1){
						isAll = false;
						list.get(0).setIsAll(0);
						size++;
					}
					// For "team", a TeamMembers holding the user's id is looked up in friendlists,
					// so the match depends on how that object compares with the stored users.
					if(action!=null&&action.equals("team")){
						TeamMembers team = new TeamMembers();
						team.setUserId(user.getId()+"");
						if(friendlists!=null&&friendlists.contains(team)){
							user.setGroup(true);
						}
						
					}else{
						if(friendlists!=null&&friendlists.contains(user)){
							user.setGroup(true);
						}
					}

					// isAll stays true only until the first unselected user, e.g. [header, A, B]
					// with only A selected ends with isAll 0 and size 1; an empty list skips the
					// loop and never touches index 0.
					if(isAll){
						list.get(0).setIsAll(1);
					}
				}
				// Sorting happens on the worker, before the list is posted as what 2 with size.
				Collections.sort(list, pinyinComparator);
			    dataManager.sendMesage(mHandler, 2, list, size);
			}
        });
		thread.start();
	}
	
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		ArrayList<User> list = (ArrayList<User>) msg.obj;
		// Reads msg.obj as the user list and arg1 as the count, the shape updateLocalData sends.
		adapter.updateSize(list, msg.arg1);
		adapter.updateAdapter(list);
	}
	public void updateData(ArrayList<User> list){
		updateLocalData(list);
	}
	/**
	 * Merges and deduplicates the selection like updateLocalData, but without recomputing the
	 * header or group flags.
	 */
	public void updateServerData(ArrayList<User> list){
		lists.addAll(adapter.getAddList());
        Set<User> set = new HashSet<User>();  
        set.addAll(lists);  
        lists = new ArrayList<User>(set); 
		//更新
		adapter.setMemberList(lists,action);

		adapter.updateAdapter(list);
	}
	
	//获取群组明细 
	private void getGroupDetail(final int position,int id){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url = "/friends/sublist/"+id;
		volly.httpGet(url, true, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					// The group's cached friends are cleared before the response is added, so a
					// refetch does not duplicate them.
					groupLists.get(position).getFriends().clear();
					String result = jsonObject.getString("result");
					Group group = JSON.parseObject(result,Group.class);
					// Only a non-empty group gets a placeholder row and is marked refreshed; an
					// empty one is fetched again on its next tap.
					if(group.getFriends().size()>0){
						User user = new User();
						user.setId(-1);
						groupLists.get(position).getFriends().add(user);
						groupLists.get(position).getFriends().addAll(group.getFriends());
						groupLists.get(position).setRefresh(true);
					}
					updateData(groupLists.get(position).getFriends());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Guarded because it can run before initView assigns the list; it stops both spinners and
	 * stamps the time as HH:mm.
	 */
	private void onLoad() {
		if(mRefreshListView!=null){
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}
	/**
	 * Both pull modes start disabled, so pulling triggers nothing here.
	 */
	@Override
	public void onRefresh() {}
	@Override
	public void onLoadMore() {}
	/**
	 * The lifecycle overrides only log under TAG and defer to the base class.
	 */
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
