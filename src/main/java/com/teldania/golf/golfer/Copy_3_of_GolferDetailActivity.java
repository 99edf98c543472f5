/*
 * Shows a golf member's profile screen: it reads a User from the launching intent's extras and
 * renders it at once with state 0, then fetches the full profile from "/friends/profile" and
 * renders it again with state 1, along with score indices and feed pictures. Two bottom buttons
 * change meaning based on their current text: accept or refuse a pending friend invitation, send a
 * message or add a contact, and transfer. After a successful accept or ignore, isRefresh is set,
 * so leaving by the title back button or the hardware back key finishes with result code 26
 * instead of a plain finish.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.PictureAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.transfer.TransferMemberActivity;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.SlowScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高尔夫(列表)会员资料
 *
 */
public class Copy_3_of_GolferDetailActivity extends HeadActivity  implements Const {
	/**
	 * Tag for the lifecycle log lines below.
	 */
	public static final String TAG = "GolferDetailActivity";

	/**
	 * b_layout is shown only when the profile belongs to someone other than the current user.
	 * Tapping photo_layout opens the member's page through toPage.
	 */
	private RelativeLayout b_layout,photo_layout;

	private ImageView ivCover;                //封面背景
	private MyImageView ivFriendPhoto; //用户照片
	private TextView tvFriendname;     //用户名称
	private TextView tvRemark;    //备注名称
	private TextView tvAreaName; //所在地区
	private TextView tvSignName; //个人签名
	private TextView indexScore; //平均杆数
	private TextView indexPutScore;  //平均推杆
	private TextView indexGirScore;  //上果率
	private TextView indexHandicap;// 比洞让杆
	private TextView indexTotal; //差点信息
	private TextView indexTime; //次数

	private TextView golfInvit; //是否邀请

	private TextView golfRefuse; //是否拒绝

	private PictureAdapter adapter; //图片

	private GridView gridView;
    private SlowScrollView scroll;
	/**
	 * Starts as the intent's "user" extra. It is replaced by the parsed server profile in loadData
	 * and by updateResultData, and set to null in onDestroy.
	 */
	private User user;
	/**
	 * Intent action. When it is "transfer", the refuse button finishes with result code 25 instead
	 * of opening the transfer screen.
	 */
	private String action;
	private LinearLayout bottomLayout;

