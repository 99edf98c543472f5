/*
 * Shows one event's details from a MyAct passed in the launching intent, and lets the user act on
 * it: share it, open score entry, open its group chat, call the contact, quit the registration,
 * and manage the participant grid. The intent's action sets the mode: "JOIN" shows the quit
 * button, and any non-null action other than "INVITE" appends a blank invite tile to the
 * participants list. ActGridLayout calls back through the ActListener methods with positions into
 * that same list. Removing a participant or quitting posts to the server, and the screen changes
 * only after the user confirms the success dialog.
 */
package com.teldania.golf.circlefriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ActGridLayout;
import com.teldania.golf.widget.RoundAngleImageView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动详情页面
 */
public class MyDetailActivity extends HeadActivity implements Const,ActListener {
	
	public static final String TAG = "MyDetailActivity";

	private ImageView ivImage;
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvAddress;
	private TextView tvPhone;
	private TextView tvLength;
	private TextView tvContent;
	private TextView tvContact;
	private TextView tvIntroduContent;
	private TextView gridMore;//查看更多
	private TextView tvActNum;//活动参与人数
	private TextView tvTime;
	private TextView tvMore;
	private ActGridLayout actGridview;
	private Button button;
	private TextView actShare;
	private TextView actScore;
	private TextView actChat;
	private MyAct near;
	private String action;
	private ShareUtil shareUtil;
	private Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_detail);
		
		initBar();
		initData();
		initView();
	}
	
	private void initData(){
		
		// Must run before initView, which reads near and action; the intent must carry a
		// serializable MyAct under "near", or the view setup fails on a null event.
		shareUtil = new ShareUtil(getActivity(), dataManager);
		
		Intent intent = getIntent();
		near = (MyAct) intent.getExtras().getSerializable("near");
		action = intent.getAction();
	}
	
	private void initView() {
		titleBar.setText(R.string.act_introduction);
		
		actShare = (TextView) findViewById(R.id.act_share);
		actScore = (TextView) findViewById(R.id.act_score);
		actChat = (TextView) findViewById(R.id.act_chat);
		ivImage = (RoundAngleImageView) findViewById(R.id.iv_image);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvLength = (TextView) findViewById(R.id.tv_length);
		tvContent = (TextView) findViewById(R.id.tv_content);
		gridMore = (TextView) findViewById(R.id.grid_more);
		tvActNum = (TextView) findViewById(R.id.tv_act_num);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvMore = (TextView) findViewById(R.id.tv_more);
		tvContact = (TextView) findViewById(R.id.tv_contact);
		tvIntroduContent = (TextView) findViewById(R.id.tv_introdu_content);
		actGridview = (ActGridLayout) findViewById(R.id.act_gridview);
		button = (Button) findViewById(R.id.cancel_regist);
		
		//设置界面焦点
		titleBar.setFocusable(true);
		titleBar.setFocusableInTouchMode(true);
		gridMore.setVisibility(View.GONE);
		// The quit-registration button is offered only for the "JOIN" action; null and every other
		// action hide it.
		if(action != null && action.equals("JOIN")){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}
		
		// Runs before the invite tile is appended, so the participant count shown excludes that
		// tile.
		overLoadData();
		
		//添加自动加号功能
		if(action != null && !action.equals("INVITE")){
			near.getParticipants().add(addAct());
		}
		
		actGridview.setListener(this);
		actGridview.setAction(action);
		// The grid gets the live participants list, so later changes to it show only after
		// setParam is called again, as removeData does.
		actGridview.setParam(dataManager, near.getParticipants(), getResources().getDimensionPixelSize(R.dimen.height_24), 5);
				
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String index){
						super.setPositiveAction(index);
						cancelData();
					}
				}, R.string.is_cancel_regist);
			}
		});
		
		actShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String link = near.getShareLink();
				
				// The text is the event description and share link; it is used both as the share
				// content and as the title argument.
				String content = getString(R.string.act_name)+":"+near.getDescription()+" "
						+getString(R.string.act_golf_address)+":"+link;
				
				// With pictures, the first one's 280x280 URL is shared; otherwise the default
				// drawable is decoded into the bitmap field, which onDestroy recycles.
				if(near.getPictures().size() > 0) {
					String url = near.getPictures().get(0).getUrl_280_280();
					
					shareUtil.showDialog(getActivity(), url, content, link, content, null);
				}else {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.act_default);
					shareUtil.showDialog(getActivity(), bitmap, content, link, content, null);
				}
				
			}
		});
		
		tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("act", near);
				dataManager.toPageActivity(getActivity(), MyActListActivity.class.getName(), bundle);
			}
		});
		
		tvContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number comes from the displayed contact text, trimmed; an empty value starts
				// no call.
				String phone =tvContact.getText().toString().trim();
				if(!phone.equals("")){
					AppUtil.toPhone(getActivity(), phone);
				}
			}
		});
		
		actScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local "0" hides the field action and is what AddScoreActivity receives as
				// its intent action.
				String action = "0";
				// When the shared temp value "golf_page" is "1", the screen finishes with result
				// code 24. Otherwise it sets "input_score_page" to "2" and opens score entry for
				// the event's golf course.
				if(dataManager.readTempData("golf_page").equals("1")){
					dataManager.toFinishActivityResult(getActivity(), 24);
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("input_score_page", "2");
					dataManager.saveTempData(map);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near.getGolfCourse());
					dataManager.toPageActivity(getActivity(), AddScoreActivity.class.getName(), action, bundle);
				}
				
			}
		});
		
		actChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a group id the chat cannot open and only a toast is shown; otherwise the
				// group's id, name and members go to ChatActivity.
				if(near.getChatGroup().getHuanxinGroupId() == null){
					dataManager.showToast(R.string.act_no_create_group);
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("chats", near.getChatGroup().getMembers());
					
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", near.getChatGroup().getHuanxinGroupId());
					intent.putExtra("groupName", near.getChatGroup().getName());
					intent.putExtra("position", "act");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
				
			}
		});
	}
	
	/**
	 * The position comes from the grid and indexes the participants list, which may include the
	 * invite tile.
	 */
	private void toPageDetail(int position) {
		User user = near.getParticipants().get(position);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putSerializable("username", user.getRemarkName());
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
	}
	
	/**
	 * Blank user marked as an invitation member; it serves as the grid's add tile, not a real
	 * participant.
	 */
	private User addAct() {
		User user = new User();
		user.setInvitationMember(true);
		return user;
	}
	
	private void overLoadData() {
		if(near.getPictures().size() > 0) {
			ImageLoader.getInstance().displayImage(near.getPictures().get(0).getUrl_280_280(), ivImage);
		}else{
			ivImage.setImageResource(R.drawable.act_default);
		}
		
		tvContact.setText(near.getContactTel());
		tvTime.setText(near.getStartTime());
		tvName.setVisibility(View.VISIBLE);
		tvContact.setVisibility(View.VISIBLE);
		tvTitle.setText(near.getTitle());
		tvName.setText(near.getSponsor().getRemarkName());
		tvAddress.setText(getString(R.string.court_address)+"   "+near.getGolfCourse().getAddress());
		tvPhone.setText(getString(R.string.court_phone)+"   "+near.getGolfCourse().getTel());
		
		// Only the first space-separated part of the start time is shown as the date; a value
		// without a space is shown whole.
		String[] param = near.getStartTime().split(" ");
		tvLength.setText(getActivity().getString(R.string.near_datetime_date)+param[0]);
		tvContent.setText(getString(R.string.court_detail)+"   "+near.getGolfCourse().getCourseName());
		tvIntroduContent.setText(near.getDescription());
		tvActNum.setText(near.getParticipants().size()+getString(R.string.ren));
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
	
	/**
	 * Forwards results to the share controller's SSO handler for that request code, so share-login
	 * flows can finish; other request codes have no handler and are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  
		  //分享使用
		  UMSsoHandler ssoHandler = shareUtil.getmController().getConfig()
                  .getSsoHandler(requestCode) ;
          if(ssoHandler != null){
			  ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		  }
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		
		// Drops view and event references, and recycles the share bitmap only if one was decoded
		// and is not already recycled.
		near = null;
		ivImage.destroyDrawingCache();
		ivImage = null;
		tvTitle = null;
		tvName = null;
		tvAddress = null;
		tvPhone = null;
		tvLength = null;
		tvContent = null;
		tvIntroduContent = null;
		gridMore = null;
		tvActNum = null;
		tvTime = null;
		tvMore = null;
		actGridview = null;
		button = null;
		
		if(bitmap != null && !bitmap.isRecycled() ){
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * The tapped position is not used: the invite screen gets the whole event and its participants
	 * list, with the "member" action.
	 */
	@Override
	public void invitation(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("act", near);
		bundle.putSerializable("friend", near.getParticipants());
		dataManager.toPageActivity(getActivity(), InvitationGroupActivity.class.getName(), "member", bundle);
	}

	/**
	 * isInvit is not used; after the user confirms, the participant at position is removed through
	 * removeData.
	 */
	@Override
	public void execution(final int position, boolean isInvit) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			
			@Override
			public void setPositiveAction(String index){
				super.setPositiveAction(index);
				
				removeData(position);
			}
		},  R.string.is_delete_detail);
		
	}
	
	/**
	 * The event id goes in the form body and the target user id in the query string, read at
	 * request time from the participant at position. The local list loses that entry and the grid
	 * is rebuilt only when the user confirms the success dialog.
	 */
	private void removeData(final int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", near.getId()+"");
		volly.setProgress(true);
		volly.httpPost("/event/participants/remove?target_user_id="+near.getParticipants().get(position).getId(), map, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String index){
						super.setPositiveAction(index);						
						near.getParticipants().remove(position);
						actGridview.setParam(dataManager, near.getParticipants(), getResources().getDimensionPixelSize(R.dimen.height_24), 5);
					}
				}, R.string.delete_success);
			}
		});
	}
	
	/**
	 * Posts the quit for this event, then closes the screen with a result once the success dialog
	 * is confirmed; nothing changes locally before that.
	 */
	private void cancelData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", near.getId()+"");
		volly.setProgress(true);
		volly.httpPost("/event/participants/quit", map, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String index){
						super.setPositiveAction(index);						
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.cancel_regist_success);
			}
		});
	}

	/**
	 * Refusing has no effect on this screen.
	 */
	@Override
	public void refuse(int position, boolean isRefuse) {
	}

	/**
	 * Deleting through this callback has no effect; removal goes through execution.
	 */
	@Override
	public void delete(int position) {
		
	}

	@Override
	public void toDetail(int position) {
		toPageDetail(position);
	}
}
