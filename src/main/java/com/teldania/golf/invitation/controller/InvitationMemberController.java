/*
 * Lets the user pick friends from a pull-to-refresh list and either add them to a group or invite
 * them to an event. The screen first calls setInvitationData and setFriendView. getFriendLists
 * then fetches up to 3000 friends, drops public accounts, sorts the rest with the pinyin
 * comparator and posts them to the handler as message 1; updateData hands such a list to the
 * adapter. addMember and invitationMember read the users chosen in the adapter, put their ids in
 * the request URL, and move to the next screen once the success dialog is confirmed.
 */
package com.teldania.golf.invitation.controller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.InvitationAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferListActivity;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：邀请成员
 */
public class InvitationMemberController extends BaseController implements Const, RefreshListView.IXListViewListener {

	private RefreshListView sortListView;//好友显示列表
	private ArrayList<User> contactLists = new ArrayList<User>();
	/**
	 * Users passed in by setInvitationData; they are read only after a friend list arrives, and
	 * only when non-null.
	 */
	private ArrayList<User> invitationLists;
	private InvitationAdapter adapter;
	/**
	 * True when the last fetch returned a full page of 3000, false otherwise.
	 */
	private boolean refresh;
	/**
	 * Page asked for by the current fetch: page 1 clears the list first, and the value goes up by
	 * one after each successful reply.
	 */
	private int pagePosition;

	/**
	 * The action text split on commas by addMember: index 0 is sent as the group id, and index 1
	 * chooses the screen opened after success.
	 */
	private String[] param;
	/**
	 * Either "act" or comma-separated text such as "12,success".
	 */
	private String action;
	private ArrayList<User> friendlists;
	/** 汉字转换成拼音的类 */
	private FriendPinyinComparator pinyinComparator;
	private Handler handler;
	public InvitationMemberController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	/**
	 * 设置邀请数据
	 */
	public void setInvitationData( String action,ArrayList<User> invitationLists, Handler handler,FriendPinyinComparator pinyinComparator){
		// Call this before getFriendLists, because its callback uses the handler and the
		// comparator stored here.
		this.action = action;
		this.invitationLists = invitationLists;
		this.handler = handler;
		this.pinyinComparator = pinyinComparator;
	}
	
	/**
	 * 设置好友View
	 */
	public void setFriendView(RefreshListView mRefreshListView,InvitationAdapter adapter){
		this.sortListView = mRefreshListView;
		this.adapter = adapter;
		// Pull-load starts off, and getFriendLists turns it on only after a full page.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
	}
	
