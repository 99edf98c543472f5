/*
 * Lists score cards saved locally for the current user and lets the user open, delete or upload
 * each one. After an upload it removes the local copy and moves on to a share or result page.
 * Cards are read from CardDao on an ExecutionThread, the JSON text of each card becomes a Near,
 * and the list returns through mHandler to updateData. lists and cardLists are index-aligned, and
 * pos, set by a click, a long click or an adapter callback, names the row that every later dialog,
 * upload and delete acts on.
 */
package com.teldania.golf.ui.score;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.UploadCardAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.score.Card;
import com.teldania.golf.score.MyScoreCardActivity;
import com.teldania.golf.thread.parent.ExecutionThread;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.HttpUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadCardActivity extends HeadActivity implements Const , ScoreListener , ExecutionListener {

	public static final String TAG = "UploadCardActivity";
	
	private UploadCardAdapter adapter;
	
	private ListView listView;

	/**
	 * Near rows shown by the adapter. Row i matches cardLists entry i, which deleteScore relies on
	 * by removing the same index from both.
	 */
	private ArrayList<Near> lists;
	// 列表缓存
	private ArrayList<Card> cardLists;
	
	private CardDao cardDao;
	
	private ExecutionThread thread;
	// 提交成功提示框
	private Dialog dialog;
	// 是否分享
	private boolean isShare;
	// 发布的成绩
	private Scores scores;
	// 当前的position
	private int pos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.list_friend);
		initBar();
		initData();
		initView();
		// Passing true shows a progress dialog, which updateData cancels when the rows arrive.
		loadData(true);
	}

	private void initData() {
		lists = new ArrayList<Near>();
		cardDao = new CardDao(getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		// Stores the "isHostory" flag as "false" in the shared temp data before any load.
		params.put("isHostory", "false");
		dataManager.saveTempData(params);
	}
	
	private void loadData(boolean isProgress) {
		thread = new ExecutionThread(getActivity() , dataManager , mHandler);
		if(isProgress) {
			thread.setProgressDialog(null);
		}
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String value) {
				try {
					// Runs on ExecutionThread and reads the current user's cards ordered by id,
					// parsing each card's text as JSON into a Near. On SQLException an empty
					// list is sent, so the list stays empty.
					cardLists = (ArrayList<Card>) cardDao.queryAndOrderBy("userId",
							dataManager.readTempData("id"), "id");
					ArrayList<Near> list = new ArrayList<Near>();
					for (Card card : cardLists) {
						list.add(JSON.parseObject(card.getText(), Near.class));
					} 
					// The result is message 1 with the new list as obj, and updateData swaps it
					// in.
					dataManager.sendMesage(mHandler, 1, list);
				} catch (SQLException e) {
					e.printStackTrace();
					dataManager.sendMesage(mHandler, 1, new ArrayList<Near>());
				}
			}
		});
		thread.start();
	}
	
	private void initView() {
		listView = (ListView) getActivity().findViewById(R.id.xListView);
		adapter = new UploadCardAdapter(getActivity() , lists , dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		
		titleBar.setText(R.string.upload_card);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pos = position;
				isShare = false;
				Bundle bundle = new Bundle();
				// Opens the card with its Near under the "local" key. A returned Near is written
				// back at pos by updateResultData.
				bundle.putSerializable("card", (Serializable) cardLists.get(position));
				bundle.putSerializable("near", (Serializable) lists.get(position));
				dataManager.toPageActivityResult(getActivity(), MyScoreCardActivity.class.getName(), 
						"local", bundle);
			}
		});
		
		// 长按事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					@Override
					public void setPositiveAction(String value) {
						super.setPositiveAction(value);
						// A confirmed delete removes the card at pos from the database and from
						// both lists, then shows the delete-success toast.
						deleteScore("DELETE");
					}
				} , R.string.is_delete_card);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// adapter is null until initView runs. onCreate calls initView before loadData, so loaded
		// rows are not dropped.
		if(adapter != null) {
			thread.cancelProgressDialog();
			// Replaces lists with the loaded list. cardLists was set on the worker thread before
			// the message was sent.
			lists = (ArrayList<Near>) msg.obj;
			adapter.updateAdapter(lists);
		}
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// After an upload (isShare true) the share page opens. Otherwise the card opened at pos is
		// removed and the upload-success toast is shown.
		if(isShare) {
			toBar();
		} else {
			deleteScore("ADD");
		}
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		if(!isShare) {
			deleteScore("ADD");
		}
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if(data != null && adapter != null) {
			Near near = (Near) data.getExtras().get("near");
			// The bound check skips the write when pos no longer indexes a row.
			if(pos < lists.size()) {
				lists.set(pos, near);
				adapter.updateAdapter(lists);
			}
		}
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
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
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy"); 
		thread = null;
	} 

