/*
 * Lists score cards stored locally for the current user: CardDao rows are read on an
 * ExecutionThread, parsed from JSON into Scores and passed through mHandler to
 * updateData(Message). cardLists and lists run in parallel, so index i in both is the same card,
 * and pos, set by a click, long click or execution key, picks the entry that deleteScore removes
 * from the database and from both lists. Each deletion sends a BC_SCORE_LOCAL_CHANGED broadcast,
 * which this fragment also receives and answers with a reload. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.teldania.golf.ui.score;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.UploadCardAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.score.Card;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.social.activity.GossipAddWithScoreActivity;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.sql.SQLException;
import java.util.ArrayList;

public class UploadCardFragment extends BaseFragment implements Const, ScoreListener, ExecutionListener {
	
	@InjectView(R.id.xListView)
	protected ListView listView;
	
	/**
	 * Looked up in the hosting activity's view tree, not in this fragment's layout.
	 */
	protected TextView dash;
	private UploadCardAdapter adapter;
	/**
	 * True when the current user is among the card's golfers, or after toSharePage; finishData
	 * deletes the card only while it is false.
	 */
	private boolean isShare;
	private ArrayList<Scores> lists;
	private ArrayList<Card> cardLists;
	/**
	 * Index of the card the next deleteScore or updateData(Intent) acts on.
	 */
	private int pos;
	private CardDao cardDao;
	private ExecutionThread thread;
	/**
	 * Kept as a field so the share dialog's positive action can pass it to the next activity.
	 */
	private Scores scores;
	
	private Dialog dialog;
	
	/**
	 * Also fires for the broadcast deleteScore sends, so the list is reloaded from the database
	 * after every deletion.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upload_card, null);
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dash = (TextView) getActivity().findViewById(R.id.textview_tippoint);
		initData();
		initView();
		loadData(true);
		// Registered after the first load starts; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("BC_SCORE_LOCAL_CHANGED");
		getActivity().registerReceiver(broadcastReceiver,intentFilter);
	}
	
	private void initData() {
		lists = new ArrayList<>();
		cardDao = new CardDao(getActivity());
	}
	
	/**
	 * Each call makes a new thread, and only the first load shows a progress dialog. The database
	 * query and JSON parsing run on the worker, and the two lists are sent in the form
	 * updateData(Message) reads.
	 */
	private void loadData(boolean isProgress) {
		thread = new ExecutionThread(getActivity(), dataManager, mHandler);
		if (isProgress)
			thread.setProgressDialog(null);
		thread.setExecution(new ExecutionListener() {
			@Override
			public void execution(String key) {
				try {
					// Parsing in query order keeps scoreLists aligned with cards.
					ArrayList<Card> cards =  (ArrayList<Card>) cardDao.queryAndOrderBy("userId", dataManager.readTempData("id"),"id");
					ArrayList<Scores> scoreLists = new ArrayList<>();
					for(Card card : cards) {
						scoreLists.add(JSON.parseObject(card.getText(), Scores.class));
					}
					dataManager.sendMesage(mHandler, 1, new Object[] { cards, scoreLists });
				} catch (SQLException e) {
					e.printStackTrace();
					// On a database error, empty lists are still sent so the progress dialog is
					// closed and the list is cleared.
					dataManager.sendMesage(mHandler, 1, new Object[] { new ArrayList<Card>(), new ArrayList<Scores>() });
				}
			}
		});
		thread.start();
	}
	
	private void initView() {
		// The adapter starts with the empty list from initData, and updateData(Message) replaces
		// it.
		adapter = new UploadCardAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				pos = arg2;
				isShare = false;
				String userId = dataManager.readTempData("id");
				// isShare becomes true if any golfer with a user has an id whose text equals the
				// stored user id; golfers without a user are skipped.
				for(int i = 0; i < lists.get(arg2).getAchievementGolfPlayers().size(); i ++) {
					Golfer golfer = lists.get(arg2).getAchievementGolfPlayers().get(i);
					if(golfer.getPlayer().getUser() != null && String.valueOf(golfer.getPlayer().getUser().getId()).equals(userId)) {
						isShare = true;
						break;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("card", (Parcelable) cardLists.get(arg2));
				bundle.putParcelable("scores", (Parcelable) lists.get(arg2));
				bundle.putBoolean("isShare", isShare);
				gotoActivity(MyScoreCardNewActivity.class, "local", bundle, true);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row is remembered now and deleted only if the dialog is confirmed.
				pos = position;
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String message) {
						super.setPositiveAction(message);
						deleteScore("DELETE");
					}
				}, R.string.is_delete_card);
				return true;
			}
		});
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		if(adapter != null) {
			// Ignored until initView has made the adapter. msg.obj holds the card and score lists
			// built on the worker thread.
			thread.cancelProgressDialog();
			Object[] result = (Object[]) msg.obj;
			cardLists = (ArrayList<Card>) result[0];
			// Both list references are replaced, so later index work by pos uses the new lists.
			lists = (ArrayList<Scores>) result[1];
			adapter.updateAdapter(lists);
		}
	}
	
	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		// Removes the card at pos and reports it as uploaded.
		deleteScore("ADD");
	}
	
	@Override
	protected void finishData(Intent intent) {
		super.finishData(intent);
		if(!isShare)
			deleteScore("ADD");
	}
	
	@Override
	protected void updateData(Intent data) {
		super.updateData(data);
		if (data == null)
			return;
		if(adapter != null) {
			Scores scores = (Scores) data.getExtras().get("near");
			if(pos < lists.size()) {
				lists.set(pos, scores);
				adapter.updateAdapter(lists);
			}
		}
	}
	
	@Override
	protected void setData(Intent data) {
		super.setData(data);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 25 removes the card at pos as uploaded.
		if(resultCode == 25) {
			deleteScore("ADD");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		thread = null;
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * With false the dialog gets 0 as its message; the other action removes the card at pos
	 * without a toast.
	 */
	private void showSaveDialog(boolean isBoolean) {
		int msg = 0;
		if(isBoolean)
			msg = R.string.save_share_score;
		ShowDialog.createScoreDialog(getActivity(), 0, R.string.save_score, msg, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String message) {
				super.setPositiveAction(message);
			}
			
			@Override
			public void setOtherAction(String message) {
				super.setOtherAction(message);
				exitIndex();
			}
		});
	}
	
	private void showSuccessDialog(String json, String shareMsg) {
		// Only the exact text "true" leads to the share page, and shareMsg must not be null.
		if(shareMsg.equals("true")) {
			toSharePage(json);
		} else {
			toPage(json);
		}
	}

	/**
	 * The card is deleted before the dialog opens, and isShare is set so finishData does not
	 * delete again; the dialog is stored so execution(String) can dismiss it.
	 */
	private void toSharePage(String json) {
		deleteScore("");
		isShare = true;
		scores = JSON.parseObject(json, Scores.class);
		dialog = ShowDialog.createShareScoreDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String message) {
				Intent intent = new Intent(getActivity(), GossipAddWithScoreActivity.class);
				intent.putExtra("score", scores);
				startActivity(intent);
			}
		}, dataManager, scores.getShareLink(), this);
	}
	
	private void toPage(String json) {
		deleteScore("");
		Scores scores = JSON.parseObject(json, Scores.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("score", scores);
		gotoActivity(GolferBarActivity.class, bundle, true);
	}
	
	public void exitIndex() {
		deleteScore("");
	}

	@Override
	public void execution(String json, String shareMsg) {
		// Called with the uploaded score as JSON and a share flag given as text.
		dataManager.showToast(R.string.upload_success);
		showSuccessDialog(json, shareMsg);
	}
	
	@Override
	public void execution(String key) {
		// "success" and "cancel" close the share dialog; any other key must be a row index, which
		// is parsed and then handled by the save dialog.
		if(key.equals("success") || key.equals("cancel")) {
			try {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {}
		} else {
			pos = Integer.parseInt(key);
			showSaveDialog(false);
		}
	}
	
	/**
	 * The database row is deleted first, so a failing delete leaves both lists unchanged. An empty
	 * tag removes the card without a toast. Any exception, such as cardLists still being null
	 * before the first load or pos out of range, is caught and printed.
	 */
	private void deleteScore(String tag) {
		try {
			cardDao.deleteById("id", "" + cardLists.get(pos).getId());
			lists.remove(pos);
			cardLists.remove(pos);
			adapter.updateAdapter(lists);
			if(tag.equals("DELETE")) {
				showMessage(getString(R.string.delete_success));
			} else if(tag.equals("ADD")) {
				showMessage(getString(R.string.upload_success));
			}
			getActivity().sendBroadcast(new Intent("BC_SCORE_LOCAL_CHANGED"));
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showMessage(String message) {
		dataManager.showToast(getActivity(), null, message); 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected listView once the view is destroyed.
		ButterKnife.reset(this);
	}
}
