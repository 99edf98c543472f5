/*
 * Shows a pull-to-refresh feed of friends' posts under a header with the logged-in user's avatar,
 * cover picture, name and an unread-notification banner. LogController loads and changes the feed
 * data, and SquaredDynamicAdapter renders it; taps on a post come back through the CommentListener
 * methods here, which mostly pass the position on to the controller. onActivityCreated must run
 * first: it builds the REST service, reads the cached user, creates the controller, then wires the
 * views and fetches page 1. onStart redraws the header from the cached user and the unread counts.
 * Avatar and cover uploads go through the photo picker and are matched to a field by
 * selectedImageType in onActivityResult, and a friend-post broadcast refreshes the banner.
 */
package com.teldania.golf.social.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.SocialSharedManager;
import com.cybenia.teldania.common.model.Notification;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.widget.ActionSheetBox;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.adapter.SquaredDynamicAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.log.msg.controller.LogController;
import com.teldania.golf.model.Link;
import com.teldania.golf.social.activity.GossipAddActivity;
import com.teldania.golf.social.activity.GossipNTFListActivity;
import com.teldania.golf.social.activity.SocialUserDetailActivity;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ResizeLayout;

import java.io.File;

import retrofit.CallBackExtension;
import retrofit.mime.TypedFile;

public class GossipFragment extends BaseFragment implements Const, CommentListener {
	/**
	 * Used as the page name for MobclickAgent start and end calls; getClass() means a subclass
	 * reports its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * onActivityResult handles only this code itself; results for the add-post code go only to
	 * super and SocialSharedManager.
	 */
	protected final int REQUESTCODE_PHOTOAGENCYACTIVITY = 100;
	protected final int REQUESTCODE_GOSSIPADDACTIVITY = 101;

	private RefreshListView mRefreshListView;
	private RelativeLayout contentInputLayout;
	private EditText contentInput;
	private TextView contentSend;
	private LogController controller;
	private SquaredDynamicAdapter adapter;

	private LinearLayout logLayout;
	private SimpleDraweeView logTipImage;
	private TextView logTipText;
	private SimpleDraweeView ivCover, ivUserphoto;
	private TextView tvUsername;

	protected User user;
	protected MeRestService meRestService;

	/**
	 * 0 means no picture chosen, 1 the avatar and 2 the cover; a click handler sets it before the
	 * picker starts, and onActivityResult reads it to pick the upload field.
	 */
	protected int selectedImageType = 0;

