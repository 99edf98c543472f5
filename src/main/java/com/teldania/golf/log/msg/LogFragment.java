/*
 * Shows a paged feed of friends' posts in a pull-to-refresh list, under a header with the user's
 * cover, photo, name and a tip for unread messages, and lets the user like, comment on, collect,
 * report, share, delete or open each post. onActivityCreated runs setup in a fixed order: initData
 * creates the list and share helper, initView finds the views and builds the adapter over that
 * list, and initListener hooks resize and touch. It then loads page 1. loadData fetches the feed
 * five posts at a time, rebuilds or extends circleLists, precomputes the text of who liked each
 * post, and hands the list to SquaredDynamicAdapter, whose row actions call back into the
 * CommentListener methods with list positions. onDestroyView nulls the views and the list, so
 * network callbacks check for null before touching them.
 */
package com.teldania.golf.log.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.SquaredDynamicAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowCameraOrAlbumPw;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Comments;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh and load-more callbacks and CommentListener, so both list gestures
 * and adapter row actions are handled here.
 */
public class LogFragment extends HeadFragment implements RefreshListView.IXListViewListener,
		Const, CommentListener {

	public static final String TAG = "LogActivity";

	// 控件定义
	private RelativeLayout contentInputLayout;
	/**
	 * The input box and its container are handed to the adapter through setParam; Comment reads
	 * the text from here and clears it only after the server answers.
	 */
	private EditText contentInput;
	private TextView contentSend;
	/* 朋友圈 */
	private RefreshListView mRefreshListView;
	// 布局定义
	private LinearLayout logLayout;
	private TextView logTipText;
	private MyImageView logTipImage;

	private MyImageView ivUserphoto;

	private ImageView ivCover;
	private TextView tvUsername;
	/**
	 * Starts at 0, which equals neither 4 nor 5, so the first resize that passes the threshold
	 * always sends a message.
	 */
	private int lastSizeChange;

	// 数据集合
	private int pagePosition;
	/**
	 * The same list object the adapter was built with, so positions reported by the adapter index
	 * straight into it; it is null after onDestroyView.
	 */
	private ArrayList<Circle> circleLists;
	// 适配器
	private SquaredDynamicAdapter squaredAdapter;
	// 分享方式
	private ShareUtil shareUtil;
	/**
	 * Stays true while the last page came back full (five posts); onLoadMore requests another page
	 * only when it is true.
	 */
	private boolean refresh = true;
	/**
	 * Holds the launcher icon that Share decodes when a post has neither a picture nor a link
	 * thumbnail; onDestroyView recycles it.
	 */
	private Bitmap bitmap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater
				.inflate(R.layout.squared_friend, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// ADJUST_RESIZE makes the window shrink when the keyboard opens, and that is what drives
		// the ResizeLayout size callbacks set in initListener.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initData must run before initView because the adapter is built over circleLists;
		// initView must run before loadData because loadData calls resetHeader on the list.
		initBar();
		initData();
		initView();
		initListener();
		loadData(1, false);
		// When the stored flag is "true", it is flipped to "false" and a HANDLED status for
		// NEW_FRIEND_FEED is sent on the stored connection, so the push is acknowledged only once;
		// readTempData must return a non-null string here.
		if (dataManager.readTempData("isLog").equals("true")) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("isLog", "false");
			dataManager.saveTempData(param);
			if (dataManager.readTempData("isLog").equals("false")
					&& !dataManager.readTempData("isLogFeed").equals("false")) {
				dataManager.readTempData("isLogFeed").equals("");
			}
			toPush(dataManager.readTempData("log_connection"),
					"NEW_FRIEND_FEED");
		}
	}

	/**
	 * Builds a Client carrying the conversation id, the signal and the status HANDLED, serializes
	 * it with fastjson and sends it through the background service; it silently does nothing when
	 * the app or the service is missing, and a RemoteException is only printed.
	 */
	private void toPush(String connection, String serverSignal) {
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if (app != null && app.getiBackService() != null) {
				app.getiBackService().sendMessage(JSON.toJSONString(web));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initData() {

		circleLists = new ArrayList<Circle>();
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
	}

	/**
	 * Views are looked up through getActivity().findViewById, so they must already be present in
	 * the activity's layout when this runs.
	 */
	private void initView() {

		contentInputLayout = (RelativeLayout) getActivity().findViewById(
				R.id.content_input_layout);
		contentInput = (EditText) getActivity()
				.findViewById(R.id.content_input);
		contentSend = (TextView) getActivity().findViewById(R.id.content_send);

		mRefreshListView = (RefreshListView) getActivity().findViewById(
				R.id.xListView);

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		titleBar.setText(R.string.golfer_circle);

		// 添加header
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.circle_header, null);
		mRefreshListView.addHeaderView(headView);

		logLayout = (LinearLayout) headView.findViewById(R.id.log_layout);
		logTipText = (TextView) headView.findViewById(R.id.log_tip_text);
		logTipImage = (MyImageView) headView.findViewById(R.id.log_tip_image);
		ivCover = (ImageView) headView.findViewById(R.id.iv_cover);
		ivUserphoto = (MyImageView) headView.findViewById(R.id.iv_userphoto);
		tvUsername = (TextView) headView.findViewById(R.id.tv_username);

		// Load-more stays off until loadData receives a full page.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);

		// The adapter receives the circleLists reference itself, so later changes to the list
		// reach it through updateAdapter.
		squaredAdapter = new SquaredDynamicAdapter(getActivity(), dataManager,
				circleLists, contentSend);
		squaredAdapter.setParam(contentInputLayout, contentInput);
		squaredAdapter.setListener(this);
		mRefreshListView.setAdapter(squaredAdapter);

		// The camera icon clears dataManager's linked list before opening TeamFriendAddActivity;
		// every activity in this class is started with request code 1.
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.getLinkedLists().clear();
				Intent intent = dataManager.getIntent(getActivity(),
						TeamFriendAddActivity.class.getName(), null, null);
				startActivityForResult(intent, 1);
			}
		});
		ivCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the cover dialog, the positive button opens LoadActivity with a null extra
				// and the other button opens SelectSignleImageActivity with "1"; the header photo
				// below passes "5" and "2".
				new ShowCameraOrAlbumPw(getActivity(), R.string.edit_bg,
						ivCover, new ShowDialogListener() {
							@Override
							public void setPositiveAction(String buttonName) {
								super.setPositiveAction(buttonName);
								Intent intent = dataManager.getIntent(
										getActivity(),
										LoadActivity.class.getName(), null,
										null);
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOnCancelAction(String buttonName) {
								super.setOnCancelAction(buttonName);
							}

							@Override
							public void setOtherAction(String buttonName) {
								super.setOtherAction(buttonName);
								Intent intent = dataManager.getIntent(
										getActivity(),
										SelectSignleImageActivity.class
												.getName(), "1", null);
								startActivityForResult(intent, 1);
							}
						});
			}
		});
		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// Runs 100 ms after the focus change, so getActivity is checked again in case the
				// fragment has detached in the meantime.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("log", "onFocusChange=" + hasFocus);
						if (getActivity() != null) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (hasFocus) {
								imm.showSoftInput(contentInput, 0);
								// On gaining focus, shows the keyboard and scrolls the list to the
								// row the adapter reports as current, offset by one.
								int position = squaredAdapter
										.getCurrentPostition();
								mRefreshListView.setSelection(position + 1);
							}
						}
					}
				}, 100);
			}
		});
		ivUserphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShowCameraOrAlbumPw(getActivity(), R.string.edit_head,
						ivUserphoto, new ShowDialogListener() {
							@Override
							public void setPositiveAction(String buttonName) {
								super.setPositiveAction(buttonName);
								Intent intent = dataManager.getIntent(
										getActivity(),
										LoadActivity.class.getName(), "5", null);
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOnCancelAction(String buttonName) {
								super.setOnCancelAction(buttonName);
							}

							@Override
							public void setOtherAction(String buttonName) {
								super.setOtherAction(buttonName);
								Intent intent = dataManager.getIntent(
										getActivity(),
										SelectSignleImageActivity.class
												.getName(), "2", null);
								startActivityForResult(intent, 1);
							}
						});
			}
		});
		// Tapping the message tip hides it right away and opens LogMessageActivity; refresh shows
		// it again on the next onStart if logSize is still non-zero.
		logLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logLayout.setVisibility(View.GONE);
				Intent intent = dataManager.getIntent(getActivity(),
						LogMessageActivity.class.getName(), null, null);
				startActivityForResult(intent, 1);
			}
		});
		// Hides the keyboard before finishing, so it does not stay on screen after the activity
		// closes.
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				dataManager.toFinishActivityResult(getActivity());
			}
		});
	}

	/**
	 * Shows the header tip from temp data: a logSize of "0" or "" hides it; a logSize of "3" shows
	 * it with 3 filled into you_msg, plus the logUrl avatar, or the default head image when logUrl
	 * is empty.
	 */
	public void refresh() {
		String logSize = dataManager.readTempData("logSize");
		logLayout.setVisibility(View.VISIBLE);
		if (logSize.equals("0") || logSize.equals("")) {
			logLayout.setVisibility(View.GONE);
		} else {
			logTipText.setText(getStrings(R.string.you_msg, logSize));
			String url = dataManager.readTempData("logUrl");
			if (url.equals("")) {
				logTipImage.setImageResource(R.drawable.head_default);
			} else {
				ImageLoader.getInstance().displayImage(url, logTipImage);
			}
		}
	}

	/**
	 * 加载朋友圈列表数据
	 * 
	 * @param page
	 * @param isRefresh
	 */
	private void loadData(final int page, final boolean isRefresh) {
		// Page-1 loads triggered by code (isRefresh false) reset the header; pull gestures pass
		// true and leave the header to the list.
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// Five posts per page; the size check against 5 in the response decides whether more pages
		// exist.
		params.put("count", 5);
		// Set to the requested page before the response arrives and to page + 1 on success: page 1
		// returning 5 posts gives pagePosition 2 with load-more on, and if page 2 then returns 3
		// posts, load-more turns off and pagePosition becomes 3.
		pagePosition = page;
		volly.setProgress(false);
		// The response uses the page it was requested with. A page of 1 means the list is rebuilt
		// rather than extended.
		volly.httpGet("/friends/feeds", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The response can arrive after onDestroyView has nulled the list view, so it is
				// ignored then.
				if (mRefreshListView == null) {
					return;
				}
				try {
					if (page == 1) {
						circleLists.clear();
					}
					String result = response.getString("result");
					ArrayList<Circle> lists = (ArrayList<Circle>) JSON
							.parseArray(result, Circle.class);
					if (lists.size() < 5) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					// For likers A and B, likeContent becomes "A、B、" and the split content becomes
					// A and B each followed by the marker string, with a separator after every
					// name including the last; this requires getLikeList to return a non-null
					// list.
					for (int i = 0; i < lists.size(); i++) {
						Circle circle = lists.get(i);
						if (circle.getLikeList().size() > 0) {
							StringBuffer sb = new StringBuffer();
							StringBuffer sb1 = new StringBuffer();
							for (int j = 0; j < circle.getLikeList().size(); j++) {
								User user = circle.getLikeList().get(j)
										.getUser();
								sb.append(user.getRemarkName());
								sb1.append(user.getRemarkName());
								sb.append("、");
								sb1.append("^'、'^");
							}
							String likeContent = sb.toString();
							String likeSpliteContent = sb1.toString();
							circle.setLikeContent(likeContent);
							circle.setLikeSplitContent(likeSpliteContent);
						}
					}
					// Appends the new posts and hands the whole list to the adapter; page 1
					// cleared the list first, so a reload never duplicates posts.
					circleLists.addAll(lists);
					squaredAdapter.updateAdapter(circleLists);
					pagePosition = page + 1;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Stops the refresh and load-more indicators whether parsing succeeded or
					// failed; both error callbacks below do the same.
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				onLoad();
			}
		});
	}

	/**
	 * The photo comes from "url" unless it is empty or the literal "null"; the cover comes from
	 * "bg_url", scaled to the device width; otherwise default images are used.
	 */
	private void overLoadData() {
		if (!dataManager.readTempData("url").equals("")
				&& !dataManager.readTempData("url").equals("null")) {
			ImageLoader.getInstance().displayImage(
					dataManager.readTempData("url"), ivUserphoto);
		} else {
			ivUserphoto.setImageResource(R.drawable.head_default);
		}
		if (dataManager.readTempData("bg_url").equals("")) {
			ivCover.setImageResource(R.drawable.headbg);
		} else {
			bgLoader.DisplayImage(dataManager.readTempData("bg_url"), ivCover,
					dataManager.getDeviceWidth(getActivity()));
		}
		tvUsername.setText(dataManager.readTempData("username"));
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			if (data.getAction() != null && data.getAction().equals("head")) {
				circleImageLoader.DisplayImage(dataManager
						.readTempData("url"), ivUserphoto, getResources()
						.getDimensionPixelSize(R.dimen.height_80));
			} else {
				bgLoader.DisplayImage(dataManager.readTempData("bg_url"),
						ivCover, dataManager.getDeviceWidth(getActivity()));
			}
		}
		loadData(1, false);
	}

	@Override
	protected void updateData(Intent data) {
		super.updateData(data);
		loadData(1, false);
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		loadData(1, false);
	}

	/**
	 * Null-checked because network callbacks can finish after onDestroyView; the refresh time is
	 * stamped as HH:mm, e.g. "14:05".
	 */
	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Runs on every start, including returns from child activities, so the header shows temp
		// data that those activities may have changed.
		overLoadData();
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// Clears the images and drops the view and list references; callbacks that check
		// mRefreshListView or circleLists for null return early after this.
		ivCover.setImageResource(0);
		ivUserphoto.setImageResource(0);
		ivCover.destroyDrawingCache();
		ivUserphoto.destroyDrawingCache();
		ivCover = null;
		contentInputLayout = null;
		contentInput = null;
		contentSend = null;
		ivUserphoto = null;
		tvUsername = null;
		mRefreshListView = null;
		circleLists = null;
		squaredAdapter = null;
		// Recycled only when it was decoded and is not already recycled, then cleared so a second
		// destroy skips it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share library's SSO handler registered for this request code,
		// if there is one, so third-party login can complete.
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// Requests pagePosition, which the last successful load set to the next page number.
		if (refresh) {
			loadData(pagePosition, true);
		}
	}

	/**
	 * 朋友圈 点赞
	 * 
	 * @param position
	 */
	@Override
	public void Zan(final ViewHolder holder, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The post id is sent as a decimal string.
		params.put("feed_id",
				new StringBuilder(String.valueOf(circleLists.get(position)
						.getId())).toString());
		volly.setProgress(true);
		volly.httpPost("/friends/feeds/like", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if (circleLists == null) {
					return;
				}
				Circle circle = null;
				try {
					String result = response.getString("result");
					circle = JSON.parseObject(result, Circle.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (circle == null) {
					return;
				}
				// A like count that differs from the stored one counts as a new like: stored 2 and
				// returned 3 updates the count, the likers and both like strings, then toasts
				// success. An equal count shows ready_zan and changes nothing.
				int count = circle.getLikesCount();
				if (count != circleLists.get(position).getLikesCount()) {
					dataManager.showToast(R.string.ready_success);
					circleLists.get(position).setLikesCount(count);
					circleLists.get(position).setLikeList(circle.getLikeList());
					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					for (int i = 0; i < circle.getLikeList().size(); i++) {
						User user = circle.getLikeList().get(i).getUser();
						sb.append(user.getRemarkName());
						sb1.append(user.getRemarkName());
						sb.append("、");
						sb1.append("^'、'^");
					}
					String likeContent = sb.toString();
					String likeSpliteContent = sb1.toString();
					circleLists.get(position).setLikeContent(likeContent);
					circleLists.get(position).setLikeSplitContent(
							likeSpliteContent);
					squaredAdapter.updateAdapter(circleLists);
				} else {
					dataManager.showToast(R.string.ready_zan);
				}
			}

		});
	}

	/**
	 * 朋友圈 评论
	 * 
	 * @param holder
	 * @param position
	 */
	@Override
	public void Comment(final ViewHolder holder, final int position) {
		// Empty or whitespace-only input shows a toast and sends nothing.
		if (contentInput.getText().toString().trim().equals("")) {
			dataManager.showToast(R.string.input_content);
		} else {
			AppUtil.hideInputKeyboard(getActivity());
			contentInput.clearFocus();
			contentInputLayout.setVisibility(View.GONE);
			HashMap<String, String> params = new HashMap<String, String>();
			// The target post is taken from the adapter's getCurrentCount, not from position, so
			// the adapter's current row decides which post gets the comment.
			params.put(
					"feed_id",
					new StringBuilder(String.valueOf(circleLists.get(
							squaredAdapter.getCurrentCount()).getId()))
							.toString());
			params.put("content", contentInput.getText().toString());
			volly.setProgress(true);
			volly.httpPost("/friends/feeds/comment", params,
					new DefaultListener() {

						@Override
						public void onResponse(JSONObject response) {
							super.onResponse(response);
							if (circleLists == null) {
								return;
							}
							try {
								String result = response.getString("result");
								Comments comments = new Comments();
								comments = JSON.parseObject(result,
										Comments.class);
								// Appends the returned comment to that post, sets the row's
								// comment label to the new count, and only then clears the input,
								// so text remains in the box when no response arrives.
								circleLists
										.get(squaredAdapter.getCurrentCount())
										.getComments().add(comments);
								holder.tvComment
										.setText(""
												+ circleLists
														.get(squaredAdapter
																.getCurrentCount())
														.getComments().size());
								squaredAdapter.updateAdapter(circleLists);
								contentInput.setText("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 朋友圈 收藏
	 * 
	 * @param holder
	 * @param position
	 */
	@Override
	public void Collect(final ViewHolder holder, final int position) {
		// The dialog's positive button collects the post; the other button opens ReportActivity
		// with chatType 3 and the post id.
		ShowDialog.createMoreDialog(getActivity(), R.string.collect_log,
				R.string.report_user, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String buttonName) {
						super.setPositiveAction(buttonName);
						httpCollect(position);
					}

					@Override
					public void setOtherAction(String buttonName) {
						super.setOtherAction(buttonName);
						Bundle bundle = new Bundle();
						bundle.putInt("chatType", 3);
						bundle.putString("id",
								new StringBuilder(String.valueOf(circleLists
										.get(position).getId())).toString());
						Intent intent = dataManager.getIntent(getActivity(),
								ReportActivity.class.getName(), null, bundle);
						startActivityForResult(intent, 1);
					}
				});
	}

	/**
	 * 客户端收藏网络请求
	 * 
	 * @param position
	 */
	private void httpCollect(int position) {
		// Only shows a success toast when a response arrives; no local state changes.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("feed_id",
				new StringBuilder(String.valueOf(circleLists.get(position)
						.getId())).toString());
		volly.setProgress(true);
		volly.httpPost("/friends/feeds/favorites/add", params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						dataManager.showToast(getActivity(), null,
								R.string.collect_success);
					}
				});
	}

	/**
	 * 朋友圈 分享
	 * 
	 * @param holder
	 * @param position
	 */
	@Override
	public void Share(final ViewHolder holder, final int position) {
		String url = null;
		Link shareLink = circleLists.get(position).getSharedLink();
		String content = circleLists.get(position).getContent();
		// The image is the first picture's raw URL; without pictures, it is the link thumbnail if
		// that is non-empty, otherwise the launcher icon bitmap. The text falls back to the link
		// summary only when the post has no pictures and empty content.
		if (circleLists.get(position).getPictures().size() > 0) {
			url = circleLists.get(position).getPictures().get(0)
					.getRawPicAccessUrl();
		} else {
			if (shareLink != null
					&& shareLink.getSharedLinkThumbnail() != null
					&& !shareLink.getSharedLinkThumbnail().equals("")) {
				url = shareLink.getSharedLinkThumbnail();
			} else {
				bitmap = BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.ic_launcher);
			}
			if ((content == null || content.equals("")) && shareLink != null) {
				content = shareLink.getSharedLinkSummary();
			}
		}
		// Example: no pictures, a link with thumbnail T and summary S, and empty content share T
		// as the image, S as the text and the link's address as the target. When getLink returns
		// null, the target is the image URL or, for the bitmap case, a fixed site.
		if (url != null) {
			String mLink = getLink(circleLists.get(position));
			if (mLink == null) {
				mLink = url;
			}
			shareUtil.showDialog(getActivity(), url, content, mLink, content,
					null);
		} else {
			String mLink = getLink(circleLists.get(position));
			if (mLink == null) {
				mLink = "http://www.sample-site.example/";
			}
			shareUtil.showDialog(getActivity(), bitmap, content, mLink,
					content, null);
		}
	}

	/**
	 * Returns the shared link's address only when a shared link exists and its summary is
	 * non-null; otherwise it returns null and Share picks its fallback.
	 */
	private String getLink(Circle friend) {
		Link shareLink = friend.getSharedLink();
		String mLink = null;
		if (shareLink != null) {
			if (shareLink.getSharedLinkSummary() != null) {
				mLink = shareLink.getLink();
			}
		}
		return mLink;
	}

	/**
	 * 跳转到用户详情页
	 * 
	 * @param position
	 */
	@Override
	public void toPageDetail(int position) {
		// Passes the post's user as a Serializable extra to GolferDetailActivity.
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", circleLists.get(position).getUser());
		dataManager.toPageActivity(getActivity(),
				GolferDetailActivity.class.getName(), "", bundle);
	}

	/**
	 * 布局跳转处理
	 * 
	 * @param msg
	 */

	@Override
	protected void isHiddenView(Message msg) {
		super.isHiddenView(msg);
	}

	@Override
	protected void isShowView(Message msg) {
		super.isShowView(msg);
	}

	/**
	 * 布局变化监听
	 */
	private void initListener() {
		// login_layout must exist in the activity and be a ResizeLayout, or the cast fails.
		ResizeLayout layout = (ResizeLayout) getActivity().findViewById(
				R.id.login_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			private int maxBottom;

			@Override
			public void resetLayout(boolean changed, int left, int top, int right, int bottom) {
				if (bottom > maxBottom) {
					maxBottom = bottom;
				}
			}

			@Override
			public void onSizeChanged(int w, int h, int ow, int oh) {
				// Height changes smaller than height_65 are ignored; a larger shrink gives 5 and a
				// larger growth gives 4.
				int change;
				if (h < oh) {
					if (oh - h < getResources().getDimensionPixelOffset(
							R.dimen.height_65)) {
						return;
					}
					change = 5;
				} else {
					if (h - oh < getResources().getDimensionPixelOffset(
							R.dimen.height_65)) {
						return;
					}
					change = 4;
				}
				// lastSizeChange holds the last state sent, so the handler gets a message only when
				// the state flips, not on every resize.
				if (change != lastSizeChange) {
					lastSizeChange = change;
					dataManager.sendMesage(mHandler, change);
				}
			}
		});
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down anywhere hides the keyboard; returning false lets the touch still
				// reach the child views.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下时隐藏键盘
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 删除动态
	 */
	@Override
	public void Delete(ViewHolder holder, final int position) {
		// Delegates to the public delete, which asks for confirmation first.
		delete(position);
	}

	public void delete(final int position) {
		ShowDialog.createQuitDialog(getActivity(),
				new ShowDialogListener() {
					@Override
					public void setPositiveAction(String buttonName) {
						// The server is asked to remove the post only after the user confirms; on
						// response, the post is removed at the captured position and the adapter
						// is refreshed.
						super.setPositiveAction(buttonName);
						// 删除动态网络请求
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id",
								new StringBuilder(String.valueOf(circleLists
										.get(position).getId())).toString());
						volly.setProgress(true);
						volly.httpPost("/friends/feeds/remove", params,
								new DefaultListener() {
									@Override
									public void onResponse(JSONObject response) {
										super.onResponse(response);
										if (circleLists == null) {
											return;
										}
										circleLists.remove(position);
										squaredAdapter.updateAdapter(circleLists);
										dataManager.showToast(getActivity(),
												null, R.string.delete_success);
									}
								});
					}
				}, R.string.is_delete_log);
	}

	/**
	 * 举报用户刷新
	 */
	@Override
	protected void reportData(Intent data) {
		super.reportData(data);
		// Shows a report_success dialog whose button only closes it.
		ShowDialog.createMessageDialog(getActivity(),
				new ShowDialogListener() {
					@Override
					public void setPositiveAction(String buttonName) {
						super.setPositiveAction(buttonName);
					}
				}, R.string.report_success);
	}

	/**
	 * 跳到广告页面
	 */
	@Override
	public void toWeb(ViewHolder holder, int position) {
		// Passes the shared link's address and its summary as the title, so the post must have a
		// shared link.
		Bundle bundle = new Bundle();
		bundle.putString("link", circleLists.get(position).getSharedLink()
				.getLink());
		bundle.putString("title", circleLists.get(position).getSharedLink()
				.getSharedLinkSummary());
		Intent intent = dataManager.getIntent(getActivity(),
				AdvWebActivity.class.getName(), null, bundle);
		startActivityForResult(intent, 1);
	}

}
