/*
 * Shows a paged list of circle posts in one of four modes, picked by the launching intent's
 * action. With no action it shows the user read from temp data, with an editable cover and avatar
 * and a camera button for posting. "collect" shows favourites, "logmsg" shows one post passed in
 * the extras, and any other action shows another user's posts titled by that action. onCreate runs
 * initData, initView (which reads the action and user fields) and initListener, then loads page 1.
 * Responses fill friendLists, which SquaredDynamicAdapter renders and the CommentListener
 * callbacks index by position. pagePosition and refresh are shared by the loaders and onLoadMore
 * to step through pages of five.
 */
package com.teldania.golf.circlefriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.teldania.golf.base.HeadActivity;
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
import com.teldania.golf.me.MeCollectDetailActivity;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Comments;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.User;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener, CommentListener {

	public static final String TAG = "MyDynamicActivity";
	/**
	 * Launching intent's action, set in initView; null, "collect", "logmsg" or any other value
	 * selects the title, the endpoint, refresh and delete behaviour, and whether the header images
	 * can be edited.
	 */
	private String action = null;

	private ImageView ivCover, ivUserphoto;
	private TextView tvUsername;
	private RefreshListView mRefreshListView;
	/**
	 * Backing list handed to the adapter at construction; adapter positions index straight into
	 * it, so every append or removal here is followed by updateAdapter. Set to null in onDestroy.
	 */
	private ArrayList<Circle> friendLists;
	private SquaredDynamicAdapter myDynamicAdapter;
	/**
	 * True when the last page came back full (five items); onLoadMore requests nothing while it is
	 * false.
	 */
	private boolean refresh = true;
	private String url, bgUrl, userId, userName;

	/**
	 * Page number the next load-more asks for.
	 */
	private int pagePosition;

	private TextView topHeight;

	private RelativeLayout contentInputLayout;
	private EditText contentInput;
	private TextView contentSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend);
		initBar();
		initData();
		initView();
		initListener();
		
		// action is only read inside initView, so this branch must come after it; "logmsg" shows
		// the post from the extras with no network request, building its like text locally.
		if (action != null && action.equals("collect")) {
			loadCollectData(1, false);
		} else if(action != null && action.equals("logmsg")) {
			Circle circle = (Circle) this.getIntent().getExtras().get("circle");
			friendLists.add(circle);
			setLikeContent(friendLists);
		}else {
			loadData(1, false);
		}
	}

	/**
	 * Must run before initView, because the adapter created there is constructed with friendLists.
	 */
	private void initData() {
		friendLists = new ArrayList<Circle>();
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
	}

	private void initView() {
		topHeight = (TextView) getActivity().findViewById(R.id.top_height);
		contentInputLayout = (RelativeLayout) getActivity().findViewById(
				R.id.content_input_layout);
		contentInput = (EditText) getActivity().findViewById(R.id.content_input);
		contentSend = (TextView) getActivity().findViewById(
				R.id.content_send);
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		action = this.getIntent().getAction();
		View headView = LayoutInflater.from(this).inflate(
				R.layout.circle_header, null);
		mRefreshListView.addHeaderView(headView);
		RelativeLayout rl = (RelativeLayout) headView.findViewById(R.id.main);
		ivCover = (ImageView) headView.findViewById(R.id.iv_cover);
		ivUserphoto = (ImageView) headView.findViewById(R.id.iv_userphoto);
		tvUsername = (TextView) headView.findViewById(R.id.tv_username);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		topHeight.setVisibility(View.GONE);
		// Null action reads the user from temp data and shows the camera icon; "collect" reads the
		// same temp data; any other action takes id (an int turned into a string), avatar, cover
		// and name from the extras.
		if (action == null) {
			url = dataManager.readTempData("url");
			bgUrl = dataManager.readTempData("bg_url");
			userId = dataManager.readTempData("id");
			userName = dataManager.readTempData("username");
			titleBar.setText(R.string.my_dynamic);
			titleComplete.setVisibility(View.VISIBLE);
			dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		} else if (action.equals("collect")) {
			url = dataManager.readTempData("url");
			bgUrl = dataManager.readTempData("bg_url");
			userId = dataManager.readTempData("id");
			userName= dataManager.readTempData("username");
			titleBar.setText(R.string.me_collect);
		} else if(action.equals("logmsg")) {
			topHeight.setVisibility(View.INVISIBLE);
			mRefreshListView.setPullRefreshEnable(false);
			userName = this.getIntent().getExtras().getString("username");
			// "logmsg" drops the header and pull-refresh so only the passed post shows; onLoad
			// stops any running indicator.
			mRefreshListView.removeHeaderView(headView);
			titleBar.setText(R.string.log_msg_detail);
			onLoad();
		}else {
			userId = getIntent().getExtras().getInt("id") + "";
			url = getIntent().getExtras().getString("url");
			bgUrl = this.getIntent().getExtras().getString("bg_url");
			userName = this.getIntent().getExtras().getString("username");
			titleBar.setText(action);
		}

		// Relies on url, bgUrl and userName from the branch above; in "logmsg" mode url and bgUrl
		// stay null, so defaults are set on header views that were removed.
		overLoadData();
		myDynamicAdapter = new SquaredDynamicAdapter(this, dataManager,
				friendLists, contentSend);
		myDynamicAdapter.setAction(action);
		myDynamicAdapter.setParam(contentInputLayout, contentInput);
		myDynamicAdapter.setListener(this);
		mRefreshListView.setAdapter(myDynamicAdapter);

		// Only visible in the null-action mode; clears the linked lists before opening the add
		// screen with request code 1, and the result returns through the base class hooks below.
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.getLinkedLists().clear();
				Intent intent = dataManager.getIntent(getActivity(),
						TeamFriendAddActivity.class.getName(), null, null);
				startActivityForResult(intent, 1);
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(MyDynamicActivity.this.getActivity());
				finish();
			}
		});

		ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cover and avatar are editable only in the own-feed mode; both dialogs open
				// LoadActivity or SelectSignleImageActivity, differing only in the extra passed
				// ("1"/"2" to the picker, null/"5" to LoadActivity).
				if (action == null) {
					new ShowCameraOrAlbumPw(getActivity(), R.string.edit_bg,
							ivCover, new ShowDialogListener() {
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									Intent intent = dataManager.getIntent(
											getActivity(),
											LoadActivity.class.getName(), null,
											null);
									startActivityForResult(intent, 1);
								};

								public void setOnCancelAction(String name) {
									super.setOnCancelAction(name);
								};

								public void setOtherAction(String name) {
									super.setOtherAction(name);
									Intent intent = dataManager
											.getIntent(
													getActivity(),
													SelectSignleImageActivity.class
															.getName(), "1",
													null);
									startActivityForResult(intent, 1);
								};
							});
				}
			}
		});

		ivUserphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action == null) {
					new ShowCameraOrAlbumPw(getActivity(), R.string.edit_head,
							ivUserphoto, new ShowDialogListener() {
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									Intent intent = dataManager.getIntent(
											getActivity(),
											LoadActivity.class.getName(), "5",
											null);
									startActivityForResult(intent, 1);
								};

								public void setOnCancelAction(String name) {
									super.setOnCancelAction(name);
								};

								public void setOtherAction(String name) {
									super.setOtherAction(name);
									Intent intent = dataManager
											.getIntent(
													getActivity(),
													SelectSignleImageActivity.class
															.getName(), "2",
													null);
									startActivityForResult(intent, 1);
								};
							});
				}
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item clicks do nothing outside the favourites mode.
				if (action != null && action.equals("collect")) {
					dataManager.toPageActivity(MyDynamicActivity.this,
							MeCollectDetailActivity.class.getName());
				}
			}
		});

		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				// Runs 100 ms after the focus change; position + 1 skips the header view at index
				// 0, then the list scrolls a further 250 px with no animation time so the post
				// stays above the keyboard.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("log", "onFocusChange=" + hasFocus);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.showSoftInput(contentInput, 0);
							int position = myDynamicAdapter.getCurrentPostition();
							mRefreshListView.setSelection(position + 1);
							mRefreshListView.smoothScrollBy(250, 0);
						}
					}
				}, 100);
			}
		});

		// Here the send view only hides the keyboard and input bar; the same view is also passed
		// to the adapter.
		contentSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(MyDynamicActivity.this.getActivity());
				contentInput.clearFocus();
				contentInputLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Null or empty addresses fall back to the bundled images; the cover is loaded through
	 * bgLoader sized to the device width.
	 */
	private void overLoadData() {
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, ivUserphoto);
		} else {
			ivUserphoto.setImageResource(R.drawable.head_default);
		}

		if (bgUrl != null && !bgUrl.equals("")) {
			bgLoader.DisplayImage(bgUrl, ivCover,
					dataManager.getDeviceWidth(getActivity()));
		} else {
			ivCover.setImageResource(R.drawable.headbg_my);// 默认图片
		}
		tvUsername.setText(userName);
	}

	/**
	 * isRefresh is false for first loads and reloads, which reset the list header; pull-to-refresh
	 * and load-more pass true. Five posts are asked for per page.
	 */
	private void loadData(int page, final boolean isRefresh) {
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("target_user_id", userId);
		map.put("page", page);
		map.put("count", 5);
		// Records the requested page. The callback sets it to the page after the one it got, so
		// onLoadMore asks for the next page.
		pagePosition = page;

		volly.setProgress(false);
		volly.httpGet("/friends/feeds", false, map, new DefaultListener() {

			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				try {
					// mRefreshListView is nulled in onDestroy, so a response arriving after
					// destroy stops here; the finally block still runs onLoad, which checks for
					// null.
					if (mRefreshListView == null) {
						return;
					}
					// Page 1 replaces the list, later pages append: pulling to refresh with ten
					// posts shown clears them and shows the five returned.
					if (page == 1) {
						friendLists.clear();
					}

					String result = arg0.getString("result");
					ArrayList<Circle> list = (ArrayList<Circle>) JSON
							.parseArray(result, Circle.class);
					// A short page marks the end: if page 2 returns 3 posts, load-more is disabled
					// and refresh becomes false.
					if (list.size() < 5) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}

					setLikeContent(list);

					friendLists.addAll(list);
					myDynamicAdapter.updateAdapter(friendLists);
					pagePosition = page + 1;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode arg0) {
				super.onError(arg0);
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
	 * Same flow as loadData against the favourites endpoint; no target user is sent, so the server
	 * picks whose favourites to return.
	 */
	private void loadCollectData(int page, final boolean isRefresh) {
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("count", 5);
		pagePosition = page;

		volly.setProgress(false);
		volly.httpGet("/friends/feeds/favorites", false, map,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject arg0) {
						super.onResponse(arg0);
						try {
							if (mRefreshListView == null) {
								return;
							}
							if (page == 1) {
								friendLists.clear();
							}
							String result = arg0.getString("result");
							ArrayList<Circle> list = (ArrayList<Circle>) JSON
									.parseArray(result, Circle.class);
							if (list.size() < 5) {
								refresh = false;
								mRefreshListView.setPullLoadEnable(false);
							} else {
								refresh = true;
								mRefreshListView.setPullLoadEnable(true);
							}

							setLikeContent(list);

							friendLists.addAll(list);
							myDynamicAdapter.updateAdapter(friendLists);
							pagePosition = page + 1;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							onLoad();
						}
					}

					@Override
					public void onError(ErrorCode arg0) {
						super.onError(arg0);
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
	 * For each post with likes, joins the likers' remark names twice: with "、" after each name for
	 * display, and with the marker "^'、'^" after each for the split form. Likers A and B give
	 * "A、B、" and "A^'、'^B^'、'^". Posts with no likes keep their existing values.
	 */
	private void setLikeContent(ArrayList<Circle> list) {
		for (int i = 0; i < list.size(); i++) {
			Circle bean = list.get(i);
			if (bean.getLikeList().size() > 0) {
				StringBuffer sb = new StringBuffer();
				StringBuffer sb1 = new StringBuffer();
				for (int j = 0; j < bean.getLikeList().size(); j++) {
					User user = bean.getLikeList().get(j).getUser();
					sb.append(user.getRemarkName());
					sb1.append(user.getRemarkName());
					sb.append("、");
					sb1.append("^'、'^");
				}
				String content = sb.toString();
				String spliteContent = sb1.toString();
				bean.setLikeContent(content);
				bean.setLikeSplitContent(spliteContent);
			}
		}
	}
	
	/**
	 * Only in "logmsg" mode, saves "isLogThread" = "true" to temp data after a like or comment
	 * succeeds.
	 */
	private void isRefresh() {
		if (action != null && action.equals("logmsg")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("isLogThread", "true");
			dataManager.saveTempData(map);
		}

	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the time as HH:mm; guarded
	 * because the list view is null after onDestroy.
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
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// An action of "head" means the avatar changed; anything else (also none, as after a
			// new post) reloads the cover. Both read the new address from temp data.
			if ("head".equals(data.getAction())) {
				ImageLoader.getInstance().displayImage(
						dataManager.readTempData("url"), ivUserphoto);
			} else {
				bgLoader.DisplayImage(dataManager.readTempData("bg_url"),
						ivCover, dataManager.getDeviceWidth(getActivity()));
			}
		}
		loadData(1, false);
	}

	@Override
	protected void updateResultData(Intent arg0) {
		super.updateResultData(arg0);
		// Reloads page 1 of the feed that matches the current mode.
		if (action != null && action.equals("collect")) {
			loadCollectData(1, false);
		} else {
			loadData(1, false);
		}
	}

	@Override
	protected void finishData(Intent arg0) {
		super.finishData(arg0);
		if (action != null && action.equals("collect")) {
			loadCollectData(1, false);
		} else {
			loadData(1, false);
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

	/**
	 * After the base handling, passes the result to the share SSO handler registered for this
	 * request code, if there is one.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Clears images and nulls the views and list so late callbacks find null; the bitmap
		// created in Share is recycled if still live.
		ivCover.setImageResource(0);
		ivUserphoto.setImageResource(0);
		ivCover.destroyDrawingCache();
		ivUserphoto.destroyDrawingCache();

		ivCover = null;
		ivUserphoto = null;
		contentInputLayout = null;
		contentInput = null;
		contentSend.destroyDrawingCache();
		contentSend = null;

		tvUsername = null;
		mRefreshListView = null;
		friendLists = null;
		myDynamicAdapter = null;

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Launcher icon decoded in Share when a post has neither a picture nor a link thumbnail.
	 */
	private Bitmap bitmap;

	private ShareUtil shareUtil;

	@Override
	public void onRefresh() {
		if (action != null && action.equals("collect")) {
			loadCollectData(1, true);
		} else {
			if (action == null || !action.equals("logmsg")) {
				loadData(1, true);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			if (action != null && action.equals("collect")) {
				loadCollectData(pagePosition, true);
			} else {
				loadData(pagePosition, true);
			}
		}
	}

	@Override
	public void Zan(final ViewHolder holder, final int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("feed_id", friendLists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/feeds/like", map, new DefaultListener() {

			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				isRefresh();
				Circle likedCircle = null;
				try {
					String result = arg0.getString("result");
					likedCircle = JSON.parseObject(result, Circle.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (likedCircle == null) {
					return;
				}
				int pDataCount = likedCircle.getLikesCount();
				int oDataCount = friendLists.get(position).getLikesCount();

				if (pDataCount != oDataCount) {
					dataManager.showToast(R.string.ready_success);
					friendLists.get(position).setLikesCount(pDataCount);
					friendLists.get(position).setLikeList(likedCircle.getLikeList());

					StringBuffer sb = new StringBuffer();
					StringBuffer sb1 = new StringBuffer();
					for (int j = 0; j < likedCircle.getLikeList().size(); j++) {
						User user = likedCircle.getLikeList().get(j).getUser();
						sb.append(user.getRemarkName());
						sb1.append(user.getRemarkName());
						sb.append("、");
						sb1.append("^'、'^");
					}
					String content = sb.toString();
					String spliteContent = sb1.toString();
					friendLists.get(position).setLikeContent(content);
					friendLists.get(position)
							.setLikeSplitContent(spliteContent);
					myDynamicAdapter.updateAdapter(friendLists);
				} else {
					dataManager.showToast(R.string.ready_zan);
				}
			}
		});

	}

	@Override
	public void Comment(final ViewHolder holder, final int position) {
		AppUtil.hideInputKeyboard(this.getActivity());
		contentInput.clearFocus();
		contentInputLayout.setVisibility(View.GONE);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("feed_id",
				friendLists.get(myDynamicAdapter.getCurrentCount()).getId()
						+ "");
		map.put("content", contentInput.getText().toString());
		volly.setProgress(true);
		volly.httpPost("/friends/feeds/comment", map, new DefaultListener() {

			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				isRefresh();
				try {
					String result = arg0.getString("result");
					Comments comment = new Comments();
					comment = JSON.parseObject(result, Comments.class);

					friendLists.get(myDynamicAdapter.getCurrentCount())
							.getComments().add(comment);
					holder.tvComment.setText(friendLists
							.get(myDynamicAdapter.getCurrentCount())
							.getComments().size()
							+ "");
					myDynamicAdapter.updateAdapter(friendLists);
					contentInput.setText("");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void Collect(final ViewHolder holder, final int position) {
		// Two-choice dialog: favourite the post, or report it through ReportActivity with chatType
		// 3 and the post id; the report result arrives in reportData.
		ShowDialog.createMoreDialog(getActivity(), R.string.collect_log,
				R.string.report_user, new ShowDialogListener() {

					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						httpCollect(position);
					};

					public void setOtherAction(String name) {
						super.setOtherAction(name);
						Bundle bundle = new Bundle();
						bundle.putInt("chatType", 3);
						bundle.putString("id",
								friendLists.get(position).getId() + "");
						dataManager.toPageActivityResult(getActivity(),
								ReportActivity.class.getName(), null, bundle);
					}
				});
	}

	/**
	 * Success only shows a toast; friendLists is not changed.
	 */
	private void httpCollect(int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("feed_id", friendLists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/feeds/favorites/add", map, new DefaultListener() {

			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				dataManager.showToast(getActivity(), null,
						R.string.collect_success);
			}
		});

	}

	/**
	 * Image source order: the first picture's raw address, then the link thumbnail, else the
	 * launcher bitmap. Empty text is replaced by the link summary only when the post has no
	 * pictures. The share target is getLink's result, falling back to the image address or, in the
	 * bitmap case, a fixed site address.
	 */
	@Override
	public void Share(ViewHolder holder, int position) {
		String url = null;
		Link link = friendLists.get(position).getSharedLink();
		String content = friendLists.get(position).getContent();
		if (friendLists.get(position).getPictures().size() > 0) {
			url = friendLists.get(position).getPictures().get(0)
					.getRawPicAccessUrl();
		} else {
			if (link != null
					&& link.getSharedLinkThumbnail() != null
					&& !link.getSharedLinkThumbnail().equals("")) {
				url = link.getSharedLinkThumbnail();
			} else {
				bitmap = BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.ic_launcher);
			}

			if ((content == null || content.equals("")) && link != null) {
				content = link.getSharedLinkSummary();
			}
		}

		if (url != null) {
			String imageUrl = getLink(friendLists.get(position));
			if (imageUrl == null) {
				imageUrl = url;
			}
			shareUtil.showDialog(getActivity(), url, content, imageUrl, content,
					null);
		} else {
			String imageUrl = getLink(friendLists.get(position));
			if (imageUrl == null) {
				imageUrl = "http://www.teeshare.example/";
			}

			shareUtil.showDialog(getActivity(), bitmap, content, imageUrl,
					content, null);
		}
	}

	/**
	 * Returns the shared link only when the link and its summary are both non-null, otherwise
	 * null.
	 */
	private String getLink(Circle friend) {
		Link link = friend.getSharedLink();
		String url = null;
		if (link != null && link.getSharedLinkSummary() != null) {
			url = link.getLink();
		}
		return url;
	}

	@Override
	public void toPageDetail(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", friendLists.get(position).getUser());
		dataManager.toPageActivity(getActivity(),
				GolferDetailActivity.class.getName(), "", bundle);
	}

	/**
	 * A touch-down anywhere on the root layout hides the keyboard; returning false lets the touch
	 * reach the views below.
	 */
	private void initListener() {
		ResizeLayout loginLayout = (ResizeLayout) getActivity().findViewById(
				R.id.login_layout);
	
		loginLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(MyDynamicActivity.this.getActivity());
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void Delete(ViewHolder holder, final int position) {
		final String url;
		final HashMap<String, String> map = new HashMap<String, String>();

		if (action != null && action.equals("collect")) {
			map.put("feed_id", friendLists.get(position).getId() + "");
			url = "/friends/feeds/favorites/remove";
		} else {
			map.put("id", friendLists.get(position).getId() + "");
			url = "/friends/feeds/remove";
		}

		delete(url, map, position);

	}

	/**
	 * The request is sent only after the user confirms; on success the item at position is
	 * removed, using the position captured when the dialog opened.
	 */
	private void delete(final String url, final HashMap<String, String> map,
			final int position) {

		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				volly.setProgress(true);
				volly.httpPost(url, map, new DefaultListener() {
					@Override
					public void onResponse(JSONObject arg0) {
						super.onResponse(arg0);
						friendLists.remove(position);
						myDynamicAdapter.updateAdapter(friendLists);
						dataManager.showToast(getActivity(), null,
								R.string.delete_success);
					}
				});
			}
		}, R.string.is_delete_log);
	}

	@Override
	protected void reportData(Intent arg0) {
		super.reportData(arg0);
		ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
			}
		}, R.string.report_success);
	}

	@Override
	public void toWeb(ViewHolder holder, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("link", friendLists.get(position).getSharedLink()
				.getLink());
		bundle.putString("title", friendLists.get(position).getSharedLink()
				.getSharedLinkSummary());
		dataManager.toPageActivityResult(this.getActivity(),
				AdvWebActivity.class.getName(), null, bundle);

	}
}
