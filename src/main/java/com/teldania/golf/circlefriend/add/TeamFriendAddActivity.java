/*
 * Composes a post for the team circle and sends it. The intent action "score" gives a header
 * showing the scorecard's share link; any other action gives a header with a text box, a photo
 * grid and a toggle for syncing to the feed. The team list is loaded from the server into
 * TeamAddAdapter. Send builds form fields from the selected teams, the optional launching team,
 * the sync flag, the scorecard link and the selected photos in dataManager's linked list, then
 * posts through CircleAddThread. Its success callback either returns a result or offers sharing
 * through a Handler message, and the flow ends at LogActivity.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamAddAdapter;
import com.teldania.golf.album.SelectImageActivity;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.SortListener;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.CircleAddThread;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.TeamAddLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队广场
 * 
 * */

public class TeamFriendAddActivity extends HeadActivity implements
		Const, ObjectListener, ExecutionListener, SortListener{
	
	public final static String TAG = "TeamFriendAddActivity";
	
	/**
	 * Starts empty and is replaced with the parsed server list when loadData's response arrives.
	 */
	private ArrayList<Team> lists;
	private ListView listView;
	private EditText tedit;
	private LinearLayout layout;
	private TeamAddAdapter adapter;
	private TextView tvCircle;
	private Team team;//球队
	/**
	 * Intent action. "score" selects scorecard mode, and only a non-null action other than "score"
	 * creates shareUtil.
	 */
	private String action;
	private ShareUtil shareUtil;
	/**
	 * Launcher-icon bitmap used for sharing a post that has no pictures; it is recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	private Scores scores;
	
	/**
	 * Blocks double sending: it is set when a post starts and cleared by a background thread 2000
	 * ms later.
	 */
	private boolean isOne = false;
	/**
	 * Sent as isShare and flipped by the tvCircle toggle.
	 */
	private boolean isCircle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_team_friend);
		
		initBar();
		initData();
		initView();
		loadData();
	}

	private void initData() {
		action = getIntent().getAction();
		lists = new ArrayList<Team>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			team = (Team) bundle.get("team");
			scores = (Scores) bundle.get("score");
		}
		
		//分享
		if (action != null && !action.equals("score")) {
			// shareUtil stays null in score mode or with no action, so share and the SSO
			// forwarding in onActivityResult then do nothing.
			shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.send);
		titleBar.setText(R.string.team_circle_add);
				
		String action = getIntent().getAction();
		// Score mode needs the "score" extra, because initScoreHeadView reads scores directly.
		if (action != null && action.equals("score")) {
			initScoreHeadView();
		}else {
			initHeadView();
		}
		
		// The adapter starts on the empty list, and loadData swaps in the fetched teams.
		adapter = new TeamAddAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPostDialog();
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the screen was opened with a scorecard, it closes through dataManager's
				// result path; otherwise it closes through AppUtil.
				if (scores != null) {//记分
					dataManager.toFinishActivityResult(getActivity());
				}else {
					AppUtil.toFinish(getActivity());
				}
			}
		});
		
		// When a finger lifts, focus moves to the list and the keyboard closes. Returning false
		// lets the list still handle scrolling and item taps.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					listView.requestFocus();
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 发表动态
	 * */
	
	private void showPostDialog() {
		String content = tedit.getText().toString().trim();
		// Text that is empty or only whitespace shows a toast and opens no dialog.
		if (content.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_content);
		}else {
			ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					String content = tedit.getText().toString().trim();
					if (!isOne) {
						isOne = true;
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("content", content);
						// j counts only the selected teams, so the indices stay contiguous. If
						// teams 0 and 2 are selected, they become teamFriendFeeds[0] and
						// teamFriendFeeds[1].
						int j=0;
						for (int i=0; i<adapter.getLists().size(); i++) {
							Team team = adapter.getLists().get(i);
							if (team.isSelect()) {
								params.put("teamFriendFeeds["+j+"].team.id", ""+team.getId());
								j++;
							}
						}
						//分享到球队圈
						if (team != null) {
							// The launching team takes the next free index, teamFriendFeeds[2] in
							// the example above, so a slot is never overwritten.
							params.put("teamFriendFeeds["+j+"].team.id", ""+team.getId());
						}
						
						params.put("isShare", ""+isCircle);//是否同步到动态信息流
						
						//记分卡信息保存
						if (scores != null) {
							// All three link fields come from the scorecard's share link, so
							// scores must carry one.
							params.put("sharedLink.link", scores.getShareLink().getLink());//保存的回调路径
							params.put("sharedLink.sharedLinkSummary", scores.getShareLink().getSharedLinkSummary());//返回信息描述
							params.put("sharedLink.sharedLinkThumbnail", scores.getShareLink().getSharedLinkThumbnail());//图片地址
						}
						
						HashMap<String, File> fileParams = new HashMap<String, File>();
						// Picture keys use the position in the full list, not a compacted count.
						// If items 0 and 2 are selected, they become pictures[0].file and
						// pictures[2].file, and paths whose file no longer exists are skipped.
						for (int i=0; i<dataManager.getLinkedLists().size(); i++) {
							if(dataManager.getLinkedLists().get(i).isSelected){
								File file = new File(dataManager.getLinkedLists().get(i).imagePath);
								if (file.exists()) {
									fileParams.put("pictures["+i+"].file", file);
								}
							}
						}
						
						httpPost(params, fileParams);
						
						//防止重复提交
						new Thread(){
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									isOne = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
						
					}
				}
			}, R.string.team_dynamic_dialog);
		}
	}
	
	private void initScoreHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_score_team_friend_add, null);
		ImageView linkImage = (ImageView) view.findViewById(R.id.linkImage);
		TextView tv_link = (TextView) view.findViewById(R.id.tv_link);
		tedit = (EditText) view.findViewById(R.id.tedit);
		
		// ImageLoader fills the thumbnail, and the summary is concatenated into a string before
		// display.
		ImageLoader.getInstance().displayImage(scores.getShareLink().getSharedLinkThumbnail(), linkImage);
		tv_link.setText(""+scores.getShareLink().getSharedLinkSummary());
		listView.addHeaderView(view);
	}
	
	private void initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_friend_add, null);
		layout = (LinearLayout) view.findViewById(R.id.imageLayout);
		tvCircle = (TextView) view.findViewById(R.id.tvCircle);
		tedit = (EditText) view.findViewById(R.id.tedit);
		
		//是否分享到球队圈子
		if (team == null) {
			// With no launching team the sync toggle is hidden, but isCircle stays true, so
			// isShare is still sent as true.
			tvCircle.setVisibility(View.GONE);
		}
		
		// The grid starts with a single add tile, and refreshView rebuilds it later.
		layout.addView(addLayout());
		listView.addHeaderView(view);
		
		tvCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCircle) {
					dataManager.setViewRightIcon(tvCircle, R.drawable.split_right_1);
					isCircle = false;
				}else {
					dataManager.setViewRightIcon(tvCircle, R.drawable.split_left_1);
					isCircle = true;
				}
			}
		});
	}
	
	/**
	 * Builds the add tile. A tap passes the grid's current child count as the target position.
	 * With 3 photos the grid holds 4 children, so the position is 4; that is not below the list
	 * size of 3, so the multi-image picker opens.
	 */
	private View addLayout() {
		TeamAddLayout alayout = new TeamAddLayout(getActivity());
		alayout.setParam(dataManager, false, null);
		alayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureDialog(layout.getChildCount());
			}
		});
		return alayout;
	}
	
	private void showPictureDialog(final int position){
		// The positive choice opens an image picker: the single-image picker when the position
		// points at an existing photo, otherwise the multi-image picker with "size" 8. The other
		// choice opens LoadActivity. Both pass the position as "pos".
		ShowDialog.createSettingDialog(this, R.string.select_photo, R.string.camera_photo, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				
				Intent intent = null;
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				
				String className;
				if (position < dataManager.getLinkedLists().size() &&
						dataManager.getLinkedLists().size() != 0) {
					className = SelectSignleImageActivity.class.getName();
				}else {
					bundle.putInt("size", 8);
					className = SelectImageActivity.class.getName();
				}
				
				intent = dataManager.getIntent(getActivity(), className, "3", bundle);
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				dataManager.toPageActivityResult(TeamFriendAddActivity.this, 
						LoadActivity.class.getName(), "3", bundle);
			}
		});
	}
	
	/**
	 * Registers this activity as the thread's listener, so the execution callbacks receive the
	 * post outcome.
	 */
	private void httpPost(HashMap<String, Object> params, HashMap<String, File> fileParams) {
		CircleAddThread thread = new CircleAddThread(getActivity(), dataManager);
		thread.setParam(params, fileParams);
		thread.setActivity(getActivity(), action);
		thread.setListener(this);
		thread.threadStart();
	}
	
	private void loadData() {
		// Without a launching team, an empty team id is sent.
		String teamId = "";
		if (team != null) {
			teamId = ""+team.getId();
		}
		HttpRequest.getTeamLists(getActivity(), dataManager, volly, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// Parses the "result" array into Team objects. On a JSONException the trace is
					// printed and the list stays as it was.
					lists = (ArrayList<Team>) JSON.parseArray(result, Team.class);
					adapter.updateAdapter(lists);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, teamId);
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		refreshView();
	}
	
	/**
	 * Adds one tile per photo, each holding its index for delete callbacks. The add tile is
	 * appended only while there are fewer than 9 photos, so with 9 photos the grid shows no add
	 * tile.
	 */
	private void refreshView() {
		layout.removeAllViews();
		for (int i = 0; i < dataManager.getLinkedLists().size(); i++) {
			TeamAddLayout alayout = new TeamAddLayout(getActivity());
			alayout.setParam(dataManager, true, dataManager.getLinkedLists().get(i).bitmap);
			layout.setTag(i);
			alayout.setListener(this, i);
			layout.addView(alayout);
		}
		
		if (dataManager.getLinkedLists().size() < 9) {
			layout.addView(addLayout());
		}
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
		
		// Passes the shared photo list to clearCache and frees the fallback share bitmap.
		clearCache(dataManager.getLinkedLists());
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void execution(Object object) {
		dataManager.showToast(R.string.send_log_success);
		if (action != null && !action.equals("score")) {
			Circle circle = (Circle) object;
			showDialog(circle);
		}else {
			dataManager.toFinishActivityResult(getActivity());
		}
	}
	
	private void showDialog(final Circle circle) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// Sends message 2 with the circle to mHandler, which arrives in
				// refreshData(Message) and starts share.
				dataManager.sendMesage(mHandler, 2, circle);
			}
			
			@Override
			public void setOnCancelAction(String name) {
				super.setOnCancelAction(name);
				// Declining to share goes straight to LogActivity.
				startActivity();
			}
		}, R.string.photo_share);
	}
	
	@Override
	public void execution(String value) {
		startActivity();
	}
	
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		Circle circle = (Circle) msg.obj;
		share(circle);
	}
	
	private void share(Circle circle) {
		if (shareUtil != null) {
			String url = null;
			// A post with pictures shares its first picture URL as both image and link; otherwise
			// it shares the launcher icon with a null link.
			if (circle.getPictures().size() > 0) {
				url = circle.getPictures().get(0).getRawPicAccessUrl();
			}else {
				bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
			}
			
			String content = circle.getContent();
			
			if (url != null) {
				shareUtil.showDialog(getActivity(), url, content, url, content, this);
			}else {
				shareUtil.showDialog(getActivity(), bitmap, content, url, content, this);
			}
		}
	}
	
	/**
	 * Opens LogActivity and finishes this screen, so the post screen is not left on the back
	 * stack.
	 */
	private void startActivity() {
		Intent intent = dataManager.getIntent(getActivity(), LogActivity.class.getName(), null, null);
		startActivityForResult(intent, 1);
		getActivity().finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes login results to the Umeng SSO handler registered for this request code so
		// third-party authorization can finish.
		if (shareUtil != null) {
			UMSsoHandler ssoHandler = shareUtil.getmController().getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void delete(int position) {
		dataManager.getLinkedLists().remove(position);
		refreshView();
	}
}
