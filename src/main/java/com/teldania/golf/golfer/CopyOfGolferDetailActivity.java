/*
 * Shows one golfer's profile. It reads a User and a list position from the launching intent, fills
 * the header, photo grid and buttons from that copy, then fetches the full profile from
 * "/friends/profile" and redraws the screen with the server's data plus score statistics. The two
 * bottom buttons pick their action from their current label: accept or ignore a pending friend
 * invite, send a message or add the contact, and transfer. Accepting or ignoring sets isRefresh,
 * so leaving returns result code 26 instead of a plain finish. Results from child screens come
 * back through the HeadActivity hooks refreshData, updateResultData and finishData.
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
 * 用户详细信息
 * 
 */
public class CopyOfGolferDetailActivity extends HeadActivity implements Const {
	public static final String TAG = "GolferDetailActivity";
	private User user;
	private RelativeLayout photo_layout, b_layout;
	private TextView tvRemark, tvFriendname;// 备注名及好友名称

	private ImageView ivCover;
	private MyImageView ivFriendPhoto;
	/**
	 * List position taken from the "pos" extra; refreshData sends it back as a string with result
	 * code 21.
	 */
	private int pos;
	private TextView golfInvit, golfRefuse;
	private PictureAdapter adapter;
	/**
	 * Intent action of the launch; the value "transfer" makes the transfer button finish with
	 * result 25 instead of opening TransferMemberActivity.
	 */
	private String action;
	private LinearLayout bottomLayout;

	private TextView tvAreaName, tvSignName;// 暂居地和签名

	private TextView indexScore, indexPutScore, indexGirScore, indexHandicap, indexTime, indexTotal;
	
