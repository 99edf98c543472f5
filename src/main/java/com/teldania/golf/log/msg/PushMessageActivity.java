/*
 * Shows the user's push notifications as a paged list fetched from the server, and lets the user
 * open, delete or clear them. On creation it first reports each unhandled conversation in
 * FragActivity.params as handled to a bound background service. It then builds the list and
 * requests page 1. Pull-to-refresh reloads page 1, and load-more asks for the next page only while
 * the previous page came back full. Tapping an item marks it read, both locally and on the server,
 * then dispatches on its news type to fetch the linked entity and open the matching screen.
 * Visible requests go through the shared volly; silent read marks go through the separate
 * markVolly.
 */
package com.teldania.golf.log.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.log.PushMessageAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.logmsg.PushMsg;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.near.NearFragActivity;
import com.teldania.golf.team.TeamBallDetailActivity;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.team.pay.TeamPayEditActivity;
import com.teldania.golf.team.pay.TeamPayLogActivity;
import com.teldania.golf.team.score.TeamScoreDetailActivity;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = PushMessageActivity.class.getSimpleName();

	/**
	 * Renders the same lists instance that the load and delete callbacks change; each change is
	 * followed by updateAdapter.
	 */
	private PushMessageAdapter adapter;
	private RefreshListView mRefreshListView;
	/**
	 * Separate request queue with its progress indicator off, so marking a message read never
	 * shows a progress dialog; it is stopped in onDestroy.
	 */
	private Volly markVolly;
	private int pagePosition;
	/**
	 * True when the last page returned exactly 10 items, meaning more pages may exist; onLoadMore
	 * does nothing while it is false.
	 */
	private boolean refresh;
	/**
	 * Messages loaded so far, in server order across all fetched pages; list-view positions are
	 * one higher than indexes here.
	 */
	private ArrayList<PushMsg> lists;
	private ImageView image;
	private TextView content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg);
		// initData must run before initView because the adapter is built around the lists it
		// creates. initView must run before loadData, which touches the list view and the
		// empty-state views.
		initBar();
		initData();
		initView();
		loadData(1, false);
	}

	private void initData() {
		markVolly = new Volly(getActivity(), dataManager);
		lists = new ArrayList<PushMsg>();
		// Walks every pending conversation and tells the background service it is handled, so
		// those notifications are cleared when this screen opens.
		Iterator<Map.Entry<String, WebClient>> iter = FragActivity.params
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, WebClient> entry = iter
					.next();
			WebClient value = entry.getValue();
			// Conversations already marked HANDLED are skipped, so reopening the screen sends
			// nothing for them again.
			if (value.getStatus().equals("HANDLED"))
				continue;
			if (toPush(value.getConversationID(), value.getServerSignal())) {
				// The entry is updated only when the service accepted the message, so a failed
				// send stays unhandled and is retried on the next visit. The update goes to the
				// entry found under the server signal.
				FragActivity.params.get(value.getServerSignal())
						.setUnhandledMsgCount(0);
				FragActivity.params.get(value.getServerSignal())
						.setStatus("HANDLED");
			}
		}
	}

	private void initView() {
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		mRefreshListView = (RefreshListView) getActivity().findViewById(
				R.id.listView);
		mRefreshListView.setPullLoadEnable(false); // 设置是否可以加载
		mRefreshListView.setXListViewListener(this);
		adapter = new PushMessageAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(adapter);
		titleBar.setText(R.string.push_msg);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toFinishActivityResult(getActivity());
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one higher than the index in lists, so every lookup
				// subtracts 1; for example, a tap at position 1 reads lists[0].
				String newsType = lists.get(position - 1).getNewsType();
				// A null type becomes empty so the equals calls below cannot throw; such an item
				// falls through to the shared-link branch.
				if (newsType == null) newsType = "";
				int entityId = lists.get(position - 1).getEntityId();
				ImageView img = (ImageView) view.findViewById(R.id.tvDash);
				// The read state is set locally before the server call, so the dot disappears at
				// once even if the mark request fails.
				img.setVisibility(View.INVISIBLE);
				lists.get(position - 1).setNewsStatus("READ");
				setMark(lists.get(position - 1).getId(), view);// 消息已读
				if (newsType.equals("PUBLICFEED")) {// 圈消息
					loadDataDetail(position - 1);
				} else if (newsType.equals("WEIBO_COURSE")) {// 点赞球场
					loadCourseData(entityId);
				} else if (newsType.equals("TEAM_CHARGE_RECHARGE") || newsType.equals("TEAM_CHARGE_CREATE")) {// 收费创建或充值
					loadChargeData(entityId);
				} else if (newsType.equals("TEAM_CHARGE_MODIFY_STATUS")) {// 收费状态
					loadChargeLogData(entityId);
				} else if (newsType.equals("TEAM_QUIT")
						|| newsType.equals("TEAM_FRIEND_FEED")
						|| newsType.equals("TEAM_EVENT_INVITATION_ACCEPT")
						|| newsType.equals("TEAM_INVITATION_ACCEPT")
						|| newsType.equals("TEAM_INVITATION_ADD")) {// 球队成员也接受时，退出球队，新增球队成员
					loadTeamData(entityId);
				} else if (newsType.equals("TEAM_EVENT_INVITATION_ADD") || newsType.equals("EVENT_INVITATION_ACCEPT") || newsType.equals("EVENT_INVITATION_ADD")) {// 邀请队员参加活动
					loadTeamActData(entityId);
				} else if (newsType.equals("EVENT_UPLOAD_ACHIEVEMENT")) {// 活动成绩公布
					loadTeamScoreData(entityId);
				} else {
					// Types not matched above open a web page only when a shared link with a
					// non-null URL is present; otherwise the tap only marks the item read.
					if (lists.get(position - 1).getSharedLink() != null && lists.get(position - 1).getSharedLink().getLink() != null) {
						Bundle bundle = new Bundle();
						bundle.putString("link", lists.get(position - 1)
								.getSharedLink().getLink());
						bundle.putString("title", getString(R.string.receive_red_package));
						dataManager.toPageActivity(getActivity(),
								AdvWebActivity.class.getName(), bundle);
					}
				}
			}
		});
		// 长按删除消息
		mRefreshListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press, so the normal item click does
						// not fire as well.
						showDeleteDialog(position);
						return true;
					}
				});
		// 清除
				titleComplete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowDialog.createQuitDialog(getActivity(),
								new ShowDialogListener() {
									public void setPositiveAction(String name) {
										super.setPositiveAction(name);
										// Clearing only empties the local list and sends no
										// request, so a later refresh reloads the messages from
										// the server.
										lists.clear();
										adapter.updateAdapter(lists);
									}
								}, R.string.is_log_msg_clear);
					}
				});
	}

	private void showDeleteDialog(final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// position is the raw list-view position; the index correction happens here and
				// again in setDelete.
				int msgId = lists.get(position - 1).getId();
				setDelete(msgId, position);
			}
		}, R.string.is_delete_push_msg);
	}

	private void setDelete(int msgId, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bulletins[0].id", msgId + "");
		volly.setProgress(true);
		volly.httpPost("/news/remove", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					boolean result = response.getBoolean("result");
					// The row is removed only when the server reports success, so a failed delete
					// leaves the list unchanged.
					if (result) {
						lists.remove(position - 1);
						adapter.updateAdapter(lists);
						dataManager.showToast(getActivity(),
								null, R.string.delete_success);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setMark(int msgId, final View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bulletins[0].id", msgId + "");
		// The response is ignored; the item was already marked READ locally by the click handler.
		params.put("bulletins[0].readStatus", "READ");
		markVolly.setProgress(false);
		markVolly.httpPost("/news/mark", params, new DefaultListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
			}
		});
	}

	/* 球队比赛成绩 */
	private void loadTeamScoreData(int actId) {
		// Fetches the activity by id, parses the result into a TeamBall, and opens its score
		// detail under the "act" key.
		HttpRequest.getBallDetail(getActivity(), dataManager, volly,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String result = response.getString("result");
							TeamBall teamBall = JSON.parseObject(result,
									TeamBall.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("act", teamBall);
							dataManager
									.toPageActivity(getActivity(),
											TeamScoreDetailActivity.class
													.getName(), bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, actId + "");
	}

	/* 球队活动 */
	private void loadTeamActData(int actId) {
		// Makes no request: a TeamBall carrying only the id is passed under the "near" key, and
		// the detail screen is left to load the rest.
		Bundle bundle = new Bundle();
		TeamBall teamBall = new TeamBall();
		teamBall.setId(actId);
		bundle.putSerializable("near", teamBall);
		dataManager
				.toPageActivityResult(getActivity(),
						TeamBallDetailActivity.class
								.getName(), null, bundle);
	}

	/* 球队资料 */
	private void loadTeamData(int teamId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		volly.setProgress(true);
		String url = "/team/loadTeam";
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Team team = JSON.parseObject(result, Team.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("team", team);
					Intent intent = dataManager.getIntent(getActivity(),
							TeamIndexActivity.class.getName(), "", bundle);
					// Request code 1 is used; this activity does not override onActivityResult, so
					// the result is handled by whatever the base class does.
					startActivityForResult(intent, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* 收费状态 */
	private void loadChargeLogData(int chargeId) {
		// Like loadTeamActData, this passes a TeamPay holding only its id and makes no request.
		TeamPay teamPay = new TeamPay();
		teamPay.setId(chargeId);
		Bundle bundle = new Bundle();
		bundle.putSerializable("teamPay", teamPay);
		dataManager.toPageActivity(getActivity(),
				TeamPayLogActivity.class.getName(), bundle);
	}

	/* 创建计费规则 */
	private void loadChargeData(int chargeId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("chargeId", chargeId);
		volly.setProgress(true);
		String url = "/team/charge-detail-load";
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				String result = null;
				try {
					result = response.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
					// When "result" is missing the method returns early, so no screen opens.
					return;
				}
				TeamPay teamPay = JSON.parseObject(result, TeamPay.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("charge", teamPay);
				dataManager.toPageActivityResult(getActivity(),
						TeamPayEditActivity.class.getName(), null, bundle);
			}
		});
	}

	private void loadData(final int page, boolean isRefresh) {
		if (!isRefresh) {
			// Only the initial load resets the header; refresh and load-more pass true because the
			// list view is already showing its own indicator.
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("count", 10);
		// pagePosition is the page last requested. A successful response sets it to the page after
		// the one it answers, so the next load-more asks for the following page. For example,
		// after page 1 loads it becomes 2.
		pagePosition = page;
		volly.setProgress(false);
		volly.httpGet("/news/allList", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Page 1 clears the list inside the callback rather than before the request, so
				// the old items stay visible until fresh data arrives.
				if (page == 1)
					lists.clear();
				try {
					String result = response.getString("result");
					ArrayList<PushMsg> list = (ArrayList<PushMsg>) JSON
							.parseArray(result, PushMsg.class);
					// The empty state appears only when this batch and everything already loaded
					// are both empty; an empty later page keeps the existing rows.
					if (list.size() == 0 && lists.size() == 0) {
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_act_tip);
					} else {
						image.setImageDrawable(null);
						content.setText("");
					}

					// A page with fewer than the 10 requested items is treated as the last one.
					// For example, 7 items sets refresh false and turns off pull-to-load.
					if (list.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(list);
					adapter.updateAdapter(lists);
					// Reached only after a successful parse; on a JSONException pagePosition keeps
					// the requested page, so the next load-more retries that page.
					pagePosition = page + 1;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// onLoad runs in finally and in both error callbacks, so the refresh and
					// load-more indicators stop whatever the outcome.
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad(); // 这个类设置加载某一页完成，即刷新listview
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				onLoad(); // 这个类设置加载某一页完成，即刷新listview
			}
		});
	}

	/**
	 * position is already an index into lists; the click handler subtracted 1 before calling this
	 * method.
	 */
	private void loadDataDetail(int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/news/public/" + lists.get(position).getEntityId();
		volly.setProgress(true);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Circle circle = JSON.parseObject(result, Circle.class);
					Bundle bundle = new Bundle();
					bundle.putString("username", getString(R.string.app_guanfang));
					bundle.putSerializable("circle", circle);
					dataManager.toPageActivity(getActivity(),
							MyDynamicActivity.class.getName(), "logmsg",
							bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* 球场点赞 */
	private void loadCourseData(int nearId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The course is requested in the language dataManager reports, so its details come back
		// localized.
		params.put("language", dataManager.getLoc());
		volly.setProgress(true);
		String url = "/golfcourse/" + nearId;
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Near near = JSON.parseObject(result, Near.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near);
					dataManager.toPageActivityResult(getActivity(),
							NearFragActivity.class.getName(), "",
							bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean toPush(String connection, String serverSignal) {
		// Builds a HANDLED status message for one conversation and sends it as JSON to the
		// background service. It returns false when the app or service is null, when the service
		// rejects the message, or on a RemoteException.
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if (app != null && app.getiBackService() != null) {
				if (app.getiBackService().sendMessage(JSON.toJSONString(web))) {
					Log.i("log", JSON.toJSONString(web));
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("isIndex", "false");
					params.put("indexSize", "0");
					// After a successful send, the saved temp data resets isIndex to "false" and
					// indexSize to "0".
					dataManager.saveTempData(params);
					return true;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Null-checked because request callbacks call this method too. It stops both the refresh and
	 * load-more indicators and stamps the header with the current HH:mm.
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
		// Stops the read-mark queue so its callbacks do not run after the activity is gone.
		if (markVolly != null)
			markVolly.stop();
	}

	@Override
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			// pagePosition already points past the last page loaded; for example, after page 2 it
			// asks for page 3.
			loadData(pagePosition, true);
		}
	}

}
