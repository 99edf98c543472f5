package com.teldania.golf.index;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.DiscoveryAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.handicap.HandicapListActivity;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.quiz.QuizActivity;
import com.teldania.golf.team.TeamFriendShipActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Discovery tab: a menu of the golf circle feed, PK, team leagues and handicap PK. The feed entry
 * shows the count of unread comments and likes (logSize) or a dot for new posts (isLog); the
 * others carry a "new" mark until first opened.
 */
public class DiscoveryActivity extends HeadFragment {
	public static final String TAG = "DiscoveryActivity";
	private ListView listView;
	private DiscoveryAdapter adapter;
	private ArrayList<ImgAndContent> lists;
	private ImageView logImage;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.discovery, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		initBar();
		initData();
		initView();
	}

	/**
	 * The order of the entries must match the cases in switchTab; the feed stays first, because the
	 * adapter puts its count on row 0.
	 */
	private void initData() {
		lists = new ArrayList<ImgAndContent>();
		lists.add(addItem(R.string.golfer_circle, R.drawable.user_log, null));
		lists.add(addItem(R.string.quiz, R.drawable.user_quiz, "isPkNew"));
		lists.add(addItem(R.string.discovery_league, R.drawable.avatar_team, "isTeamNew"));
		lists.add(addItem(R.string.pk_cha, R.drawable.user_handicap, "isHandicapNew"));
	}

	/**
	 * newKey names the temp value that stays empty until the entry is first opened.
	 */
	private ImgAndContent addItem(int name, int image, String newKey) {
		ImgAndContent item = new ImgAndContent();
		item.setTextName(getString(name));
		item.setImageId(image);
		item.setNew(newKey != null && dataManager.readTempData(newKey).equals(""));
		return item;
	}

	private void initView() {
		logImage = (ImageView) getActivity().findViewById(R.id.log_dash);
		listView = (ListView) getActivity().findViewById(R.id.xListView);
		titleBack.setVisibility(View.GONE);
		titleComplete.setVisibility(View.GONE);
		titleBar.setText(R.string.discovery);
		adapter = new DiscoveryAdapter(getActivity(), dataManager);
		adapter.setParam(lists, dataManager.readTempData("logSize"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchTab(position);
			}
		});
	}

	private void switchTab(int index) {
		switch (index) {
		case 0:
			dataManager.toPageActivity(getActivity(), LogActivity.class.getName());
			break;
		case 1:
			saveNewData("isPkNew", index);
			dataManager.toPageActivity(getActivity(), QuizActivity.class.getName());
			break;
		case 2:
			saveNewData("isTeamNew", index);
			dataManager.toPageActivity(getActivity(), TeamFriendShipActivity.class.getName());
			break;
		case 3:
			saveNewData("isHandicapNew", index);
			dataManager.toPageActivity(getActivity(), HandicapListActivity.class.getName());
			break;
		default:
			break;
		}
	}

	/**
	 * Stores "1" under the key, so the entry is no longer marked new.
	 */
	private void saveNewData(String key, int index) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(key, "1");
		dataManager.saveTempData(param);
		lists.get(index).setNew(false);
	}

	/**
	 * Called by FragActivity when a feed, PK or handicap push arrives; skipped before the view
	 * exists.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.updateAdapter(lists, dataManager.readTempData("logSize"));
			showLogDash();
		}
	}

	/**
	 * The tab dot shows while a push is unread or an entry is still new.
	 */
	private void showLogDash() {
		if (dataManager.readTempData("isLog").equals("true")
				|| dataManager.readTempData("isLogFeed").equals("true")
				|| dataManager.readTempData("isPk").equals("true")
				|| dataManager.readTempData("isHandicap").equals("true")
				|| lists.get(1).isNew() || lists.get(2).isNew() || lists.get(3).isNew()) {
			logImage.setVisibility(View.VISIBLE);
		} else {
			logImage.setVisibility(View.GONE);
		}
	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Entries opened from here clear their marks, which show on return.
		refresh();
	}
}
