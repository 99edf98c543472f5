/*
 * Shows the user's ball-bag change log as a paged, pull-to-refresh list, fetched from
 * /users/getGolfBagChangeLog ten rows at a time. loadData records the requested page in
 * pagePosition. Its response handler drops replies for any other page, clears the list on page 1,
 * appends the rows and advances pagePosition, so the next load-more asks for the following page.
 * The refresh flag, set from whether a full page of ten came back, gates onLoadMore. Tapping a row
 * that has a detail URL opens that URL in a web page titled with the adapter's status text. On
 * open, a pending bag-change flag in temp data is cleared and acknowledged to the background
 * service.
 */
package com.teldania.golf.transfer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.transfer.TransferLogAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.model.transfer.TransferLog;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @所要实现的功能：流水界面
 */
public class TransferLogActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {
	public static final String TAG = "TransferLogActivity";

	private RefreshListView mRefreshListView;
	// 布局适配器
	private TransferLogAdapter adapter;
	// 数据集合
	private ArrayList<TransferLog> lists;
	// 页码
	private int pagePosition;
	// 刷新
	private boolean refresh;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.circle_friend);
		// 必须在设置布局和初始化view之间
		initBar();
		// 初始化数据
		initData();
		// 初始化view
		initView();
		// 加载数据
		loadData(1, false);
		// 球包变动后通知服务已处理
		if (dataManager.readTempData("isBag").equals("true")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("isBag", "false");
			dataManager.saveTempData(params);
			toPush(dataManager.readTempData("bag_connection"), "GOLFBAGCHANGE");
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		lists = new ArrayList<TransferLog>();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		titleBar.setText(R.string.ball_bag_title_3);
		// Load-more stays off until a response returns a full page of ten rows.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(TransferLogActivity.this);
		adapter = new TransferLogAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(adapter);
		// 返回
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭
				getActivity().finish();
			}
		});
		// list item点击
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List item点击时
				Bundle bundle = null;
				// Row positions run one ahead of lists, so position 1 reads lists[0].
				TransferLog t = lists.get(position - 1);
				String cost = t.getCost();
				String type = t.getChangeType();
				String status = "";

				// A cost starting with "-" asks the adapter for the outgoing status text, and any
				// other cost asks for the incoming one; a null or empty cost leaves status as the
				// empty string.
				if (cost != null && cost.length() > 0) {
					// 负数
					if (cost.substring(0, 1).equals("-")) {
						status = adapter.getStatus(type, t, false);
					} else {
						status = adapter.getStatus(type, t, true);
					}
				}
				// 空
				if (t.getDetailUrl() == null || t.getDetailUrl().equals(""))
					;
				else {
					bundle = new Bundle();
					bundle.putString("link", t.getDetailUrl());
					// A null status from the adapter falls back to the red-package title, while an
					// empty status is used as it is.
					if (status == null)
						bundle.putString("title", getString(R.string.receive_red_package));
					else
						bundle.putString("title", status);
					dataManager.toPageActivity(getActivity(), AdvWebActivity.class.getName(), bundle);
				}
			}
		});
	}

	/**
	 * 向后台服务发送已处理消息
	 */
	private void toPush(String conversationId, String serverSignal) {
		// Serialises a Client marked HANDLED with fastjson and sends it through the application's
		// back-service binder, only when that service is present; a RemoteException is printed and
		// the message is not retried.
		Client baseClient = new Client();
		baseClient.setConversationID(conversationId);
		baseClient.setServerSignal(serverSignal);
		baseClient.setStatus("HANDLED");
		String client = JSON.toJSONString(baseClient);
		try {
			if (app != null && app.getiBackService() != null) {
				app.getiBackService().sendMessage(client);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * XListView刷新停止
	 */
	private void onLoad() {
		// Ends both the refresh and the load-more animations, whichever one started, and stamps
		// the header with the current time as HH:mm.
		if (mRefreshListView != null) {
			// 刷新
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param position
	 */
	private void loadData(final int position, boolean progress) {
		// Only the first load from onCreate resets the header; the pull actions pass true. The
		// flag does not control the loading dialog, which is always switched off here.
		if (!progress)
			mRefreshListView.resetHeader();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", position);
		params.put("count", 10);
		// Stored before the request so the response can tell whether it is still the latest one.
		pagePosition = position;
		volly.setProgress(false);
		volly.httpGet("/users/getGolfBagChangeLog", false, params, new DefaultListener() {

			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if (position != pagePosition)
					return;
				if (pagePosition == 1)
					lists.clear();
				try {
					String result = response.getString("result");
					// 解析json
					ArrayList<TransferLog> listemp = (ArrayList<TransferLog>) JSON.parseArray(result, TransferLog.class);
					// Fewer than ten rows marks the last page. With 7 rows, refresh becomes false
					// and load-more is hidden. With exactly 10 rows, the next page is allowed even
					// if it turns out empty.
					if (listemp.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(listemp);
					adapter.updateAdapter(lists);
					// After page 1 succeeds, pagePosition is 2, which is the page onLoadMore
					// requests next.
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on a parse failure, so the list does not stay in its
					// loading state.
					onLoad();
				}
			}

			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
			}

			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
			}
		});
	}

	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");

	}

	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// Ignored once a short page has been received; onRefresh restarts paging at page 1.
		if (refresh)
			loadData(pagePosition, true);
	}
}
