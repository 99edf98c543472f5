/*
 * Fetches friend groups from /friends/sublist and shows them in a pull-to-refresh list with a
 * search box that filters by title. onCreate sets up the bar, creates the backing list, wires the
 * views and only then loads, so lists and the adapter exist before any response arrives. Each
 * response replaces lists and reaches the adapter through filterData with the current search text,
 * so a reload keeps the filter applied. Tapping a group opens GolferListActivity with a "title,id"
 * action string, the add icon opens MyGroupAddActivity, and refreshData reloads the list.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.GolferGroupAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.MyGroupAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Group;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主页分组列表展示
 * 
 */
public class GolferGroupActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "GolferGroupActivity";

	/**
	 * Full, unfiltered group list from the last response; it is reassigned on every successful
	 * load rather than only mutated.
	 */
	private ArrayList<Group> lists;
	private GolferGroupAdapter golferGroupAdapter;
	private EditText golferSearch;
	private RefreshListView mRefreshListView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_group);
		initBar();
		initData();
		initView();
		loadData(false);
	}

	private void initData() {
		// 当前分组列表对象集合
		lists = new ArrayList<Group>();
	}

	private void initView() {

		golferSearch = (EditText) findViewById(R.id.filter_edit);
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		// 获取从前台传过来的标题栏
		String action = getIntent().getAction();
		// An action of "1" selects the built-in group title; any other action is shown as the
		// title text itself.
		if (action != null && action.equals("1")) {
			titleBar.setText(R.string.golf_group);
		} else {
			titleBar.setText(action);
		}
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add);

		// 禁用上拉加载更多
		mRefreshListView.setPullLoadEnable(false);
		// 设置 下拉刷新 上拉加载的事件监听器
		mRefreshListView.setXListViewListener(this);
		// 实例化球友分组适配器
		golferGroupAdapter = new GolferGroupAdapter(this, dataManager);
		// 传递参数
		golferGroupAdapter.setParam(lists);
		// 设置数据源
		mRefreshListView.setAdapter(golferGroupAdapter);

		// 返回按钮 单击事件监听器
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加按钮  单击事件监听器
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(GolferGroupActivity.this,
						MyGroupAddActivity.class.getName());
			}
		});
		// 分组列表 的监听器
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the adapter index, so position 1 selects the
				// first group; title and id are joined as, e.g., "Team,7", which
				// GolferListActivity splits on the comma into its title and the id for its
				// request.
				String action = golferGroupAdapter.getLists().get(position - 1)
						.getTitle()
						+ ","
						+ golferGroupAdapter.getLists().get(position - 1)
								.getId();
				dataManager.toPageActivityResult(GolferGroupActivity.this,
						GolferListActivity.class.getName(), action);
			}
		});

		golferSearch.addTextChangedListener(new TextWatcher() {

			// Filtering runs on every keystroke with the lowercased text, and filterData
			// lowercases titles too, so matching ignores case.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据输入的文本进行过滤显示的数据
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 停止刷新和加载, 设置刷新时间
	 */
	private void onLoad() {
		// Ends both the refresh and load-more indicators and stamps the current time as HH:mm,
		// e.g. 14:05; it runs after success, parse failure and both error callbacks, so the header
		// does not stay spinning.
		if (mRefreshListView != null) {
			// 停止刷新
			mRefreshListView.stopRefresh();
			// 停止加载数据
			mRefreshListView.stopLoadMore();
			// 设置刷新时间
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	/**
	 * 网络请求获取界面是数据
	 * 
	 * @param isRefresh
	 */
	private void loadData(boolean isRefresh) {
		// Only loads not started by a pull (first open and refreshData) reset the header;
		// onRefresh passes true and leaves the header as the pull gesture set it.
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(false);
		volly.httpGet("/friends/sublist", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							lists.clear();
							// 获取分组当前数据列表
							String result = response.getString("result");
							// The "result" field holds a JSON array parsed by fastjson into Group
							// objects; a missing field throws JSONException, which is printed and
							// leaves lists empty after the clear above.
							lists = (ArrayList<Group>) JSON.parseArray(result,
									Group.class);
							// 更新分组列表适配器
							filterData(golferSearch.getText().toString().toLowerCase());
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							onLoad();
						}
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						onLoad();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						onLoad();
					}
				});
	}

	/**
	 * An empty filter hands the adapter lists itself; otherwise a new list keeps groups whose
	 * lowercased title contains filterStr, so "gol" keeps a group titled "Golf Team". The result
	 * always replaces the adapter's content, including when nothing matches.
	 */
	private void filterData(String filterStr) {
		ArrayList<Group> filterDateList = new ArrayList<Group>();
		// 搜索框为空，显示全部数据
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = lists;
		} else {
			filterDateList.clear();
			for (Group sortModel : lists) {
				String name = sortModel.getTitle();
				if (name.toLowerCase().indexOf(filterStr.toString()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}
		golferGroupAdapter.updateAdapter(filterDateList);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Reloads with the header reset, as on first open.
		loadData(false);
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
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	/**
	 * Left empty because pull-up loading is disabled in initView.
	 */
	@Override
	public void onLoadMore() {		
	}
}