	/**
	 * List position from the extras, sent back as text with result code 21 in refreshData.
	 */
	private int pos;
	/**
	 * Set only after accept or ignore succeeds; it decides whether back finishes with result code
	 * 26.
	 */
	private boolean isRefresh;  //标记需要刷新的界面

	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_detail);

		// Order matters: initData must fill user before initView, which renders user and reads its
		// feed pictures, and before loadData, which needs user's id.
		initBar();
		initData();
		initView();
		loadData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Requires the launching intent to carry extras with a "user" entry; getInt returns 0 for
		// "pos" when it is absent.
		Bundle bundle = getIntent().getExtras();
		action = getIntent().getAction();
		user = (User) bundle.get("user");
		pos = bundle.getInt("pos");
		username = bundle.getString("username");
	}

	private void initView() {
        scroll = (SlowScrollView) findViewById(R.id.scroll_layout);
		photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		b_layout = (RelativeLayout) findViewById(R.id.b_layout);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		tvFriendname = (TextView) findViewById(R.id.tv_username);
		ivCover = (ImageView) findViewById(R.id.iv_cover);
		ivFriendPhoto = (MyImageView) findViewById(R.id.iv_userphoto);
		golfInvit = (TextView) findViewById(R.id.golf_invit);
		gridView = (GridView) findViewById(R.id.gridview);
		tvAreaName = (TextView) findViewById(R.id.tv_area);
		tvSignName = (TextView) findViewById(R.id.tv_sign);
		indexScore = (TextView) findViewById(R.id.index_score);
		indexPutScore = (TextView) findViewById(R.id.index_put_score);
		indexGirScore = (TextView) findViewById(R.id.index_gir_score);
		indexHandicap = (TextView) findViewById(R.id.index_handicap);
		indexTotal = (TextView) findViewById(R.id.index_total);
		indexTime = (TextView) findViewById(R.id.index_time);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		golfRefuse = (TextView) findViewById(R.id.golf_refuse);
        // Each of the six index cells is given a third of the device width, matching a
        // three-per-row layout; on a 1080-pixel-wide device, for example, each gets 360.
        ImageUtil.resetViewSize(indexScore, dataManager.getDeviceWidth(getActivity()) / 3,0);
        ImageUtil.resetViewSize(indexPutScore, dataManager.getDeviceWidth(getActivity()) / 3,0);
        ImageUtil.resetViewSize(indexGirScore, dataManager.getDeviceWidth(getActivity()) / 3,0);
        ImageUtil.resetViewSize(indexHandicap, dataManager.getDeviceWidth(getActivity()) / 3,0);
        ImageUtil.resetViewSize(indexTime, dataManager.getDeviceWidth(getActivity()) / 3,0);
        ImageUtil.resetViewSize(indexTotal, dataManager.getDeviceWidth(getActivity()) / 3,0);
		titleBar.setText(R.string.golf_detail);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.setting);
		ivCover.setImageResource(R.drawable.gerenbg);
		// State 0 renders name, photo, gender icon, area, sign and any pending invitation. The
		// friend, message and settings button states are set only by the state-1 pass after the
		// server responds.
		overLoadData(user, 0);
		adapter = new PictureAdapter(this, dataManager, gridView, R.dimen.height_60);
		adapter.setIndex(true);
		adapter.setParam(user.getFeedPictures(), false, R.dimen.height_24);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same choice as the hardware back key in onKeyDown.
				if(isRefresh){
					dataManager.toFinishActivityResult(getActivity(), 26);
				}else{
					getActivity().finish();
				}
			}
		});

		  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					   toPage();
				}
		        });
		  
		//查看主页
		photo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPage();
			}
		});

		//邀请
		golfInvit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b;
				// The action depends on the text that overLoadData, accept and ignore last set.
				// The commit text accepts the pending invitation. The send_message text opens a
				// chat with this user. Any other text, such as golf_add_contact, opens the
				// validation screen with the user.
				String tip = golfInvit.getText().toString();
				if(tip.equals(getString(R.string.commit))){
					accept();
				}else{
					b = new Bundle();
					b.putSerializable("user", user);
					if(tip.equals(getString(R.string.send_message))) {
						b.putSerializable("userId",user.getId()+"");
						b.putSerializable("title",user.getRemarkName());
						// Concatenating with "" turns a null picture URL into the text "null".
						b.putSerializable("value",user.getMainPicture().getRawPicAccessUrl()+"");
						ArrayList<User> lists = new ArrayList<User>();
						lists.add(user);
						b.putSerializable("chats", lists);
						dataManager.toPageActivityResult(Copy_3_of_GolferDetailActivity.this, ChatActivity.class.getName(),"golfdetail",b);
					}
					else {
						dataManager.toPageActivityResult(Copy_3_of_GolferDetailActivity.this, GolferValidateActivity.class.getName(), null, b);
					}
				}
			}
		});
		
		//设置
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the settings screen for this user. Changes to the remark or privacy that
				// come back are picked up by updateResultData.
				Bundle b = new Bundle();
				b.putSerializable("user", user);
				dataManager.toPageActivityResult(getActivity(), GolferPermissionsActivity.class.getName(), null, b);
			}
		});


		//拒绝
		golfRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refuse text ignores the invitation. Any other text, which overLoadData and
				// accept/ignore set to transfer, acts as transfer.
				String text = golfRefuse.getText().toString();
				if(text.equals(getString(R.string.refuse))){
					ignore();
				}else{
					if(action != null && action.equals("transfer")){
						dataManager.toFinishActivityResult(getActivity(), 25);
					}else{
						
						Bundle b = new Bundle();
						b.putSerializable("user", user);
						dataManager.toPageActivityResult(getActivity(), TransferMemberActivity.class.getName(), null, b);
					}
				}
			}
		});

	}

	/**
	 * 查看主页
	 */
    private void toPage() {
		// Only a friend's page or the user's own page opens. The stored "id" value is compared as
		// text with the viewed user's id. This check expects getIsFriends to be non-null.
		if(user.getIsFriends().equals("true") || dataManager.readTempData("id").equals(user.getId()+"")){
				// This local variable hides the action field; the displayed name, either remark or
				// username, is passed as the page action.
				String action = tvFriendname.getText().toString();
				Bundle b = new Bundle();
				b.putInt("id", user.getId());
				b.putString("url",user.getMainPicture().getRawPicAccessUrl());
				b.putString("bg_url", user.getFeedBgPicture().getRawPicAccessUrl());
				b.putString("username", user.getRemarkName());
				dataManager.toPageActivity(this, MyDynamicActivity.class.getName(), action, b);
			}
	}

	/**
	 * 加载用户信息
	 */
	private void overLoadData(User user,int state) {
		// Nothing is rendered unless both username and isFriends are present.
		if (user.getUsername() != null) {
			if (user.getIsFriends() != null) {     //判断是否亲友

				String name = user.getRemarkName();
				tvRemark.setVisibility(View.VISIBLE);
				// The remark name is used as the title unless it is null, empty or equal to the
				// username. For example, remark "Bob" with username "bob88" gives the title "Bob"
				// and a visible remark line ending in ": bob88". With remark "bob88", the title is
				// "bob88" and the remark line is hidden.
				if(name == null || name.equals("") || name.equals(user.getUsername())){
					name = user.getUsername();
					tvRemark.setVisibility(View.GONE);
				}
				tvFriendname.setText(name);
				tvRemark.setText(getString(R.string.golfer_tip_5) + " : " + user.getUsername()); //昵称

				if (user.getMainPicture().getRawPicAccessUrl() != null && !user.getMainPicture().getRawPicAccessUrl().equals("")) {
					ImageLoader.getInstance().displayImage(
							user.getMainPicture().getRawPicAccessUrl(),
							ivFriendPhoto);
				} else {
					ivFriendPhoto.setImageResource(R.drawable.head_default);
				}

				// Any gender value other than exactly "MALE" gets the female icon.
				if (user.getGender().equals("MALE")) {
					dataManager.setViewRightIcon(tvFriendname, R.drawable.man_d);
				} else {
					dataManager.setViewRightIcon(tvFriendname, R.drawable.woman_d);
				}

				// A pending invitation takes priority in both states: the buttons become accept
				// and refuse, and settings is hidden.
				if (user.getFriendInviteRequest().getState() != null) {
					golfInvit.setText(R.string.commit);
					golfRefuse.setText(R.string.refuse);
					titleComplete.setVisibility(View.GONE);
				}else if(state == 1){
					golfRefuse.setText(R.string.transfer);
					if (user.getIsFriends().equals("true") || dataManager.readTempData("id").equals(user.getId()+"")) {
						golfInvit.setText(R.string.send_message);
                        // Settings is made visible only for a non-public account that is not the
                        // current user's own; otherwise its visibility is left unchanged.
                        if(user.getPublicAccount().equals("false") && !dataManager.readTempData("id").equals(user.getId()+"")){
                            titleComplete.setVisibility(View.VISIBLE);
                        }
						if(dataManager.readTempData("id").equals(user.getId()+"")){
							b_layout.setVisibility(View.GONE);
						}else{
							b_layout.setVisibility(View.VISIBLE);
						}
					} else {
						golfInvit.setText(R.string.golf_add_contact);
						titleComplete.setVisibility(View.GONE);
					}
				}
				tvAreaName.setText(user.getLastActiveArea().getName());
				tvSignName.setText(user.getPersonalizedSign());
			}
		}
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("target_user_id", user.getId());

		// Shows a progress indicator while the request runs.
		volly.setProgress(true);
		volly.httpGet("/friends/profile", false, params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// onDestroy nulls tvFriendname, so a response that arrives after the
						// screen is destroyed is dropped here, before the delayed scroll is
						// scheduled.
						if (tvFriendname == null) {
							return;
						}
						try {
							String result = response.getString("result");
							// Replaces the field, so later clicks and results work on the server
							// copy rather than the intent copy.
							user = JSON.parseObject(result, User.class);
							overLoadData(user, 1);
							updateScoreData(user);
							if (adapter != null) {
								adapter.updateAdapter(user.getFeedPictures());
							}
							tvAreaName.setText(user.getLastActiveArea().getName());
							tvSignName.setText(user.getPersonalizedSign());
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
                            // The finally block runs even after a JSONException; one second later
                            // it scrolls the view to horizontal position 1200.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   scroll.smoothScrollTo(1200,0);
                                }
                            },1000);
                        }
					}
				});
	}

	/**
	 * 加载战绩指数
	 *
	 * */
	private void updateScoreData(User user) {
		// Pattern "0.00" always gives two decimals, so "72.5" becomes "72.50". Each achievement
		// string must be numeric for parseFloat to succeed.
		DecimalFormat df = new DecimalFormat("0.00");

		String avg = df.format(Float.parseFloat(user.getAchievement().getAvgScore()));
		setTextColor(avg, getString(R.string.avg_gan), indexScore);
		String put = df.format(Float.parseFloat(user.getAchievement().getAvgPut()));
		setTextColor(put, getString(R.string.avg_put), indexPutScore);
		// The GIR value also gets a percent sign, so "45.5" shows as "45.50%".
		String gir = df.format(Float.parseFloat(user.getAchievement().getGir()))+ "%";
		setTextColor(gir, getString(R.string.avg_gir), indexGirScore);
		String times = user.getTimes();
		setTextColor(times, getString(R.string.avg_total), indexTime);
		String total = user.getHandicapInfo();
		setTextColor(total, getString(R.string.avg_handicap), indexTotal);

		// Builds "<holes><dong>  |  <poles><gan>" followed by a new line and the avg_pk label. For
		// example, holes 18 and poles 3 give "18<dong>  |  3<gan>" on the first line.
		HandicapDetail handicap = user.getHandicap().getLastHandicapDetail();
        StringBuffer sb = new StringBuffer();
        sb.append(handicap.getHoles());
        sb.append(getString(R.string.dong));
        sb.append("  |  ");
        sb.append(handicap.getPoles());
        sb.append(getString(R.string.gan));

        // Records the length before the newline, so that only the first line is coloured and
        // sized.
        int end = sb.length();

        sb.append("\n");
        sb.append(getString(R.string.avg_pk));

		this.setTextColor(sb.toString(),end, indexHandicap);
	}

	/**
	 * Shows the value above the title and styles the value part, characters 0 to params.length(),
	 * in foot_black at size 14. For example, "72.50" styles characters 0 to 5.
	 */
	private void setTextColor(String params, String title, TextView textView) {
		int start = 0;
		int end = params.length();
		int color = getResources().getColor(R.color.foot_black);
		dataManager.setTextViewColorOrSizeNoBold(textView, params + "\n"
				+ title, color, start, end, 14);
	}

	/**
	 * Variant for text whose styled prefix length the caller has already worked out, as
	 * updateScoreData does for the handicap cell.
	 */
	private void setTextColor(String title, int end, TextView textView) {
		int start = 0;
		int color = getResources().getColor(R.color.foot_black);
		dataManager.setTextViewColorOrSizeNoBold(textView, title, color, start, end, 14);
	}

	/**
	 * 刷新数据
	 *
	 * @param data
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Finishes with result code 21 and returns the position received at start as text.
		dataManager.toFinishActivityResult(getActivity(), 21 , pos+"");
	}

	/**
	 * 更新备注与私密
	 *
	 * @param data
	 */
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Only replaces the stored user; the views are not re-rendered here.
		if(data != null) {
			Bundle b = data.getExtras();
			user = (User) b.get("user");
		}
	}

	/**
	 * 完成并返回数据
	 *
	 * @param data
	 */
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Any finish result from a child screen also closes this screen.
		dataManager.toFinishActivityResult(getActivity());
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
		
		// Clears the images and drops view, adapter and user references when the screen is
		// destroyed.
		ivCover.setImageResource(0);
		ivFriendPhoto.setImageResource(0);
		ivCover.destroyDrawingCache();
		ivFriendPhoto.destroyDrawingCache();
		ivCover = null;
		ivFriendPhoto = null;
		tvFriendname = null;
		tvAreaName = null;
		tvSignName = null;
		indexScore = null;
		indexPutScore = null;
		indexGirScore = null;
		golfInvit = null;
		adapter = null;
		bottomLayout = null;
		gridView = null;
		user = null;
	}

	/**
	 * 拒绝
	 */
	public void ignore() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the id of the pending invitation on the current user object.
		params.put("invite_id", user.getFriendInviteRequest().getId()+"");

		volly.setProgress(true);
		volly.httpPost("/friends/invitations/ignore", params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// Marks the screen so back returns result code 26; the buttons switch to
						// add contact and transfer.
						isRefresh = true;
						golfInvit.setText(R.string.golf_add_contact);
						golfRefuse.setText(R.string.transfer);

					}
				});
	}

	/**
	 * 同意
	 */
	public void accept() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("invite_id", user.getFriendInviteRequest().getId() + "");

		volly.setProgress(true);
		volly.httpPost("/friends/invitations/accept", params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						isRefresh = true;
						// After accepting, the buttons switch to send message and transfer,
						// matching the friend state.
						golfInvit.setText(R.string.send_message);
						golfRefuse.setText(R.string.transfer);

						ContactDao contact = new ContactDao(getActivity());
						// Updates the local contact row for this user id, setting
						// acceptedInvitation to true, isMember and invited to false, and id to 1.
						contact.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , id = 1 where userId = '"+ user.getId() +"' ");

						GetContact getContact = new GetContact(getActivity(), dataManager, null);
						UserDao userDao = new UserDao(getActivity());
						// Also stores the user as a friend in the local user store through
						// GetContact.
						getContact.insertSingleFriendData(user , userDao );
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handled fully here and returns false; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isRefresh){
				dataManager.toFinishActivityResult(getActivity(), 26);
			}else{
				getActivity().finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