	private SlowScrollView scroll;
	private GridView gridView;
	/**
	 * Set true once an invite has been accepted or ignored; the title back button and the hardware
	 * back key then finish with result 26.
	 */
	private boolean isRefresh;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_detail);
		initBar();
		// Order matters: initData must run first because initView reads user, and loadData comes
		// last because its callback writes to the views that initView looks up.
		initData();
		initView();
		loadData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		action = getIntent().getAction();
		// The launcher must supply extras holding a User under "user"; initView and loadData read
		// it straight away.
		user = (User) bundle.get("user");
		pos = bundle.getInt("pos");
		username = bundle.getString("username");
	}

	private void initView() {
		scroll=(SlowScrollView)findViewById(R.id.scroll_layout);
		photo_layout=(RelativeLayout)findViewById(R.id.photo_layout);
		b_layout=(RelativeLayout)findViewById(R.id.b_layout);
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

		// Each statistic cell is sized to a third of the screen width, e.g. 1080 px gives 360 px.
		ImageUtil.resetViewSize(indexScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
		ImageUtil.resetViewSize(indexPutScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
		ImageUtil.resetViewSize(indexGirScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
		ImageUtil.resetViewSize(indexHandicap, dataManager.getDeviceWidth(getActivity()) / 3, 0);
		ImageUtil.resetViewSize(indexTime, dataManager.getDeviceWidth(getActivity()) / 3, 0);
		ImageUtil.resetViewSize(indexTotal, dataManager.getDeviceWidth(getActivity()) / 3, 0);

		titleBar.setText(R.string.golf_detail);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.setting);
		ivCover.setImageResource(R.drawable.gerenbg);
		// Position 0 fills name, photo, gender and the invite state from the intent copy, but
		// leaves the friend-dependent labels until the server copy arrives.
		overLoadData(user, 0);

		adapter = new PictureAdapter(this, dataManager, gridView, R.dimen.height_60);
		adapter.setIndex(true);
		// Uses the intent copy's feed pictures for now; loadData swaps in the server list through
		// updateAdapter.
		adapter.setParam(user.getFeedPictures(), false, R.dimen.height_24);
		gridView.setNumColumns(3);// 设置每行列数
		gridView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 26 tells the caller that the friend state changed here; otherwise the
				// screen just closes.
				if (isRefresh) {
					dataManager.toFinishActivityResult(getActivity(), 26);
				} else {
					getActivity().finish();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the grid and the photo area go to toPage, which does nothing unless the
				// profile is a friend's or the user's own.
				toPage();
			}
		});
		photo_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPage();
			}
		});

		golfInvit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's role is read from its current text, which overLoadData, accept and
				// ignore set, so any label change must keep these string comparisons in step.
				String tip = golfInvit.getText().toString();

				if (tip.equals(getString(R.string.commit))) {// 同意
					accept();
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);

					if (tip.equals(getString(R.string.send_message))) {

						// The chat screen gets the id as a string, the remark name as title, the
						// main picture URL (a null URL becomes "null" through the string
						// concatenation) and a one-item "chats" list.
						bundle.putSerializable("userId", user.getId() + "");
						bundle.putSerializable("title", user.getRemarkName());
						bundle.putSerializable("value", user.getMainPicture().getRawPicAccessUrl() + "");
						ArrayList<User> lists = new ArrayList<User>();
						lists.add(user);
						bundle.putSerializable("chats", lists);
						dataManager.toPageActivityResult(CopyOfGolferDetailActivity.this, ChatActivity.class.getName(), "golfdetail", bundle);// 消息
					} else {		
						// Any other label, such as golf_add_contact or the text shown before the
						// profile loads, opens the validation screen.
						dataManager.toPageActivityResult(CopyOfGolferDetailActivity.this, GolferValidateActivity.class.getName(), null, bundle);// 加
					}
				}
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();// 设置
				bundle.putSerializable("user", user);
				dataManager.toPageActivityResult(getActivity(), GolferPermissionsActivity.class.getName(), null, bundle);// 设置
			}
		});
		golfRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = golfRefuse.getText().toString();
				
				// The refuse label appears only while an invite is pending; any other text means
				// transfer.
				if (text.equals(getString(R.string.refuse))) {
					ignore();// 忽略
				} else {// 转入
					// When this screen was opened by the transfer flow, it returns to that caller
					// with result 25 rather than opening a second transfer screen.
					if (action!=null && action.equals("transfer")) {
						dataManager.toFinishActivityResult(getActivity(),25);
					}else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", user);
						dataManager.toPageActivityResult(getActivity(), TransferMemberActivity.class.getName(), null, bundle);
					}
				}
			}
		});
	}

	private void toPage() {
		// Allowed only if isFriends is the string "true" or the stored "id" equals this user's id,
		// meaning the user is viewing their own profile.
		if (user.getIsFriends().equals("true") || dataManager.readTempData("id").equals(user.getId()+"")){
			// This local variable shadows the field; the displayed name is passed as the intent
			// action of MyDynamicActivity.
			String action=tvFriendname.getText().toString();
				Bundle bundle=new Bundle();	
				bundle.putInt("id", user.getId());
				bundle.putString("url", user.getMainPicture().getRawPicAccessUrl());
				bundle.putString("bg_url", user.getFeedBgPicture().getRawPicAccessUrl());
				bundle.putString("username", user.getRemarkName());
				dataManager.toPageActivity(CopyOfGolferDetailActivity.this, MyDynamicActivity.class.getName(), action, bundle);
		}
	}

	/**
	 * 设置用户资料(显示名可能是remark或username)
	 * 
	 * @param user
	 * 
	 * @param position
	 *            为1时表示资料已从服务器加载
	 */
	private void overLoadData(User user, int position) {

		// If username or isFriends is null, the whole update is skipped and the views keep their
		// earlier content.
		if (user.getUsername() != null && user.getIsFriends() != null) {
			String name = user.getRemarkName();
			tvRemark.setVisibility(View.VISIBLE);// 设置备注
			// The remark line is hidden when the remark is empty or equals the username. For
			// example, remark "Tom" with username "tom88" shows "Tom" and a remark line ending ":
			// tom88"; remark "tom88" shows only "tom88".
			if (name == null || name.equals("") || name.equals(user.getUsername())) {
				name = user.getUsername();
				tvRemark.setVisibility(View.GONE);
			}
			tvFriendname.setText(name);
			tvRemark.setText(getString(R.string.golfer_tip_5) + " : " + user.getUsername());

			if (user.getMainPicture().getRawPicAccessUrl() != null && !user.getMainPicture().getRawPicAccessUrl().equals("")) {
				ImageLoader.getInstance().displayImage(user.getMainPicture().getRawPicAccessUrl(), ivFriendPhoto);
			} else {
				ivFriendPhoto.setImageResource(R.drawable.head_default);
			}
			if (user.getGender().equals("MALE")) {
				dataManager.setViewRightIcon(tvFriendname, R.drawable.man_d);
			} else {
				dataManager.setViewRightIcon(tvFriendname, R.drawable.woman_d);
			}

			// A non-null invite state means a request is pending, so the buttons become accept and
			// refuse and settings are hidden, whatever position is.
			if (user.getFriendInviteRequest().getState() != null) {
				golfInvit.setText(R.string.commit);
				golfRefuse.setText(R.string.refuse);
				titleComplete.setVisibility(View.GONE);
			} else {
				// Friend-dependent labels are set only from server data, position 1.
				if (position == 1) {
					golfRefuse.setText(R.string.transfer);
					if (user.getIsFriends().equals("true") || dataManager.readTempData("id").equals(user.getId()+"")) {
						golfInvit.setText(R.string.send_message);

						// Settings appear only for a friend whose publicAccount is "false" and who
						// is not the user; otherwise its visibility is left as it was.
						if (user.getPublicAccount().equals("false")) {
							if (!dataManager.readTempData("id").equals(user.getId()+"")) {
								titleComplete.setVisibility(View.VISIBLE);
							}
						}
						// The bottom button bar is hidden on the user's own profile.
						if (dataManager.readTempData("id").equals(user.getId()+"")) {
							b_layout.setVisibility(View.GONE);
						}else {
							b_layout.setVisibility(View.VISIBLE);
						}
					} else {
						golfInvit.setText(R.string.golf_add_contact);
						titleComplete.setVisibility(View.GONE);
					}
				}
			}

			tvAreaName.setText(user.getLastActiveArea().getName());
			tvSignName.setText(user.getPersonalizedSign());
		}
	}

	// 获取用户详细信息
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("target_user_id", user.getId());

		// Turns on the progress indicator for the request that follows.
		volly.setProgress(true);
		volly.httpGet("/friends/profile", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// onDestroy nulls tvFriendname, so a response that arrives after the screen closes
				// returns here without touching views.
				if (tvFriendname == null) {
					return;
				}
				try {
					String result = response.getString("result");
					// The field is replaced by the server's object, so later button handlers and
					// child screens see this copy.
					user = JSON.parseObject(result, User.class);// 解析数据
					b_layout.setVisibility(View.VISIBLE);
					
					overLoadData(user, 1);
					updateScoreData(user);// 更新分数数据
					if (adapter != null) {
						adapter.updateAdapter(user.getFeedPictures());
					}
					// Area and signature are set again here because overLoadData skips them when
					// username or isFriends is null.
					tvAreaName.setText(user.getLastActiveArea().getName());
					tvSignName.setText(user.getPersonalizedSign());

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs whether or not parsing succeeded: after one second the scroll view
					// moves to (1200, 0).
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scroll.smoothScrollTo(1200, 0);
						}
					}, 1000);
				}
			}
		});
	}

	// 更新球技数据
	private void updateScoreData(User user) {
		// The "0.00" pattern gives two decimals, e.g. "72.5" becomes "72.50"; Float.parseFloat
		// throws on null or non-numeric text.
		DecimalFormat df = new DecimalFormat("0.00");

		// 分杆
		String avg = df.format(Float.parseFloat(user.getAchievement().getAvgScore()));
		setTextColor(avg, getString(R.string.avg_gan), indexScore);

		// 推杆
		String put = df.format(Float.parseFloat(user.getAchievement().getAvgPut()));
		setTextColor(put, getString(R.string.avg_put), indexPutScore);

		// GIR
		String gir = df.format(Float.parseFloat(user.getAchievement().getGir())) + "%";
		// The percent sign is added after formatting, so "45.5" shows as "45.50%".
		setTextColor(gir, getString(R.string.avg_gir), indexGirScore);

		// 球局数
		String times = user.getTimes();
		// Round count and handicap text are shown as received, without formatting.
		setTextColor(times, getString(R.string.avg_total), indexTime);

		// 差点
		String total = user.getHandicapInfo();
		setTextColor(total, getString(R.string.avg_handicap), indexTotal);

		HandicapDetail handicap = user.getHandicap().getLastHandicapDetail();

		StringBuffer sb = new StringBuffer();
		// Builds the first line as holes and poles, e.g. 18 and 85 give "18<dong>  |  85<gan>";
		// end records its length, so only that line is colored.
		sb.append(handicap.getHoles()).append(getString(R.string.dong)).append("  |  ");
		sb.append(handicap.getPoles()).append(getString(R.string.gan));
		int end = sb.length();
		sb.append("\n").append(getString(R.string.avg_pk));
		setTextColor(sb.toString(), end, indexHandicap);
	}

	// 设置字体颜色
	@SuppressWarnings("deprecation")
	private void setTextColor(String param, String str, TextView tv) {
		// Colors only the value before the newline, e.g. "72.50" colors characters 0 to 5 at size
		// 14, with the label on the next line.
		int start = 0, end = param.length();
		int color = getResources().getColor(R.color.foot_black);
		dataManager.setTextViewColorOrSizeNoBold(tv, param + "\n" + str, color, start, end, 14);
	}

	// 设置字体颜色
	@SuppressWarnings("deprecation")
	private void setTextColor(String str, int end, TextView tv) {
		// Same styling, but the caller chooses where the colored part ends.
		int start = 0;
		int color = getResources().getColor(R.color.foot_black);
		dataManager.setTextViewColorOrSizeNoBold(tv, str, color, start, end, 14);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Returns result 21 with the list position so the caller can find the matching row.
		dataManager.toFinishActivityResult(getActivity(), 21, pos + "");
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if (data != null) {
			// Takes the User returned by a child screen; the views are not redrawn here.
			user = (User) data.getExtras().get("user");
		}
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Closes this screen as well when a child screen finishes with this result.
		dataManager.toFinishActivityResult(getActivity());
	}

	// 页面加载过程: onCreate→ onStart→ onResume → onPause→ onStop→ onRestart→onDestroy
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

	// 页面加载过程: onCreate→ onStart→ onResume → onPause→ onStop→ onRestart→onDestroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Releases images and view references; nulling tvFriendname is what the loadData callback
		// checks.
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

	public void ignore() {// 忽略好友请求

		HashMap<String, String> params = new HashMap<String, String>();
		// The request is identified by the pending invite's id, sent as a string.
		params.put("invite_id", user.getFriendInviteRequest().getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/invitations/ignore", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// After ignoring, the labels become add contact and transfer, so the next tap on
				// golfInvit opens the validation screen.
				isRefresh = true;
				golfInvit.setText(R.string.golf_add_contact);
				golfRefuse.setText(R.string.transfer);
			}
		});
	}

	public void accept() {// 接受好友邀请

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("invite_id", user.getFriendInviteRequest().getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/invitations/accept", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				isRefresh = true;
				golfInvit.setText(R.string.send_message);
				golfRefuse.setText(R.string.transfer);

				// 数据本地更改
				ContactDao contactDao = new ContactDao(getActivity());
				// Marks the local contact row for this userId as accepted and not invited, and
				// also sets its id column to 1.
				contactDao.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , id = 1 where userId = "
						+ "\'" + user.getId() + "\'" + " ");
				// 插入关系表数据
				GetContact contact = new GetContact(getActivity(), dataManager, null);
				UserDao userDao = new UserDao(getActivity());
				contact.insertSingleFriendData(user, userDao);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title back button: result 26 after an invite
		// change, otherwise a plain finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRefresh) {
				dataManager.toFinishActivityResult(getActivity(), 26);
			} else {
				getActivity().finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
