/*
 * Shows one round's course, address and date, and offers five actions on it: view, change date,
 * edit card, delete and share to circle. When the intent has extras, the round comes from the
 * "score" extra. Otherwise HttpRequest.getScoreDetail fetches it, keyed by the intent action, and
 * overLoadData draws it. Every button handler reads the shared scores field and passes it on in a
 * bundle. A date change comes back through refreshData, which writes the new date into both the
 * label and scores, and the share dialog is closed from execution.
 */
package com.teldania.golf.score;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Scores;
import com.teldania.golf.thread.parent.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreEditActivity extends HeadActivity implements Const,
		ExecutionListener {
	public static final String TAG = "MyScoreEditActivity";
	private TextView tvCrout, tvAddress, tvDate;
	private Button tvView, tvEditDate, tvEditScore, tvDeleteScore,
			tvEditShare;
	/**
	 * Round shown and passed on by every action; null until the extra is read or the network reply
	 * arrives, and the delete and share paths call getId() on it.
	 */
	private Scores scores;
	/**
	 * Intent action; passed to getScoreDetail as its lookup value and forwarded unchanged to the
	 * date page.
	 */
	private String action;
	/**
	 * Share dialog kept so execution can dismiss it; stays null until showShareDialog runs.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_edit);
		initBar();
		initData();
		initView();
	}

	/**
	 * Any extras at all count as the local path: a bundle without a "score" entry leaves scores
	 * null, and no network load happens.
	 */
	private void initData() {
		action = getIntent().getAction();
		// 其他方式获得数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			scores = (Scores) bundle.get("score");
		} else {
			// 从网络获得数据
			loadData();
		}
	}

	/**
	 * Parses the reply's "result" string into Scores with fastjson and redraws; a reply without
	 * "result" throws JSONException, which is only printed, so scores keeps its old value.
	 */
	private void loadData() {
		// 从网络获得数据
		HttpRequest.getScoreDetail(getActivity(), dataManager, volly,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String result = response.getString("result");
							scores = JSON.parseObject(result, Scores.class);
							overLoadData(scores);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, action);
	}

	private void initView() {
		tvCrout = (TextView) findViewById(R.id.tv_crout);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvView = (Button) findViewById(R.id.tv_view);
		tvEditDate = (Button) findViewById(R.id.tv_edit_date);
		tvEditScore = (Button) findViewById(R.id.tv_edit_score);
		tvDeleteScore = (Button) findViewById(R.id.tv_delete_score);
		tvEditShare = (Button) findViewById(R.id.tv_edit_share);

		titleBar.setText(R.string.my_score);

		// With extras this draws the passed round at once; on the network path scores may still be
		// null here, which overLoadData skips, and the reply draws it again.
		overLoadData(scores);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查看杆技
		tvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入杆技查看页
			    Bundle bundle = new Bundle();
                bundle.putSerializable("score", scores);
				dataManager.toPageActivity(
						MyScoreEditActivity.this,
						MyScoreListActivity.class.getName(), 
						"",
						bundle);
			}
		});

		// 编辑日期
		tvEditDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入日期选择页面
			    Bundle bundle = new Bundle();
                // The date page gets the round under the key "scores", not "score" as the other
                // pages do, and is started for a result so refreshData can take back the new date.
                bundle.putSerializable("scores", scores);
				dataManager.toPageActivityResult(
						MyScoreEditActivity.this,
						MyScoreViewActivity.class.getName(), 
						action,
						bundle);
			}
		});

		// 编辑杆技
		tvEditScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the golfer list held by dataManager.getNear() and saves isHostory=true
				// as temp data before the card page opens, so both are set first.
				dataManager.getNear().getGolfers().clear();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("isHostory", "true");
				dataManager.saveTempData(param);
				// 进入杆技编辑页
				Bundle bundle = new Bundle();
				bundle.putSerializable("score", scores);
				dataManager.toPageActivity(
						MyScoreEditActivity.this,
						MyScoreCardActivity.class.getName(),
						"",
						bundle
						);
			}
		});

		// 删除杆技
		tvDeleteScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.createQuitDialog(getActivity(),
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
								// 删除杆技
								deleteData();
							}
						}, R.string.is_delete_score);
			}
		});

		// 圈中分享
		tvEditShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 询问弹出框
				ShowDialog.createQuitDialog(getActivity(),
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
								httpPost();
							}
						}, R.string.is_circle_share);
			}
		});
	}

	/**
	 * Issues a GET on /achievement/<id> with an empty map and the progress flag on, parses
	 * "result" into a new Scores and opens the share dialog with it; the local variable shadows
	 * the field, so the field is not replaced.
	 */
	public void httpPost() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url = "/achievement/" + scores.getId();
		volly.httpGet(url, true, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				String result = null;
				try {
					result = response.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Scores scores = JSON.parseObject(result, Scores.class);
				showShareDialog(scores);
			}
		});
	}

	/**
	 * Builds the share dialog from the round's share link, with this activity as its
	 * ExecutionListener; confirming opens the friend picker with action "score" and request code
	 * 1.
	 */
	private void showShareDialog(final Scores scores) {
		dialog = ShowDialog.createShareScoreDialog(getActivity(),
				new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// 进入好友选择页
						Bundle bundle = new Bundle();
						bundle.putSerializable("score", scores);
						Intent intent = dataManager.getIntent(getActivity(),
								TeamFriendAddActivity.class.getName(), "score",
								bundle);
						startActivityForResult(intent, 1);
					}

					@Override
					public void setOnCancelAction(String name) {
						super.setOnCancelAction(name);
					}
				}, dataManager, scores.getShareLink(), this);
	}

	/**
	 * Does nothing for null; otherwise needs a course, and keeps the round date text up to the
	 * first space, e.g. a value "X Y" shows only "X".
	 */
	private void overLoadData(Scores scores) {
		if (scores != null) {
			tvCrout.setText(scores.getCourse().getCourseName());
			tvAddress.setText(scores.getCourse().getAddress());
			tvDate.setText(scores.getRoundDate().split(" ")[0]);
		}
	}

	// 删除数据
	private void deleteData() {
		HashMap<String, String> params = new HashMap<String, String>();
		volly.setProgress(true);
		String url = "/achievement/remove//" + scores.getId();
		volly.httpPost(url, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("score_delete", "1");
				dataManager.saveTempData(params);
				dataManager.toFinishActivityResult(getActivity());
			}
		});
	}

	/**
	 * The date page's result carries the new date as the intent action; it replaces both the label
	 * and scores' round date, so bundles built later carry the new date.
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			tvDate.setText(data.getAction());
			scores.setRoundDate(data.getAction());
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
	}

	/**
	 * Called by the share dialog; "success" or "cancel" closes it if it is still showing, and
	 * other values are ignored. value must not be null, and any exception from dismiss is
	 * swallowed.
	 */
	@Override
	public void execution(String value) {
		if (value.equals("success") || value.equals("cancel")) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
