/*
 * Shows one team golf event, received as the serialized "near" extra, and lets the user sign up,
 * cancel, score, chat, share, group and manage participants. onCreate runs initData, then
 * initView, then loadDataDetail. initView binds the views and click handlers and fills them once
 * from the passed-in event. loadDataDetail then replaces near with the server copy and refills
 * through overLoadData. Every handler reads the shared near object. overLoadData derives the
 * labels and visibility of buttons from it, and several click handlers later branch on those
 * labels. Server actions finish with result code 22, or 99 when a "chat" extra was given.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamBallDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.circlefriend.MyActListActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.group.TeamGroupActivity;
import com.teldania.golf.group.TeamGroupDetailActivity;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.member.TeamIndexMemberActivity;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.team.score.TeamScoreDetailActivity;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.widget.ActGridLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActListener so that taps in the participant grid (remove, invite, open detail) call
 * back into this activity.
 */
public class TeamBallDetailActivity extends HeadActivity implements Const,ActListener{
	public static final String TAG="TeamBallDetailActivity";
	private TextView tvTitle, tvName,tvRuleContent,tvAddress, tvIntroduContent, tvActNum, tvTime;
	private ImageView ivImage;
	private Button ballRegist,ballScore,editGroup,friendRegist;
	private NoScrollListView listView;
	private TextView actShare,actScore,actChat;
	private TeamBallDetailAdapter adapter;
    /**
     * Rows for the detail list adapter. overLoadData rebuilds them in a fixed order: sponsor name,
     * sign-up end time, rule title.
     */
    private ArrayList<MyAct> lists;
    private ShareUtil shareUtil;
	/**
	 * Set only when sharing falls back to the default drawable; onDestroy recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * isRefresh becomes true after refreshData, so Back returns result 22 instead of a plain
	 * finish. isTeam is true when teamEventRelation is present and not "DEFAULT", and it switches
	 * the title, chat and menu texts to their team variants.
	 */
	private boolean isRefresh,isTeam;
	private TeamBall near;
	private ActGridLayout  actGridview;
	/**
	 * action is the launching intent's action, forwarded to the grid. chat is non-null only when
	 * the extras carry "chat", and it makes Back and the ignore flow finish with 99.
	 */
	private String action,chat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_ball_detail);
		initBar();
		// initData must run before initView, because initView dereferences near through
		// overLoadData and getParticipants.
		initData();
		initView();
		loadDataDetail(false);
		
	}
	

	/**
	 * Reads the event and the optional chat marker from the extras. If the extras are missing,
	 * near stays null and initView fails on its first use.
	 */
	private void initData() {
		lists = new ArrayList<MyAct>();
		shareUtil=new ShareUtil(getActivity(),dataManager);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			near=(TeamBall) bundle.getSerializable("near");
			chat=bundle.getString("chat");
		}
		action=intent.getAction();
	}
	/**
	 * Builds one list row from a string resource title and a plain value.
	 */
	private MyAct addAct(int title,String value){
		MyAct act=new MyAct();
		act.setTitle(getString(title));
		act.setValue(value);
		return act;
	}

	private void initView() {
		tvRuleContent=(TextView) findViewById(R.id.tv_rule_content);
		ballScore=(Button) findViewById(R.id.ballScore);
		editGroup=(Button) findViewById(R.id.editGroup);
		ballRegist=(Button) findViewById(R.id.ballRegist);
		friendRegist=(Button) findViewById(R.id.friendRegist);
		listView=(NoScrollListView) findViewById(R.id.listView);
		actShare=(TextView) findViewById(R.id.act_share);
		actScore=(TextView) findViewById(R.id.act_score);
		actChat=(TextView) findViewById(R.id.act_chat);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvActNum = (TextView) findViewById(R.id.tv_act_num);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvIntroduContent = (TextView) findViewById(R.id.tv_introdu_content);
		actGridview = (ActGridLayout) findViewById(R.id.act_gridview);
		actGridview.setIsSignle(true);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
		dataManager.setViewTopIcon(actShare, R.drawable.team_group_detail);
		// Fills the screen from the passed-in event so something shows before the network reply;
		// it needs every findViewById above to have run.
		overLoadData();
		actShare.setText(R.string.team_ball_group);
		actScore.setText(R.string.team_ball_scroe);
		titleBar.setFocusable(true);
		titleBar.setFocusableInTouchMode(true);
		// The adapter holds the same lists instance that overLoadData clears and refills, and
		// updateAdapter is called after each reload.
		adapter=new TeamBallDetailAdapter(getActivity(), lists,dataManager);
		listView.setAdapter(adapter);
		actGridview.setListener(this);
		actGridview.setAction(action);
		actGridview.setParam(dataManager, near.getParticipants(),getResources().getDimensionPixelSize(R.dimen.height_24),5);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back checks in order: a chat launch finishes with 99, a refreshed screen with
				// 22, otherwise the activity simply finishes.
				if(chat!=null){
					dataManager.toFinishActivityResult(getActivity(),99);
				}else if(isRefresh){
					dataManager.toFinishActivityResult(getActivity(),22);
				}else{
					finish();
				}
			}
		});
		actShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("act", near);
				dataManager.toPageActivity(getActivity(),TeamGroupDetailActivity.class.getName(),bundle);
			}
		});
		tvActNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("act", near);
				dataManager.toPageActivityResult(getActivity(),MyActListActivity.class.getName(),null,bundle);
			}
		});
		
		actScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Score entry is refused while status is SIGNUPING or ENDSIGUP. After that it
				// needs manageable to be exactly the string "true"; null or any other value shows
				// the authority toast.
				if (near.getEventStatus().equals("SIGNUPING")||near.getEventStatus().equals("ENDSIGUP")) {
					dataManager.showToast(R.string.team_index_add_manager_date);
				} else {
					if(near.getManageable()==null||!near.getManageable().equals("true")){
						dataManager.showToast(R.string.team_index_add_manager_auth);
					}else{
						int sr=0;
						// When the temp value "golf_page" is "1", the screen finishes with 24
						// instead of opening score entry. Otherwise it stores input_score_page=2
						// and opens AddScoreActivity with the course, scoreType "ball" and the
						// event.
						if(dataManager.readTempData("golf_page").equals("1")){
							dataManager.toFinishActivityResult(getActivity(),24);
						}else{
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("input_score_page", "2");
							dataManager.saveTempData(params);
							Bundle bundle=new Bundle();
							bundle.putSerializable("near", near.getGolfCourse());
							bundle.putString("scoreType", "ball");
							bundle.putSerializable("teamBall", near);
							dataManager.toPageActivity(getActivity(),AddScoreActivity.class.getName(),sr+"",bundle);
						}
					}
				}
			}
		});
		actChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				// A chat group without a group id has no room to open, so only a toast is shown.
 				if(near.getChatGroup().getHuanxinGroupId()==null){
 					dataManager.showToast(R.string.act_no_create_group);
 				}else{
					Bundle bundle=new Bundle();
					bundle.putSerializable("chats", near.getChatGroup().getMembers());
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", near.getChatGroup().getHuanxinGroupId());
					intent.putExtra("groupName",near.getChatGroup().getName());
					intent.putExtra("position", "act");
					intent.putExtra("detail", "");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			}
		});
		editGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action comes from the button text: CREATE when it equals create_team_group,
				// EDIT otherwise. overLoadData and updateResultData set that text from isGroupIng.
				String title=editGroup.getText().toString();
				String action="";
				if(title.equals(getString(R.string.create_team_group))){
					action="CREATE";
				}else{
					action="EDIT";
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("act", near);
				bundle.putString("title", editGroup.getText().toString());
				dataManager.toPageActivityResult(getActivity(),TeamGroupActivity.class.getName(),action,bundle);
			}
		});
		ballRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text set by overLoadData, accpet or loadDataDetail decides the action: the
				// cancel_regist text cancels, any other text signs up.
				String title=ballRegist.getText().toString();
				if(title.equals(getString(R.string.cancel_regist))){
					cancelAccpet();
				}else{
					accpet();
				}
			}
		});
		friendRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("act", near);
				dataManager.toPageActivityResult(getActivity(),TeamIndexMemberActivity.class.getName(),"member",bundle);
			}
		});
		ballScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title=ballScore.getText().toString();
				// The team_ball_ball_score text opens the score detail. Any other text, such as
				// action_event_title for an invited user during sign-up, opens TeamCheckActivity
				// for a result with action "teamBall".
				if(title.equals(getString(R.string.team_ball_ball_score))){
					Bundle bundle=new Bundle();
					bundle.putSerializable("act", near);
					dataManager.toPageActivity(getActivity(),TeamScoreDetailActivity.class.getName(),bundle);
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("value", "");
					dataManager.toPageActivityResult(getActivity(),TeamCheckActivity.class.getName(),"teamBall",bundle);
				}
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/**
	 * Builds the "more" menu. The edit entry gets a real title only when the stored user id equals
	 * the sponsor id; otherwise it is 0. Both titles use the team wording when isTeam is true.
	 */
	private void showDialog() {
		int title=0;
		String userId=dataManager.readTempData("id");
		String target=near.getSponsor().getId()+"";
		if(userId.equals(target)){
			if(isTeam){
				title=R.string.team_ball_edit2;
			}else{
				title=R.string.team_ball_edit;
			}
		}
		int title2=0;
		if(isTeam){
			title2=R.string.team_ball_share2;
		}else{
			title2=R.string.team_ball_share;
		}
		ShowDialog.createMoreDialog(getActivity(), title, title2, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				Bundle bundle=new Bundle();
				bundle.putSerializable("near", near);
				// The edit page also receives the "team" extra from this activity's own launching
				// intent, not from near.
				Bundle team=getIntent().getExtras();
				bundle.putSerializable("team",(Team)team.get("team"));
				dataManager.toPageActivityResult(getActivity(),TeamIndexBallEditActivity.class.getName(),null,bundle);
			}
			
			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				shareLink();
			}
		});
	}
	/**
	 * Share text is "<act_name>:<title> <course_name>:<course>". It uses the first picture's
	 * 280x280 URL when there is one, otherwise the decoded default drawable.
	 */
	private void shareLink(){
		String shareUrl=near.getShareLink();
		String txt =getString(R.string.act_name)+":"+near.getTitle()+" "+getString(R.string.course_name)+":"+near.getGolfCourse().getCourseName();
		if(near.getPictures().size()>0){
			Picture picture= near.getPictures().get(0);
			String imgUrl=picture.getUrl_280_280();
			shareUtil.showDialog(getActivity(), imgUrl, txt,shareUrl, txt, null);
		}else{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.act_default);
			shareUtil.showDialog(getActivity(), bitmap,txt, shareUrl, txt, null);
		}
	}
	
	/**
	 * Fetches the event by near's id, replaces near with the parsed "result" object, and then
	 * refreshes views, list rows and grid. With isCancel true and a status other than SIGNUPING,
	 * it shows a dialog that finishes with 22. During SIGNUPING it only resets the register button
	 * and the relation to INVITE locally.
	 */
	private void loadDataDetail(final boolean isCancel){
		HttpRequest.getBallDetail(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result=response.getString("result");
					// If "result" is missing, the JSONException is only printed and the previous
					// near stays on screen.
					near=JSON.parseObject(result, TeamBall.class);
					overLoadData();
					adapter.updateAdapter(lists);
					actGridview.setParam(dataManager, near.getParticipants(),getResources().getDimensionPixelSize(R.dimen.height_24),5);
					if(isCancel){
						if(!near.getEventStatus().equals("SIGNUPING")){
							ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
								@Override
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									dataManager.toFinishActivityResult(getActivity(),22);
								}
							}, R.string.cancel_regist_success);
						}else{
							showMessage(R.string.cancel_regist_success);
							ballRegist.setText(R.string.team_ball_ball_regist);
							near.setUserEventRelation("INVITE");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},near.getId()+"");
	}
	/**
	 * position indexes near's participant list as passed to the grid, so both must come from the
	 * same list.
	 */
	private void toPageDetail(int position){
		User user=near.getParticipants().get(position);
		Bundle bundle=new Bundle();
		bundle.putSerializable("user", user );
		bundle.putSerializable("username", user.getRemarkName());
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(),"",bundle);
	}
	/**
	 * Pushes near into every view and rebuilds lists. It can run more than once, from initView and
	 * after each reload.
	 */
	private void overLoadData(){
		if(near.getPictures().size()>0){
			ImageLoader.getInstance().displayImage(near.getPictures().get(0).getUrl_280_280(), ivImage);
		}else{
			ivImage.setImageResource(R.drawable.act_default);
		}
		tvTime.setText(getString(R.string.court_date)+"   "+near.getStartTime());
		tvTitle.setText(near.getTitle());
		tvName.setText(getString(R.string.court_name)+"   "+near.getGolfCourse().getCourseName());
		tvAddress.setText(getString(R.string.court_address)+"   "+near.getGolfCourse().getAddress());
		tvIntroduContent.setText(near.getDescription());
		tvActNum.setText(near.getParticipants().size()+getString(R.string.ren));
		// Clearing first keeps repeated calls from appending a second set of rows.
		lists.clear();
		String name=near.getSponsor().getEventRemarkName();
		// Prefers the sponsor's event-specific remark name and falls back to the general remark
		// name when it is null.
		if(name==null){
			name = near.getSponsor().getRemarkName();
		}
		lists.add(addAct(R.string.team_ball_detail_1,name));
		lists.add(addAct(R.string.team_ball_detail_2,near.getEndSingupTime()));
		// The rule row is always added, so the list keeps three rows; it is blank when there is no
		// rule or no rule title.
		if(near.getGolfPartyRule()!=null&&near.getGolfPartyRule().getRuleTitle()!=null){
			lists.add(addAct(R.string.team_ball_detail_3,near.getGolfPartyRule().getRuleTitle()));
			tvRuleContent.setText(near.getGolfPartyRule().getRuleDesc());
		}else{
			lists.add(addAct(R.string.team_ball_detail_3,""));
			tvRuleContent.setText("");
		}
		isTeam=false;
		if(near.getTeamEventRelation()!=null&&!near.getTeamEventRelation().equals("DEFAULT")){
			isTeam=true;
		}
		if(isTeam){
			titleBar.setText(R.string.team_member_detail2);
			actChat.setText(R.string.team_ball_team_chat);
		}else{
			titleBar.setText(R.string.team_member_detail);
			actChat.setText(R.string.team_ball_chat);
		}
		String userId=dataManager.readTempData("id");
		String target=near.getSponsor().getId()+"";
		// The sponsor cannot sign up. They get the group button, labelled edit when isGroupIng is
		// "true", and it is hidden once the status is FINISH.
		if(userId.equals(target)){
			ballRegist.setVisibility(View.GONE);
			editGroup.setVisibility(View.VISIBLE);
			if(near.getIsGroupIng()!=null&&near.getIsGroupIng().equals("true")){
				editGroup.setText(R.string.edit_team_group);
			}else{
				editGroup.setText(R.string.create_team_group);
			}
			if(near.getEventStatus()!=null&&near.getEventStatus().equals("SIGNUPING")){
				friendRegist.setVisibility(View.VISIBLE);
			}else{
				friendRegist.setVisibility(View.VISIBLE);
				if(near.getEventStatus()!=null&&near.getEventStatus().equals("FINISH")){
					editGroup.setVisibility(View.GONE);
				}
			}
		}else{
			// Non-sponsors: the register button text is the sign-up text for relation INVITE and
			// the cancel text for anything else, including null.
			ballRegist.setVisibility(View.VISIBLE);
			editGroup.setVisibility(View.GONE);
			ballScore.setText(R.string.team_ball_ball_score);
			if(near.getUserEventRelation()!=null&&near.getUserEventRelation().equals("INVITE")){
				ballRegist.setText(R.string.team_ball_ball_regist);
			}else{
				ballRegist.setText(R.string.cancel_regist);
			}
			// During sign-up, an invited user's score button is relabelled action_event_title,
			// which routes its click to TeamCheckActivity.
			if(near.getEventStatus()!=null&&near.getEventStatus().equals("SIGNUPING")){
				friendRegist.setVisibility(View.VISIBLE);
				if("INVITE".equals(near.getUserEventRelation())){
					ballScore.setText(R.string.action_event_title);
				}
			}else{
				friendRegist.setVisibility(View.VISIBLE);
				// After sign-up, a user still showing the sign-up text loses the button. A joined
				// user keeps the cancel button only while the status is ENDSIGUP.
				if(ballRegist.getText().toString().equals(getString(R.string.team_ball_ball_regist))){
					ballRegist.setVisibility(View.GONE);
				}else{
					if(near.getEventStatus()!=null&&near.getEventStatus().equals("ENDSIGUP")){
						ballRegist.setVisibility(View.VISIBLE);
						if("INVITE".equals(near.getUserEventRelation())){
							ballScore.setText(R.string.action_event_title);
						}
					}else{
						ballRegist.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	/**
	 * After confirmation it posts the event id to the quit endpoint, and a success dialog then
	 * finishes with 22 so the caller reloads.
	 */
	public void cancelAccpet(){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				HashMap<String, String> parent=new HashMap<String, String>();
				parent.put("id", near.getId()+"");
				volly.setProgress(true);
				volly.httpPost("/event/participants/quit", parent, new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
							@Override
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
								dataManager.toFinishActivityResult(getActivity(),22);
							}
						}, R.string.cancel_regist_success);
					}
				});
			}
		},R.string.is_cancel_act);
	}
	/**
	 * After confirmation it accepts the event, updates the label and the relation to JOIN locally,
	 * and reloads. The reload's overLoadData then re-derives all the buttons from the server
	 * state.
	 */
	public void accpet(){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				String actId=near.getId()+"";
				HttpRequest.actionAccept(getActivity(), dataManager, volly, new DefaultListener(){
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						showMessage(R.string.confrim_regist_success);
						ballRegist.setText(R.string.cancel_regist);
						near.setUserEventRelation("JOIN");
						loadDataDetail(false);
					}
				}, actId);
			}
		},R.string.is_accpet_act);
	}
	private void showMessage(int message){
		dataManager.showToast(getActivity(), null, message);
	}
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		isRefresh=true;
		loadDataDetail(false);
	}
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		near.setIsGroupIng("true");
		editGroup.setText(R.string.edit_team_group);
	}
	
	/**
	 * The start, resume, pause and stop overrides only log under TAG.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// hand the result of a share login back to the social SDK
		UMSsoHandler ssoHandler=shareUtil.getmController().getConfig().getSsoHandler(requestCode);
		if(ssoHandler!=null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		near=null;
		ivImage.destroyDrawingCache();
		ivImage=null;
		tvTitle=null;
		tvName=null;
		tvIntroduContent=null;
		tvActNum=null;
		tvTime=null;
		actGridview=null;
		if (bitmap!=null&&!bitmap.isRecycled()) { 
			bitmap.recycle();  
			bitmap=null;
		} 
	}

	@Override
	public void execution(final int position,boolean isInvit) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				removeData(position);
			}
		}, R.string.is_delete_detail);
	}
	/**
	 * The target user goes in the query string and the event id in the body. The local participant
	 * list changes only after the success toast is dismissed, so position must still point to the
	 * same participant then.
	 */
	private void removeData(final int position){
		HashMap<String, String> parent=new HashMap<String, String>();
		parent.put("id", near.getId()+"");
		volly.setProgress(true);
		String url="/event/participants/remove?target_user_id="+near.getParticipants().get(position).getId();
		volly.httpPost(url, parent, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						near.getParticipants().remove(position);
						// Rebuilds the grid from the shortened list with the same parameters as
						// initView.
						actGridview.setParam(dataManager, near.getParticipants(),getResources().getDimensionPixelSize(R.dimen.height_24),5);
					}
				}, R.string.delete_success);
			}
		});
	}
	@Override
	public void invitation(int position) {
		Bundle bundle=new Bundle();
		bundle.putSerializable("act", near);
		bundle.putSerializable("friend", near.getParticipants());
		dataManager.toPageActivity(getActivity(), InvitationGroupActivity.class.getName(), "member", bundle);
	}
	@Override
	public void toDetail(int position) {
		toPageDetail(position);
	}
	@Override
	public void delete(int position) {
	}

	@Override
	public void refuse(int position, boolean isRefuse) {
	}
	@Override
	protected void getData(Intent data) {
		super.getData(data);
		data.getAction();
		Bundle bundle=data.getExtras();
		Team team=(Team) bundle.get("rule");
		eventIgnor(team);
	}
	private void eventIgnor(Team team){
		// Sends the ignore request for this event with the chosen team. After the success dialog
		// it finishes with 99 for chat launches and 22 otherwise, matching the Back handler.
		HttpRequest.actionIgnor(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						if(chat!=null){
							dataManager.toFinishActivityResult(getActivity(),99);
						}else{
							dataManager.toFinishActivityResult(getActivity(),22);
						}
					}
				},R.string.submit_success);
			}
		},near.getId()+"",team);
	}
}
