/*
 * Shows a golfer's profile: a header with name, remark, photo, gender icon, area, signature and
 * six statistic cells, above an expandable list with a feed group and a score group. onCreate
 * first draws the header from the User in the intent extras, then loadData fetches
 * "/friends/profile", replaces user, redraws with position 1 and fills groupLists and lists for
 * the adapter. The two bottom buttons choose their action from their current label, so
 * overLoadData, accept and ignore set the labels that later decide what a click does. isRefresh,
 * set after accepting or ignoring an invitation, makes Back finish with result 26 instead of a
 * plain finish.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.GolferDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.GolferDetail;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.transfer.TransferMemberActivity;
import com.teldania.golf.ui.score.AllScoreCardActivity;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.SlowScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExecutionListener so the adapter can report a group position through execution, which
 * navigates at group level.
 */
public class GolferDetailActivity extends HeadActivity implements Const,
		ExecutionListener {

	public static final String TAG = "GolferDetailActivity";
	private TextView tvFriendname;
	private TextView tvRemark;
	private MyImageView ivFriendPhoto;
	private TextView tvAreaName;
	private TextView tvSignName;
	private TextView indexScore;
	private TextView indexPutScore;
	private TextView indexGirScore;
	private TextView indexHandicap;
	private TextView indexTotal;
	private TextView indexTime;
	private SlowScrollView scroll;

	/**
	 * The labels of these two buttons are the state the click handlers read, so set them only
	 * through the string resources compared in those handlers.
	 */
	private TextView golfInvit, golfRefuse;
	private LinearLayout bottomLayout;
	private ExpandableListView listView;
	private RelativeLayout b_layout;
	private GolferDetailAdapter adapter;
	private User user;
	private String username;
	/**
	 * True once an invitation was accepted or ignored here; both back paths then finish with
	 * result 26 rather than plain finish.
	 */
	private boolean isRefresh;
	/**
	 * groupLists holds the group headers in display order; lists maps each group index to its
	 * detail entry, and the two must grow together.
	 */
	private ArrayList<GolferDetail> groupLists;
	private HashMap<Integer, GolferDetail> lists;
	/**
	 * The intent action; when it is "transfer" the send-ball button finishes with result 25
	 * instead of opening the transfer screen.
	 */
	private String action;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_detail);
		initBar();
		// initData must run first because initView reads user and builds the adapter on the two
		// collections; initView must precede loadData, whose response writes into the views.
		initData();
		initView();
		loadData();
	}

	private void initData() {
		lists = new HashMap<Integer, GolferDetail>();
		groupLists = new ArrayList<GolferDetail>();
		Bundle bundle = getIntent().getExtras();
		action = getIntent().getAction();
		// The extras must carry a "user" object; initView and loadData dereference it at once.
		user = (User) bundle.get("user");
		pos = bundle.getInt("pos");
		username = bundle.getString("username");
	}

	/**
	 * Builds a header-only group entry; type 0 is the feed group and type 1 the score group, and
	 * toActivity branches on that type.
	 */
	private GolferDetail addGroup(int type, String title) {
		GolferDetail detail = new GolferDetail();
		detail.setType(type);
		detail.setTitle(title);
		return detail;
	}

	private void initView() {
		listView = (ExpandableListView) getActivity().findViewById(
				R.id.listView);
		b_layout = (RelativeLayout) getActivity().findViewById(R.id.b_layout);
		golfRefuse = (TextView) getActivity().findViewById(R.id.golf_refuse);
		golfInvit = (TextView) getActivity().findViewById(R.id.golf_invit);
		// Assigns the header's views used just below and adds the header before setAdapter, an
		// order older Android list views require.
		initHeadView();
		listView.setGroupIndicator(null);
		adapter = new GolferDetailAdapter(getActivity(), groupLists, lists,
				dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);

		// Each statistic cell is one third of the device width, so three fit in a row; a 1080 px
		// screen gives 360 px cells.
		ImageUtil.resetViewSize(indexScore, dataManager.getDeviceWidth(getActivity()) / 3,0 );
		ImageUtil.resetViewSize(indexPutScore, dataManager.getDeviceWidth(getActivity()) / 3,0);
		ImageUtil.resetViewSize(indexGirScore, dataManager.getDeviceWidth(getActivity()) / 3,0 );
		ImageUtil.resetViewSize(indexHandicap, dataManager.getDeviceWidth(getActivity()) / 3,0 );
		ImageUtil.resetViewSize(indexTime, dataManager.getDeviceWidth(getActivity()) / 3,0);
		ImageUtil.resetViewSize(indexTotal, dataManager.getDeviceWidth(getActivity()) / 3,0);

		titleBar.setText(R.string.golf_detail);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.setting);

		// First draw from the intent's user with position 0: button labels change only if an
		// invitation is pending, otherwise the layout's labels stay until loadData redraws.
		overLoadData(user, 0);
		updateScoreData(user);
		// Consuming group clicks stops groups from collapsing; loadData expands them all.
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// Child clicks go to toActivity with the child index; returning false leaves default
		// handling in place.
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				toActivity(groupPosition, childPosition);
				return false;
			}
		});

		titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRefresh)
					dataManager.toFinishActivityResult(getActivity(), 26);
				else
					getActivity().finish();
			}
		});

		golfInvit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label picks the action: the commit label accepts the pending invitation, the
				// send-message label opens chat with the user's id, remark name, photo URL and a
				// one-element "chats" list, and any other label opens the validation screen.
				String tip = golfInvit.getText().toString();
				if (tip.equals(getString(R.string.commit)))
					accept();
				else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					if (tip.equals(getString(R.string.send_message))) {
						bundle.putSerializable("userId",
								user.getId() + "");
						bundle.putSerializable("title", user.getRemarkName());
						bundle.putSerializable("value", user.getMainPicture()
								.getUrl_280_280()
								+ "");
						ArrayList<User> lists = new ArrayList<User>();
						lists.add(user);
						bundle.putSerializable("chats", lists);
						dataManager.toPageActivityResult(GolferDetailActivity.this,ChatActivity.class.getName(), "golfdetail",bundle);
					} else
						dataManager.toPageActivityResult(GolferDetailActivity.this,GolferValidateActivity.class.getName(), null,bundle);
				}
			}
		});

		titleComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				dataManager.toPageActivityResult(getActivity(),GolferPermissionsActivity.class.getName(), null, bundle);
			}
		});

		golfRefuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refuse label ignores the invitation; any other label is the send-ball
				// action, which finishes with result 25 when opened with action "transfer" and
				// otherwise opens the transfer screen for this user.
				String text = golfRefuse.getText().toString();
				if (text.equals(getString(R.string.refuse))) {
					ignore();
				} else {
					if (action != null && action.equals("transfer"))
						dataManager.toFinishActivityResult(getActivity(), 25);
					else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", user);
						dataManager.toPageActivityResult(getActivity(),
								TransferMemberActivity.class.getName(), null,
								bundle);
					}
				}
			}
		});

		ivFriendPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/**
	 * 显示头像放大Dialog
	 */
	private void showDialog() {
		// Opens the enlarged photo only when a raw picture URL exists; the dialog gets a one-item
		// list and starts at index 0.
		Picture picture = user.getMainPicture();
		if (picture != null
				&& !TextUtils.isEmpty(picture.getRawPicAccessUrl())) {
			ArrayList<Picture> pictures = new ArrayList<Picture>();
			pictures.add(user.getMainPicture());
			ShowDialog.createImageDialog(getActivity(), dataManager, pictures,
					0, null);
		}
	}

	/**
	 * Only friends or the signed-in user (stored temp "id" equal to this user's id) can navigate;
	 * for anyone else clicks do nothing. pos is -1 for a group-level call from execution,
	 * otherwise a child index.
	 */
	private void toActivity(int groupPosition, int pos) {
		if (user.getIsFriends().equals("true")
				|| dataManager.readTempData("id").equals(user.getId() + "")) {

			// A feed group (type 0) always opens the feed page, whatever pos is.
			if (groupLists.get(groupPosition).getType() == 0) {
				toPage();
			} else {
				if (pos == -1) {
					if (groupLists.get(groupPosition).getType() == 0) {
						toPage();
					} else {
						// A group-level call on the score group opens every score card of this
						// user by id.
						Bundle bundle = new Bundle();
						bundle.putInt("userId", user.getId());
						dataManager.toPageActivity(getActivity(),
								AllScoreCardActivity.class.getName(), bundle);
					}
				} else {
					// A child index selects an entry of getGolfPlayers; only its achievement id is
					// passed on, wrapped in a new Scores object.
					Golfer golfer = user.getGolfPlayers().get(pos);
					Scores score = new Scores();
					score.setId(golfer.getAchievement().getId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("score", score);
					dataManager
							.toPageActivity(getActivity(),
									MyScoreListActivity.class.getName(), "",
									bundle);
				}
			}
		}
	}

	private void initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_golfer_detail, null);
		scroll = (SlowScrollView) view.findViewById(R.id.scroll_layout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		tvRemark = (TextView) view.findViewById(R.id.tv_remark);
		tvFriendname = (TextView) view.findViewById(R.id.tv_username);
		ivFriendPhoto = (MyImageView) view.findViewById(R.id.iv_userphoto);
		tvAreaName = (TextView) view.findViewById(R.id.tv_area);
		tvSignName = (TextView) view.findViewById(R.id.tv_sign);
		indexScore = (TextView) view.findViewById(R.id.index_score);
		indexPutScore = (TextView) view.findViewById(R.id.index_put_score);
		indexGirScore = (TextView) view.findViewById(R.id.index_gir_score);
		indexHandicap = (TextView) view.findViewById(R.id.index_handicap);
		indexTotal = (TextView) view.findViewById(R.id.index_total);
		indexTime = (TextView) view.findViewById(R.id.index_time);
		listView.addHeaderView(view);
	}

	/**
	 * Needs both the main and the feed background picture to be non-null; the displayed name is
	 * passed as the action string of the feed page.
	 */
	private void toPage() {
		// 跳至朋友圈
		String action = tvFriendname.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putInt("id", user.getId());
		bundle.putString("url", user.getMainPicture().getUrl_280_280());
		bundle.putString("bg_url", user.getFeedBgPicture().getUrl_280_280());
		bundle.putString("username", user.getRemarkName());
		dataManager.toPageActivity(this, MyDynamicActivity.class.getName(),
				action, bundle);
	}

	/**
	 * Leaves every view untouched when username or friend state is missing, as with a partly
	 * filled user from the intent.
	 */
	private void overLoadData(User user, int position) {

		if (user.getUsername() == null || user.getIsFriends() == null)
			return;

		String name = user.getRemarkName();
		tvRemark.setVisibility(View.VISIBLE);
		// The remark name is the title and the username line shows only when they differ: remark
		// "Coach" with username "li88" shows "Coach" plus a line ending ": li88"; an empty or
		// equal remark shows the username with the second line hidden.
		if (name == null || name.equals("") || name.equals(user.getUsername())) {
			name = user.getUsername();
			tvRemark.setVisibility(View.GONE);
		}
		tvFriendname.setText(name);
		tvRemark.setText(getString(R.string.golfer_tip_5) + " : "
				+ user.getUsername());

		if (user.getMainPicture().getUrl_280_280() != null
				&& !user.getMainPicture().getUrl_280_280().equals("")) {
			ImageLoader.getInstance().displayImage(
					user.getMainPicture().getUrl_280_280(), ivFriendPhoto);
		} else {
			ivFriendPhoto.setImageResource(R.drawable.head_default);
		}

		// Any gender value other than "MALE" gets the female icon.
		if (user.getGender().equals("MALE"))
			dataManager.setViewRightIcon(tvFriendname, R.drawable.man_d);
		else
			dataManager.setViewRightIcon(tvFriendname, R.drawable.woman_d);

		// A pending invitation takes precedence: accept/refuse labels and the settings entry
		// hidden, whatever position is.
		if (user.getFriendInviteRequest().getState() != null) {
			golfInvit.setText(R.string.commit);
			golfRefuse.setText(R.string.refuse);

			titleComplete.setVisibility(View.GONE);
		} else if (position == 1) {
			golfRefuse.setText(R.string.send_ball_tv);
			// Friend or self gets send-message; settings show only for a non-public account that
			// is not the signed-in user, and the bottom bar is hidden when viewing oneself.
			if (user.getIsFriends().equals("true") || dataManager.readTempData("id").equals(user.getId() + "")) {
				golfInvit.setText(R.string.send_message);
				if ("false".equals(user.getPublicAccount())
						&& !dataManager.readTempData("id").equals(user.getId() + ""))
					titleComplete.setVisibility(View.VISIBLE);
				if (dataManager.readTempData("id").equals(user.getId() + ""))
					b_layout.setVisibility(View.GONE);
				else
					b_layout.setVisibility(View.VISIBLE);
			} else {
				golfInvit.setText(R.string.golf_add_contact);
				titleComplete.setVisibility(View.GONE);
			}
		}

		tvAreaName.setText(user.getLastActiveArea().getName());
		tvSignName.setText(getString(R.string.golfer_tip_8) + " : "
				+ user.getPersonalizedSign());
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("target_user_id", user.getId());
		volly.setProgress(true);
		// Fetches the full profile by target_user_id with a progress indicator; this runs only
		// from onCreate, so the appended groups are never duplicated.
		volly.httpGet("/friends/profile", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// onDestroy nulls tvFriendname, so a response arriving after the activity is gone
				// is dropped here.
				if (tvFriendname == null) {
					return;
				}
				try {
					String result = response.getString("result");
					// The result is parsed twice: into a User with fastjson, and into a JSONObject
					// only to read the optional "feed" object.
					user = JSON.parseObject(result, User.class);
					JSONObject obj = new JSONObject(result);
					Circle circle = null;
					GolferDetail golferDetail = new GolferDetail();
					if (!obj.isNull("feed")) {
						String feed = obj.getString("feed");
						circle = JSON.parseObject(feed, Circle.class);
					}
					b_layout.setVisibility(View.VISIBLE);
					overLoadData(user, 1);
					updateScoreData(user);
					// The same detail object goes into every map entry; the adapter tells groups
					// apart by their type.
					golferDetail.setGolfPlayers(user.getGolfPlayers());
					golferDetail.setCircle(circle);
					if (circle != null) {
						groupLists.add(addGroup(0, getString(R.string.new_dynamic)));
						// Keys come from lists.size() so they match group indices: feed plus
						// scores gives keys 0 and 1; scores alone gives key 0.
						lists.put(lists.size(), golferDetail);
					}
					if (user.getGolfPlayers().size() > 0) {
						groupLists.add(addGroup(1,getString(R.string.my_signle_score)));
						lists.put(lists.size(), golferDetail);
					}

					adapter.updateAdapter(lists);
					// Expands every group, since group clicks are consumed and could not open
					// them.
					for (int i = 0, count = listView.getExpandableListAdapter().getGroupCount(); i < count; i++) {
						listView.expandGroup(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even after a JSON error: one second later the header's scroll view
					// scrolls to (1200, 0).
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

	/**
	 * Float.parseFloat throws on a null or non-numeric achievement string; "85.5" shows as
	 * "85.50", and gir "0.4" as "0.40%" since no scaling is applied.
	 */
	private void updateScoreData(User user) {
		DecimalFormat df = new DecimalFormat("0.00");
		String avg = df.format(Float.parseFloat(user.getAchievement()
				.getAvgScore()));
		setTextColor(avg, getString(R.string.avg_gan), indexScore);

		String put = df.format(Float.parseFloat(user.getAchievement()
				.getAvgPut()));
		setTextColor(put, getString(R.string.avg_put), indexPutScore);

		String gir = df.format(Float.parseFloat(user.getAchievement().getGir()))
				+ "%";
		setTextColor(gir, getString(R.string.avg_gir), indexGirScore);

		String times = user.getTimes();
		setTextColor(times, getString(R.string.avg_total), indexTime);

		String total = user.getHandicapInfo();
		setTextColor(total, getString(R.string.avg_handicap), indexTotal);

		// Builds "<holes><dong>  |  <poles><gan>" with the average label on a second line; end is
		// taken before the newline so only the first line is styled, e.g. holes 18 and poles 90
		// style "18<dong>  |  90<gan>".
		HandicapDetail handicap = user.getHandicap().getLastHandicapDetail();
		StringBuffer sb = new StringBuffer();
		sb.append(handicap.getHoles());
		sb.append(getString(R.string.dong));
		sb.append("  |  ");
		sb.append(handicap.getPoles());
		sb.append(getString(R.string.gan));
		int end = sb.length();
		sb.append("\n");
		sb.append(getString(R.string.avg_pk));
		setTextColor(sb.toString(), end, indexHandicap);
	}

	/**
	 * Styles only the value, characters 0 to params.length(), in foot_black at size 14; the title
	 * follows after a newline unstyled.
	 */
	private void setTextColor(String params, String title, TextView textView) {
		int start = 0, color;
		int end = params.length();
		color = getResources().getColor(R.color.foot_black);
		dataManager
				.setTextViewColorOrSizeNoBold(textView, params + "\n" + title,
						color, start, end, 14);
	}

	/**
	 * Same styling, but the caller gives the end offset of the styled span within the full text.
	 */
	private void setTextColor(String title, int end, TextView textView) {
		int start = 0, color;
		color = getResources().getColor(R.color.foot_black);
		dataManager.setTextViewColorOrSizeNoBold(textView, title, color, start,
				end, 14);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Finishes with result 21, returning the "pos" extra as a string.
		dataManager.toFinishActivityResult(getActivity(), 21, pos+"");
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Replaces user with the one returned by the child screen; the header is not redrawn here.
		if (data != null)
			user = (User) data.getExtras().get("user");
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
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
		// Clearing tvFriendname below is what the loadData response checks to detect a destroyed
		// activity.
		ivFriendPhoto.setImageResource(0);
		ivFriendPhoto.destroyDrawingCache();
		ivFriendPhoto = null;
		tvFriendname = null;
		tvAreaName = null;
		tvSignName = null;
		indexScore = null;
		indexPutScore = null;
		indexGirScore = null;
		golfInvit = null;
		bottomLayout = null;
		user = null;
	}

	/**
	 * Sends the pending invitation's id; on response the labels become add-contact and send-ball,
	 * so the next left click opens the validation screen.
	 */
	public void ignore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("invite_id", user.getFriendInviteRequest().getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/invitations/ignore", params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						isRefresh = true;
						golfInvit.setText(R.string.golf_add_contact);
						golfRefuse.setText(R.string.send_ball_tv);
					}
				});
	}

	/**
	 * On success the labels switch to send-message, the local contact row whose userId matches is
	 * marked as accepted, not member, not invited with id set to 1, and the user is stored as a
	 * friend through GetContact.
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
						golfInvit.setText(R.string.send_message);
						golfRefuse.setText(R.string.send_ball_tv);

						ContactDao contactDao = new ContactDao(getActivity());
						contactDao
								.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , id = 1 where userId = '"
										+ user.getId()
										+ "' ");

						GetContact getContact = new GetContact(getActivity(),
								dataManager, null);
						UserDao userDao = new UserDao(getActivity());
						getContact.insertSingleFriendData(user, userDao);
					}
				});
	}

	/**
	 * Back is handled here like the title back button and the method returns false for it; all
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRefresh)
				dataManager.toFinishActivityResult(getActivity(), 26);
			else
				getActivity().finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The adapter passes a group position as text; Integer.parseInt throws on anything
	 * non-numeric, and -1 marks the call as group level.
	 */
	@Override
	public void execution(String value) {
		int position = Integer.parseInt(value);
		toActivity(position, -1);
	}
}
