/*
 * Shows a paged list of challenges of one type, ticks each row's countdown down once a second, and
 * lets the user open, delete, attend or follow a challenge. `loadData` fetches ten items per page
 * from the URL picked by `type`, appends them to `nearLists` and fills the index-aligned `total`
 * list with each item's countdown string from a short background thread. That thread then posts a
 * handler message, the `getMessageData` hook starts the countdown thread, and the countdown thread
 * rewrites `total` under its lock and pushes it to the adapter. Row actions record the row's index
 * in `pos`, which later callbacks read back.
 */
package com.teldania.golf.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyQuizAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挑战
 */
public class QuizFragment extends HeadFragment implements Const,RefreshListView.IXListViewListener, ActListener {
	public static final String TAG = "QuizFragment";
	private RefreshListView mXListView;
	private MyQuizAdapter myGolfAdapter;
	private ArrayList<Quiz> nearLists;
	private ArrayList<String> total;
	private String type;
	private int pos;
	private boolean refresh = true;
	private TextView content;
	private ImageView image;
	private boolean isClean = false;
	private Thread quizThread;
	private boolean isOne,isThread;
	private int pagePosition;
	/**
	 * Once a second, subtracts one from every countdown in `total` that is not "END", e.g. "120"
	 * becomes "119", and hands the list to the adapter without a reset. The loop only sleeps while
	 * `nearLists` is non-null, and an interrupt from `threadStop` ends it at the sleep.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			while (isThread) {//使用这个标志，可以控制线程的开始和停止
				if (nearLists != null) {
					synchronized (total) {
						for (int i = 0; i < total.size(); i++) {
							String count = total.get(i);
							if (!count.equals("END")) {
								total.set(i, (Integer.parseInt(count) - 1)+"");
							}
						}
						if (myGolfAdapter != null) {
							myGolfAdapter.setTotal(total, false);
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} // 让线程每秒中更新一次
				}
			}
		}
	};
	public static final QuizFragment newInstance() {
		return new QuizFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_quiz, container, false);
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
		// The lists must exist before `initView` hands them to the adapter, and the view must
		// exist before `loadData`, which returns early while `mXListView` is null.
		initData();
		initView();
		loadData(1, type, false);
	}

	private void initData() {
		if (nearLists == null)
			nearLists = new ArrayList<Quiz>();
		if (total == null)
			total = new ArrayList<String>();
	}

	private String url = null;
	private void initView() {
		mXListView = (RefreshListView) this.getActivity().findViewById(R.id.xListView);
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		myGolfAdapter = new MyQuizAdapter(getActivity(), dataManager);
		myGolfAdapter.setParam(nearLists);
		myGolfAdapter.setType(type);
		myGolfAdapter.setListener(this, "JOIN");
		// A non-empty `total` is kept when the view is rebuilt, so countdowns carry on. An empty
		// one is passed with the `true` flag instead.
		if (total.size() > 0) {
			myGolfAdapter.setTotal(total, false);
		}else {
			myGolfAdapter.setTotal(total, true);
		}
		mXListView.setAdapter(myGolfAdapter);
		dataManager.sendMesage(mHandler, 2);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Row positions are one ahead of `nearLists` indexes, so position 3 opens item 2.
				pos = arg2-1;
				loadDataDetail(nearLists.get(arg2-1).getId());
			}
		});
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position-1;
				// Only CANCEL or END challenges offer the delete dialog. Returning true consumes
				// the long press, so the item click does not also fire.
				if (nearLists.get(pos).getStatus().equals("CANCEL")) {
					showDialog();
				}else {
					if (nearLists.get(pos).getStatus().equals("END")){
						showDialog();
					}
				}
				return true;
			}
		});
	}
	
	/**删除提示框*/
	private void showDialog() {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				deletePk();
			}
		},R.string.is_delete_pk);
	}

	/**删除*/
	private void deletePk() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pkId", nearLists.get(pos).getId()+"");
		volly.setProgress(true);
		volly.httpPost("/pk/delPk",params,new DefaultListener(){
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Removing the same index from both lists keeps `total` aligned with `nearLists`,
				// which the countdown and adapter rely on. The removal is done under the lock the
				// countdown thread uses.
				nearLists.remove(pos);
				synchronized (total) {
					total.remove(pos);
				}
				myGolfAdapter.updateAdapter(nearLists);
				showMessage(R.string.delete_success);
			};
		});
	}
	
	/**
	 * 展示信息
	 * @param msgId
	 */
	private void showMessage(int msgId) {
		dataManager.showToast(getActivity(), new ShowDialogListener(), msgId);
	}
	
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		mXListView.setSelection(0);
	}

	public void setType(String ty) {
		type = ty;
	}

	/**
	 * Uses the `type` field, not the `ty` argument, to choose among the three endpoints. For any
	 * other type the URL stays empty.
	 */
	public void loadData(final int page, String ty, boolean isRefresh) {
		if (mXListView == null)
			return;
		if (!isRefresh) {
			mXListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("count", 10);
		String url = "";
		if (type.equals("InviteeId")) {
			url = "/pk/getPkByInviteeId";
		}else if (type.equals("SponsorId")) {
			url = "/pk/getPkBySponsorId";
		}else if (type.equals("FollowerId")) {
			url = "/pk/getPkBySupporterId";
		}
		pagePosition = page;
		// Cleared before each request, so only the first response handled for this request is
		// applied.
		isOne = false;
		volly.setProgress(false);
		volly.httpGet(url, false, params, new DefaultListener(){
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if (mXListView == null) return ;
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition) return ;
				if (isOne) return ;		//只执行一次
				isOne = true;
				try {
					// Page 1 replaces the list instead of appending to it.
					if (pagePosition == 1)
						nearLists.clear();
					String result = response.getString("result");
					final ArrayList<Quiz> lists = (ArrayList<Quiz>) JSON.parseArray(result, Quiz.class);
					if (lists.size() == 0 && nearLists.size() == 0) {
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_quiz_tip);
					}else {
						image.setImageDrawable(null);
						content.setText("");
					}

					// A short page means there is nothing more to fetch. For example, 7 results
					// set `refresh` false and disable pull-to-load, while exactly 10 keep it on.
					if (lists.size() < 10) {
						refresh = false;
						mXListView.setPullLoadEnable(false);
					}else {
						refresh = true;
						mXListView.setPullLoadEnable(true);
					}
					myGolfAdapter.setTotal(total, true);
					nearLists.addAll(lists);
					updateAdapter();
					if (pagePosition == 1){
						mXListView.setSelection(0);
						// `total` is cleared here, before the background thread appends the new
						// countdowns, so a first page does not keep entries from an earlier load.
						synchronized (total) {
							total.clear();
						}
					}
					new Thread() {
						public void run() {
							synchronized (total) {
								for (int i = 0; i < lists.size(); i++) {
									String count = lists.get(i).getCountdown();
									total.add(count);
								}
							}
							dataManager.sendMesage(mHandler, 3);
						}
					}.start();
					// Moves on to the next page number, which `onLoadMore` then requests.
					pagePosition ++;
				} catch (JSONException e) {
					e.printStackTrace();		
				}finally{
					// Every finished request posts message 1, whether it succeeded, failed to
					// parse, or failed on either error callback.
					dataManager.sendMesage(mHandler, 1);
				}
			}
			public void onError(ErrorCode error) {
				super.onError(error);
				dataManager.sendMesage(mHandler, 1);
			}
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				dataManager.sendMesage(mHandler, 1);
			}
		});
	}

	@Override
	protected void getMessageData(Message msg) {
		super.getMessageData(msg);
		threadStart();
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		onLoad();
	}
	
	private void updateAdapter() {
		myGolfAdapter.setListener(this, type);
		myGolfAdapter.updateAdapter(nearLists);
	}

	@Override
	protected void updateData(Intent data) {
		super.updateData(data);
		// Marks the row whose index is in `pos` as cancelled, i.e. the one last clicked,
		// long-pressed or found by `invitation`.
		nearLists.get(pos).setStatus("CANCEL");
		myGolfAdapter.updateAdapter(nearLists);
	}
	
	/**
	 * Fetches the full challenge and opens the detail screen for a result. The players come from
	 * the list entry at `pos`, not from the fetched quiz, so `pos` must already point at the
	 * matching row.
	 */
	private void loadDataDetail(int nearId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pkId", nearId);
		params.put("type", "PKDETAIL");
		volly.setProgress(true);
		String url = "/pk/loadPkDetail";
		volly.httpGet(url, false, params, new DefaultListener(){
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Quiz quiz = JSON.parseObject(result, Quiz.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("quiz", quiz);
					bundle.putString("type", type);
					bundle.putSerializable("playerA", nearLists.get(pos).getPlayerA());
					bundle.putSerializable("playerB", nearLists.get(pos).getPlayerB());
					Intent intent = dataManager.getIntent(getActivity(), QuizDetailActivity.class.getName(), null, bundle);
					startActivityForResult(intent, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void onLoad() {
		if (mXListView != null) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mXListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}
	
	private void threadStart() {
		Log.i(TAG, "thread_start");
		// Guarded so repeated messages start at most one countdown thread while one is running.
		if (quizThread == null && !isThread) {
			quizThread = new Thread(runnable, "thread-1");
			isThread = true;
			quizThread.start();
		}
	}

	/**
	 * The flag is cleared and the thread is interrupted, so the loop ends at its next sleep. One
	 * more tick can still run.
	 */
	private void threadStop() {
		Log.i(TAG, "thread_stop");
		if (quizThread != null && isThread) {
			isThread = false;
			quizThread.interrupt();
			quizThread = null;
		}
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		loadData(1, type, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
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
		threadStop();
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
	public void onRefresh() {
		loadData(1, type, true);
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		getActivity().finish();
	}

	@Override
	public void onLoadMore() {
		// `pagePosition` already holds the next page after a load, so this requests the page after
		// the last one loaded.
		if (refresh)
			loadData(pagePosition, type, true);
	}

	@Override
	public void execution(final int position, boolean isInvit) {
		// Stores the endpoint in the shared `url` field: attent when `isInvit` is false, unAttent
		// when it is true. The dialog's confirm action reads that field later.
		int msg;
		if (!isInvit) {
			url = "/pk/attent";
			msg = R.string.is_pk_quiz;
		}else {
			url = "/pk/unAttent";
			msg = R.string.is_unpk_quiz;
		}
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				String actId = nearLists.get(position).getId()+"";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("pkId", actId);
				volly.setProgress(true);
				volly.httpPost(url,params,new DefaultListener(){
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						dataManager.showToast(R.string.quiz_success);
						myGolfAdapter.updateAdapter(nearLists);
					};
				});
			}
		}, msg);
	}

	@Override
	public void invitation(int ids) {
		// Finds the list index of the challenge with this id and stores it in `pos`. If no row
		// matches, `pos` keeps its previous value.
		for (int i = 0; i < nearLists.size(); i++) {
			if (nearLists.get(i).getId() == ids) {
				pos = i;
				break;
			}
		}
		loadDataDetail(ids);
	}

	@Override
	public void toDetail(int position) {
		
	}

	@Override
	public void refuse(final int position, boolean isRefuse) {
		// Chooses follow when `isRefuse` is false and unFollow when it is true, using the same
		// shared `url` field as `execution`.
		int msg;
		if (!isRefuse) {
			url = "/pk/follow";
			msg = R.string.is_attention_quiz;
		}else {
			url = "/pk/unFollow";
			msg = R.string.is_unfollowed_quiz;
		}
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				accept(position, url, type);
			}
		},msg);
	}
	
	private void accept(final int position, final String url, String type){
		String actId = nearLists.get(position).getId()+"";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pkId", actId);
		volly.setProgress(true);
		volly.httpPost(url,params,new DefaultListener(){
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Stores "true" after a follow and "false" after an unfollow, since the flag is
				// derived from which endpoint succeeded.
				nearLists.get(position).setIsFollowed(String.valueOf(url.equals("/pk/follow")));
				dataManager.showToast(R.string.attention_quiz_success);
				myGolfAdapter.updateAdapter(nearLists);
			};
		});
	}

	@Override
	public void delete(int position) {
		
	}
}