	public GossipFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.squared_friend, container, false);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onActivityCreated.
		getActivity().unregisterReceiver(ntfFriendPostFeedBroadcastReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		meRestService = RestServiceBuilder.build(getActivity(), MeRestService.class);
		// Cached login user; the header and the upload callback read and change this same object.
		user = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);

		initBar();
		// The controller must exist before initView, which hands its list to the adapter; the
		// first fetch of page 1 comes only after setCircleView has attached the list and adapter.
		initData();
		initView();
		initListener();
		controller.getCircleData(1, false);

		// 注册接收好友发布了新文章的广播
		IntentFilter intentFilter = new IntentFilter("SOCIALNTFPROCESSOR_BROADCAST_ACTION_FRIENDPOSTFEED");
		// With priority 2 this receiver comes early in an ordered broadcast, and abortBroadcast in
		// onReceive then keeps lower-priority receivers from getting it.
		intentFilter.setPriority(2);
		getActivity().registerReceiver(ntfFriendPostFeedBroadcastReceiver, intentFilter);
	}

	private void initData() {
		controller = new LogController(this, dataManager);
	}

	private void initView() {
		// Views are found through the activity, so the fragment layout must already be attached,
		// as it is by onActivityCreated.
		contentInputLayout = (RelativeLayout) getActivity().findViewById(R.id.content_input_layout);
		contentInput = (EditText) getActivity().findViewById(R.id.content_input);
		contentSend = (TextView) getActivity().findViewById(R.id.content_send);
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.xListView);

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		titleBar.setText(R.string.golfer_circle);

		// The header must be added before setAdapter, as ListView requires on older Android, and
		// it also creates ivCover, ivUserphoto and logLayout, which get listeners below.
		initHeadView();

		adapter = new SquaredDynamicAdapter(getActivity(), dataManager, controller.getCircleLists(), contentSend);
		adapter.setParam(contentInputLayout, contentInput);
		adapter.setListener(this);
		mRefreshListView.setAdapter(adapter);
		controller.setCircleView(mRefreshListView, adapter);

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GossipAddActivity.class);
				startActivityForResult(intent, REQUESTCODE_GOSSIPADDACTIVITY);
			}
		});

		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				// Waits 100 ms after the focus change before showing the keyboard, and skips the
				// work if the fragment has lost its activity by then; losing focus does nothing
				// here.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (getActivity() != null) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (hasFocus) {
								imm.showSoftInput(contentInput, 0);
								int position = adapter.getCurrentPostition();
								// List positions count header rows ahead of adapter items, so the
								// adapter position is moved by one: item 3 becomes selection 4.
								mRefreshListView.setSelection(position + 1);
							}
						}
					}
				}, 100);
			}
		});

		ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cover choice: type 2, and both picker actions send aspectX 3, which the avatar
				// path below does not send.
				selectedImageType = 2;
				ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
				builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
					@Override
					public void onItemClick(int position, DialogInterface dialog) {
						dialog.dismiss();
						switch (position) {
							case 0:
								Intent intent1 = new Intent(getActivity(), PhotoAgencyActivity.class);
								intent1.setAction("ACTION_PHOTOTAKING");
								intent1.putExtra("aspectX", 3);
								startActivityForResult(intent1, REQUESTCODE_PHOTOAGENCYACTIVITY);
								break;
							case 1:
								Intent intent2 = new Intent(getActivity(), PhotoAgencyActivity.class);
								intent2.setAction("ACTION_PHOTOPICKING");
								intent2.putExtra("aspectX", 3);
								startActivityForResult(intent2, REQUESTCODE_PHOTOAGENCYACTIVITY);
								break;
						}
					}
				});
				builder.setTitle(getString(R.string.edit_bg));
				builder.setItems(new String[] { getString(R.string.camera_photo), getString(R.string.select_photo) });
				builder.create().show();
			}
		});

		ivUserphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar choice: type 1, the same camera or gallery actions without the aspectX
				// extra.
				selectedImageType = 1;
				ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
				builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {
					@Override
					public void onItemClick(int position, DialogInterface dialog) {
						dialog.dismiss();
						switch (position) {
							case 0:
								Intent intent = new Intent(getActivity(), PhotoAgencyActivity.class);
								intent.setAction("ACTION_PHOTOTAKING");
								startActivityForResult(intent, REQUESTCODE_PHOTOAGENCYACTIVITY);
								break;
							case 1:
								Intent intent1 = new Intent(getActivity(), PhotoAgencyActivity.class);
								intent1.setAction("ACTION_PHOTOPICKING");
								startActivityForResult(intent1, REQUESTCODE_PHOTOAGENCYACTIVITY);
								break;
						}
					}
				});
				builder.setTitle(getString(R.string.edit_head));
				builder.setItems(new String[] { getString(R.string.camera_photo), getString(R.string.select_photo) });
				builder.create().show();
			}
		});
		logLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GossipNTFListActivity.class));
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cometoActivity();
			}
		});

	}

	private void initHeadView() {
		// Inflated with no parent and added as a list header, so the header scrolls with the feed.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_header, null);
		mRefreshListView.addHeaderView(headView);

		logLayout = (LinearLayout) headView.findViewById(R.id.log_layout);
		logTipText = (TextView) headView.findViewById(R.id.log_tip_text);
		logTipImage = (SimpleDraweeView) headView.findViewById(R.id.log_tip_image);

		ivCover = (SimpleDraweeView) headView.findViewById(R.id.iv_cover);
		ivUserphoto = (SimpleDraweeView) headView.findViewById(R.id.iv_userphoto);
		tvUsername = (TextView) headView.findViewById(R.id.tv_username);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////// 处理消息显示
	public void refresh() {
		// Counts unread items across the three friend-feed notification types; for example, 3
		// unread shows the banner with "3" formatted into you_msg, and 0 hides it.
		Notification.Type[] types = { Notification.Type.NEW_FRIEND_FEED, Notification.Type.NEW_FRIEND_FEED_COMMENT,
				Notification.Type.NEW_FRIEND_FEED_LIKE };
		int unReadCount = SocialNTFProcessor.getInstance().getUnReadCount(types);
		if (unReadCount > 0) {
			logLayout.setVisibility(View.VISIBLE);
			logTipText.setText(getStrings(R.string.you_msg, String.valueOf(unReadCount)));

			Notification latest = SocialNTFProcessor.getInstance().getUnReadLatestNotification(types);
			// If the latest notification has no source, the banner image keeps what it showed
			// before.
			if (latest.getSrc() != null) {
				// A null URL is passed on when the source has no main picture, and setAvatar gets
				// the gender with it.
				String url = latest.getSrc().getMainPicture() == null ? null : latest.getSrc().getMainPicture().getUrl_280_280();
				Quicker.setAvatar(logTipImage, url, latest.getSrc().getGender());
			}
		} else {
			logLayout.setVisibility(View.GONE);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////// 加载数据，处理数据，改写数据
	private void overLoadData() {
		// 加载头像
		String url = user.getMainPicture() == null ? null : user.getMainPicture().getUrl_280_280();
		Quicker.setAvatar(ivUserphoto, url, user.getGender());
		// 加载背景图片
		url = user.getFeedBgPicture() == null ? null : user.getFeedBgPicture().getRawPicAccessUrl();
		Quicker.setThemeBackgroundOfUser(ivCover, url);
		// 加载用户名
		tvUsername.setText(user.getRemarkName());
	}

	/**
	 * 刷新数据
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);

		// Action "head" redraws the avatar from the temp value "url"; any other action, including
		// none, redraws the cover from "bg_url" at device width. A null intent skips both, but
		// page 1 is reloaded in every case.
		if (data != null) {
			String act = data.getAction();
			if (act != null && act.equals("head")) {
				circleImageLoader.DisplayImage(dataManager.readTempData("url"), ivUserphoto, getResources().getDimensionPixelSize(
						R.dimen.height_80));
			} else {
				bgLoader.DisplayImage(dataManager.readTempData("bg_url"), ivCover, dataManager.getDeviceWidth(getActivity()));
			}
		}
		controller.getCircleData(1, false);
	}

	private void initListener() {
		ResizeLayout rootLayout = (ResizeLayout) getActivity().findViewById(R.id.login_layout);
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				// ACTION_DOWN anywhere on the root hides the keyboard, and returning false leaves
				// the touch to child views.
				switch (me.getAction()) {
					case MotionEvent.ACTION_DOWN:
						AppUtil.hideInputKeyboard(getActivity());
					default:
						break;
				}
				return false;
			}
		});
	}

	@Override
	protected void updateData(Intent data) {
		super.updateData(data);
		// Each of these base-class hooks ends by reloading page 1 of the feed.
		controller.getCircleData(1, false);
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		controller.getCircleData(1, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		overLoadData();
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to SocialSharedManager first, whatever its request code.
		SocialSharedManager.shareForActivityResult(getActivity(), requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_PHOTOAGENCYACTIVITY && resultCode == Activity.RESULT_OK) {
			// The picker returns the image as a Uri in extra "data", and its path is wrapped as a
			// multipart file.
			Uri selectedImage = data.getParcelableExtra("data");

			TypedFile feedBgPicture = null;
			TypedFile mainPicture = null;

			// Type 1 fills only mainPicture and type 2 only feedBgPicture; any other value leaves
			// both null, and the request is still sent.
			switch (selectedImageType) {
				case 1:
					mainPicture = new TypedFile("multipart/form-data", new File(selectedImage.getPath()));
					break;
				case 2:
					feedBgPicture = new TypedFile("multipart/form-data", new File(selectedImage.getPath()));
					break;
			}

			final Dialog dialog = Quicker.showWaitingDialog(getActivity());
			// Only the picture arguments are set. The callback closes the waiting dialog first,
			// then, only when lookingForSomethingHappened returns false, copies just the two
			// picture fields into the cached user, so its other fields stay as they were, and
			// redraws the header.
			meRestService.modifySetting(mainPicture, feedBgPicture, null, null, null, null, null, null, null, null,
					new CallBackExtension<RestServiceResponser<User>>() {
						@Override
						public void callback(RestServiceResponser<User> param) {
							dialog.dismiss();
							if (!Quicker.lookingForSomethingHappened(param, getActivity())) {
								User user1 = param.getResult();
								user.setMainPicture(user1.getMainPicture());
								user.setFeedBgPicture(user1.getFeedBgPicture());
								overLoadData();
							}
						}
					});
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////// 实现朋友圈item上面的点击事件，见LogController
	@Override
	public void Zan(ViewHolder holder, int p) {
		// The adapter is expected to pass its own Holder type, which the controller needs.
		SquaredDynamicAdapter.Holder userHolder = (SquaredDynamicAdapter.Holder) holder;
		controller.zan(userHolder, p);
	}

	@Override
	public void Comment(ViewHolder holder, int p) {
		SquaredDynamicAdapter.Holder userHolder = (SquaredDynamicAdapter.Holder) holder;
		// Blank or whitespace-only text only shows a toast and keeps the input open. Otherwise the
		// keyboard is hidden, focus cleared and the input row hidden before the controller reads
		// the text from contentInput.
		if (contentInput.getText().toString().trim().equals("")) {
			dataManager.showToast(R.string.input_content);
		} else {
			AppUtil.hideInputKeyboard(getActivity());
			contentInput.clearFocus();
			contentInputLayout.setVisibility(View.GONE);
			controller.comment(userHolder, p, contentInput);
		}
	}

	@Override
	public void Collect(ViewHolder holder, final int position) {

		// Sheet item 0 reports the post and item 1 collects it; position is final so the click
		// listener can use it.
		ActionSheetBox.Builder builder = new ActionSheetBox.Builder(getActivity());
		builder.setTitleDisabled(true);
		builder.setItems(new String[] { getResources().getString(R.string.report_user), getResources().getString(R.string.collect_log) });
		builder.setOnItemClickListener(new ActionSheetBox.OnItemClickListener() {

			@Override
			public void onItemClick(int p, final DialogInterface dialog1) {
				dialog1.dismiss();
				switch (p) {
					case 0:
						Bundle bundle = new Bundle();
						// Opens ReportActivity with chat type 3 and the id of the post at this
						// position.
						bundle.putInt("chatType", 3);
						bundle.putString("id", controller.getCircleLists().get(position).getId());
						gotoActivity(ReportActivity.class, bundle, true);
						break;
					case 1:
						controller.collect(position);
						break;
				}
			}
		});
		builder.create().show();

	}

	@Override
	public void Share(ViewHolder holder, int position) {
		controller.share(position);
	}

	@Override
	public void toPageDetail(int position) {
		Bundle bundle = new Bundle();
		// Opens the detail page of the post's author, passed as a parcelable "user".
		bundle.putParcelable("user", controller.getCircleLists().get(position).getUser());
		gotoActivity(SocialUserDetailActivity.class, "", bundle, false);
	}

	@Override
	public void Delete(ViewHolder holder, final int position) {
		// The post is deleted only from the dialog's positive action.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			public void setPositiveAction(String PositiveName) {
				super.setPositiveAction(PositiveName);
				controller.delete(position);
			};
		}, R.string.is_delete_log);
	}

	/*************************************************************************************************
	 ** 举报
	 */
	@Override
	protected void reportData(Intent data) {
		super.reportData(data);
		// Shows a success message after a report; its positive action does nothing beyond the base
		// listener.
		ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
			public void setPositiveAction(String PositiveName) {
				super.setPositiveAction(PositiveName);
			};
		}, R.string.report_success);
	}

	@Override
	public void toWeb(ViewHolder holder, int position) {
		Bundle bundle = new Bundle();
		// Opens the post's shared link in AdvWebActivity, using the link summary as the page
		// title.
		Link link = controller.getCircleLists().get(position).getSharedLink();
		bundle.putString("link", link.getLink());
		bundle.putString("title", link.getSharedLinkSummary());
		gotoActivity(AdvWebActivity.class, bundle, true);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// ////////////////// 社交模块服务通知接收器
	protected BroadcastReceiver ntfFriendPostFeedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the broadcast here, then recounts unread notifications to update the banner.
			abortBroadcast();
			refresh();
		}
	};
}