	/**
	 * 加入球队
	 */
	public void addMember() {
		HashMap<String,String> params = new HashMap<>();
		// With action "12,success" the body gets id "12"; when action is null or "act", no id is
		// sent.
		if( action != null && !action.equals("act")){
			param = action.split(",");
			params.put("id", param[0]);
		}

		List<User> userLists = adapter.getAddLists();
		// An empty selection shows an error toast and sends no request.
		if (userLists.size() ==0) {
			dataManager.showToast(R.string.add_member_error);
		} else {
			StringBuffer sb = new StringBuffer();

			// For users with ids 5 and 9 this builds "?friend_id=5&friend_id=9": the first id gets
			// "?" and each later one gets "&".
			boolean isFirst = true;
			for (int i = 0; i < userLists.size(); i++) {
				if(!isFirst){
					sb.append("&");
				}else{
					isFirst = false;
					sb.append("?");
				}
				sb.append("friend_id=");
				sb.append(userLists.get(i).getId());
			}
			String url = "/friends/sublist/addfriends" + sb.toString();
			mRetrofit.setProgress(true);
			mExpertApi.httpPost(url,token,params,new ActivityCallback(mRetrofit){
				@Override
				protected void onSuccess(final String result) {
					super.onSuccess(result);
					dataManager.showToast(InvitationMemberController.this.getActivity(),new ShowDialogListener(){
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							// If param[1] is "success", the golfer list opens with "title,id" of
							// the group parsed from the reply; any other value returns to the
							// member screen.
							if( param[1].equals("success")){
								Group group = JSON.parseObject(result,Group.class);
								String action = group.getTitle()+ "," +group.getId();
								activity.gotoActivity(GolferListActivity.class, action, true);
							} else{
								activity.cometoActivity("member");
							}
						}
					},R.string.invit_member_success);
				}
			});
		}
	}

	/**
	 * 邀请人员
	 */
	public void invitationMember() {
		// Needs the intent extras to hold a MyAct under "act"; its id goes into the body as id.
		MyAct act = (MyAct) activity.getIntent().getExtras().get("act");

		HashMap<String,String> params = new HashMap<>();
		params.put("id", "" + act.getId());

		List<User> userLists = adapter.getAddLists();
		if (userLists.size() ==0) {
			dataManager.showToast(R.string.add_member_error);
		} else {
			// Builds the same "?"/"&" query as addMember, but with target_user_id, e.g.
			// "?target_user_id=5&target_user_id=9".
			StringBuffer sb = new StringBuffer();
			boolean isFirst = true;
			for (int i = 0; i < userLists.size(); i++) {
				if(!isFirst){
					sb.append("&");
				}else{
					isFirst = false;
					sb.append("?");
				}
				sb.append("target_user_id=");
				sb.append(userLists.get(i).getId());
			}
			String url = "/event/invite" + sb.toString();
			mRetrofit.setProgress(true);
			mExpertApi.httpPost(url,token,params,new ActivityCallback(mRetrofit){
				@Override
				protected void onSuccess(final String result) {
					super.onSuccess(result);
					dataManager.showToast(InvitationMemberController.this.getActivity(),new ShowDialogListener(){
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							activity.cometoActivity();
						}
					},R.string.invit_member_success);
				}
			});
		}
	}
	
	/**
	 * 获取好友列表
	 */
	public ArrayList<User> getFriendLists(int page) {
		// A new list is made on each call and returned right away, so it may still be empty; the
		// sorted result comes through the handler message.
		friendlists = new ArrayList<User>();

		HashMap<String,String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(3000));
		
		pagePosition = page;
		mRetrofit.setProgress(true);
		String url = "/friends/list";
		mExpertApi.httpGet(url,token,params,new ActivityCallback(mRetrofit){
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				if (pagePosition == 1) {
					friendlists.clear();
				}

				ArrayList<User> lists = (ArrayList<User>) JSON.parseArray(result,User.class);
				// A page shorter than 3000 means there are no more pages, so pull-load is turned
				// off; exactly 3000 leaves it on.
				if (lists.size() < 3000) {
					refresh = false;
					sortListView.setPullLoadEnable(false);
				} else {
					refresh = true;
					sortListView.setPullLoadEnable(true);
				}

				int size = lists.size();
				// Public accounts, where getPublicAccount equals "true", are gathered first and
				// removed after the loop, so the list is not changed while it is being walked.
				ArrayList<User> removeLists = new ArrayList<User>();
				for (int i = 0; i < size; i++) {
					if(lists.get(i).getPublicAccount().equals("true")){
						removeLists.add(lists.get(i));
					}
				}
				lists.removeAll(removeLists);
				friendlists.addAll(lists);
				
				if (invitationLists != null) {
					friendlists.containsAll(invitationLists);
				}
				/** 这里根据拼音排序 */
				Collections.sort(friendlists, pinyinComparator);

				// Sends the sorted list as what 1 through the handler set in setInvitationData.
				dataManager.sendMesage(handler, 1, friendlists);
				pagePosition++;
				onLoad();
			}
		});

		return friendlists;
	}
	
	/**
	 * 跟新ListView的数据
	 */
	public void updateData(Message msg) {
		// msg.obj must be an ArrayList<User> like the one sent by getFriendLists; it is kept so
		// that getContactLists returns what the adapter shows.
		contactLists = (ArrayList<User>) msg.obj;
		adapter.updateListView(contactLists);
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// sortListView stays null until setFriendView runs.
		if (sortListView != null) {
			sortListView.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Pull to refresh always reloads from page 1.
		getFriendLists(1);
	}

	@Override
	public void onLoadMore() {

	}

	public ArrayList<User> getContactLists(){
		return contactLists;
	}
}