// =============== 发表大察 ====================
	
	// 保存数据大察
	private void showSaveDialog(boolean isShare) {
		// msg stays 0 unless the card is marked for sharing. The positive choice uploads the card
		// at pos with the value from the dialog, and the other choice only removes the local card.
		int msg = 0;
		if(isShare) {
			msg = R.string.save_share_score;
		}
		ShowDialog.createScoreDialog(getActivity() , 0 , R.string.save_score , msg , new ShowDialogListener(){
			@Override
			public void setPositiveAction(String value) {
				super.setPositiveAction(value);
				saveLocalSocre(value);
			}
			@Override
			public void setOtherAction(String value) {
				super.setOtherAction(value);
				exitIndex();
			}
		});
	}
	
	// 上传本地成绩
	private void saveLocalSocre(String value) {
		// With no network only a timeout message is shown, and the card is kept.
		if(HttpUtil.isNetworkConnected(getActivity())) {
			HttpRequest.saveLocalData(getActivity() , dataManager , lists.get(pos) , value , this);
		} else {
			showMessage(getString(R.string.time_out));
		}
	}
	
	// 显示成功的大察(分享跟不分享)
	private void showSuccessDialog(String result , String share) {
		// share is the second value from the upload callback. Only the exact string "true" leads
		// to the share dialog.
		if(share.equals("true")) {
			toSharePage(result);
		} else {
			toPage(result);
		}
	}
	// 显示分享好友页面
	private void toSharePage(final String result) {
		
		// Removes the uploaded card first with an empty type, so no toast is shown. It then sets
		// isShare, so the later result hooks open the share page instead of deleting again.
		deleteScore("");
		isShare = true;
		scores = JSON.parseObject(result, Scores.class);
		// this is passed as the ExecutionListener, and its execution(value) handles "success" and
		// "cancel" by closing this dialog and opening the share page.
		dialog = ShowDialog.createShareScoreDialog(getActivity() , new ShowDialogListener(){
			@Override
			public void setPositiveAction(String value) {
				super.setPositiveAction(value);
				Bundle bundle = new Bundle();
				bundle.putSerializable("score", scores);
				Intent intent = dataManager.getIntent(getActivity(), TeamFriendAddActivity.class.getName(), 
						"score" , bundle);
				startActivityForResult(intent, 1);
			}
			@Override
			public void setOnCancelAction(String value) {
				super.setOnCancelAction(value);
				toBar();
			}
		} , dataManager , scores.getShareLink() , this);
	}
	// 跳转分享页面
	private void toBar() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("score", scores);
		Intent intent = dataManager.getIntent(getActivity(), GolferBarActivity.class.getName(), 
				null , bundle);
		startActivityForResult(intent, 1);
	}
	
	// 显示结果跳转页面
	private void toPage(final String result) {
		deleteScore("");
		isShare = true;
		// Same as toSharePage but without the share dialog: it goes straight to GolferBarActivity
		// with the parsed Scores.
		Scores score = JSON.parseObject(result, Scores.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("score", score);
		Intent intent = dataManager.getIntent(getActivity(), GolferBarActivity.class.getName(), 
				null , bundle);
		startActivityForResult(intent, 1);
	}
	
	// 分享页面返回(保存到本地)
	public void exitIndex() {
		deleteScore("");
	}
	
// =============== 缓存分享成功回调 ====================	
	
	// 包含是否分享
	@Override
	public void execution(String result, String value) {
		dataManager.showToast(R.string.upload_success);
		showSuccessDialog(result , value);
	}
	
	// ========取消发布===========
	
	// 没有参数是跳转页面
	@Override
	public void execution(String value) {
		// "success" or "cancel" closes the share dialog and opens the share page. Any other value
		// must be a row index, whose card then gets the save dialog.
		if(value.equals("success") || value.equals("cancel")) {
			try {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch(Exception e) {
			}
			toBar();
		} else {
			pos = Integer.parseInt(value);
			showSaveDialog(lists.get(pos).isShare());
		}
	}
	
	private void deleteScore(String type) {
		try {
			// The database row is deleted first, so if that throws, neither list changes. The same
			// pos is then removed from lists and cardLists to keep them aligned. Any exception is
			// printed and swallowed, so callers get no signal.
			cardDao.deleteById("id", cardLists.get(pos).getId() + "");
			lists.remove(pos);
			cardLists.remove(pos);
			adapter.updateAdapter(lists);
			// type selects the toast: "DELETE" and "ADD" each show one, and any other type shows
			// none.
			if(type.equals("DELETE")) {
				showMessage(getString(R.string.delete_success));
			} else if(type.equals("ADD")) {
				showMessage(getString(R.string.upload_success));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showMessage(String message) {
		dataManager.showToast(getActivity(), null, message);
	}
}
