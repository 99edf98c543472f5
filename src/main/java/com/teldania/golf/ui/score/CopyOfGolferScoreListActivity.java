/*
 * Lets the user choose up to seven fellow golfers for a round and then starts scoring, goes to
 * photo upload, or closes, depending on the intent action ("add", "photo", or another value
 * treated as edit). initData copies the nearby course's golfers, minus the signed-in user, into
 * currentlists, and addOtherGolfer pads lists with placeholder rows up to the label count. Tapping
 * an enabled row opens GolferContactActivity; the picked golfer returns through refreshData and is
 * written back at the stored pos. loadData gathers the selected rows into indexed request keys and
 * into the shared golfer list, then navigates.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GolfListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.ScorePhotoAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.BaseSwipeListViewListener;
import com.teldania.golf.listview.SwipeListView;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.score.MyScoreCardActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CopyOfGolferScoreListActivity extends HeadActivity implements Const,ExecutionListener{

	public static final String TAG = "GolfListActivity";
	
	/**
	 * Row index of the last tap that opened the contact picker; refreshData writes the returned
	 * golfer at this index.
	 */
	private int pos;
	
	private String action;

	/**
	 * Placeholder labels; their count (seven) is the maximum number of rows in lists.
	 */
	private String[] param;
	
	private Golfer userGolfer;
	
	private Scores scores;
	
	private LinearLayout head;
	
	private TextView golfAddTitle;
	
	private TextView tips1, tips2;

	private SwipeListView mXListView;

	private GolfListAdapter adapter;
	
	private Golfer golfer;
	
	/**
	 * currentlists holds real golfers only; lists is currentlists followed by placeholder rows and
	 * is what the adapter shows.
	 */
	private ArrayList<Golfer> lists, currentlists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_golf_list);
		initBar();
		// initData must run before initView, which reads action and hands lists to the adapter.
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		param = new String[]{getString(R.string.golfer_1),getString(R.string.golfer_2),getString(R.string.golfer_3),getString(R.string.golfer_4),getString(R.string.golfer_5),getString(R.string.golfer_6),getString(R.string.golfer_7)};
		action = getIntent().getAction();
		if(getIntent().getExtras()!=null){
			scores = (Scores) getIntent().getExtras().get("score");
		}
		lists = new ArrayList<Golfer>();
		currentlists = new ArrayList<Golfer>();
		if (dataManager.getNear().getGolfers()!=null&&dataManager.getNear().getGolfers().size()>0) {
			for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
				Golfer tee = dataManager.getNear().getGolfers().get(i);

				// Skips the golfer whose member id matches the stored "id", so the signed-in user
				// never appears as a selectable row.
				String id = tee.getContact().getMember().getId() + "";
				if (id.equals(dataManager.readTempData("id"))){
					continue;
				}
				String name = null;
				if(tee.getFirstName()!=null&&!tee.getFirstName().equals("null")){
					name = tee.getFirstName();
				}
				// The literal string "null" is treated like a missing first name, so the contact's
				// remark name is used instead.
				if (name==null||name.equals("null")||name.equals("")) {
					name = tee.getContact().getMember().getRemarkName();
				}
				tee.setName(name);
				// Replaces the contact with a new one that keeps only the member, dropping any
				// other contact fields.
				Contact contact = new Contact();
				contact.setMember(tee.getContact().getMember());
				tee.setContact(contact);
				tee.setSelect(false);
				// State true marks a golfer that came from the course; onClickFrontView ignores
				// taps on such rows.
				tee.setState(true);
				currentlists.add(tee);
			}
		}
		addOtherGolfer();
		if (action.equals("add")||action.equals("photo")) {
			userGolfer = getGolfer();
		}
	}
	
	private void addOtherGolfer(){
		lists.clear();
		lists.addAll(currentlists);
		// Pads from the current count up to seven; with 2 real golfers this adds placeholders at
		// indexes 2 to 6. Nothing is added once seven are present.
		for (int i = currentlists.size(); i < param.length; i++) {
			Golfer tee = new Golfer();
			// Only the first placeholder gets a tee with id -1, so it is the row the next golfer
			// is added through.
			if (i == currentlists.size()) {
				Tee t = new Tee();
				t.setId(-1);
				tee.setTee(t);
			}
			tee.setName(param[i]);
			tee.setSelect(false);
			tee.setState(false);
			lists.add(tee);
		}
	}

	/**
	 * 初始化组建
	 */
	private void initView() {
		tips1 = (TextView)findViewById(R.id.tip_1);
		tips2 = (TextView)findViewById(R.id.tip_2);
		head = (LinearLayout) findViewById(R.id.head_layout);
		mXListView = (SwipeListView) findViewById(R.id.xListView);
		golfAddTitle = (TextView)findViewById(R.id.golf_add_title);
		golfAddTitle.setText(dataManager.readTempData("username"));
		// Runs after head is looked up, because initFootListView changes its visibility.
		initFootListView();
		titleBar.setText(R.string.add_golfer_title);
		adapter = new GolfListAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this, mXListView);
		mXListView.setAdapter(adapter);

		if (action.equals("photo")){//拍照
			tips2.setVisibility(View.INVISIBLE);
			tips1.setText(R.string.add_golf_photo_tip_title);
		}
		reload();
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}

	/**
	 * 初始化底部按钮
	 */
	private void initFootListView() {
		Button button = (Button)getActivity().findViewById(R.id.score_start);
		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.layout);
		// Edit mode saves from the title bar and hides the bottom button layout; the other modes
		// do the reverse.
		if (action.equals("edit")){
			layout.setVisibility(View.GONE);
			head.setVisibility(View.VISIBLE);
			titleComplete.setVisibility(View.VISIBLE);
			dataManager.setViewRightIcon(titleComplete, 0);
			titleComplete.setText(R.string.save);
		}else {
			layout.setVisibility(View.VISIBLE);
			head.setVisibility(View.GONE);
			titleComplete.setVisibility(View.GONE);
			if (action.equals("photo"))
				button.setText(R.string.nexts);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 设置参数
	private void reload() {
		mXListView.setSwipeMode(3);
		mXListView.setSwipeActionLeft(0);
		// Offsets are fractions of screen width; on a 1080-pixel-wide device they come to 720 and
		// 360.
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
		mXListView.setAnimationTime(0);
		mXListView.setSwipeOpenOnLongPress(false);

		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Ignores the result once all seven slots hold real golfers.
		if (data != null&&currentlists.size()!=param.length) {
			golfer = (Golfer) data.getExtras().get("golfer");
			String name = null;
			if(golfer.getFirstName()!=null&&!golfer.getFirstName().equals("null")){
				name = golfer.getFirstName();
			}
			// When there is no usable first name, falls back to the contact member's username,
			// unlike initData, which uses the remark name.
			if ((name==null||name.equals("null")||name.equals(""))&&golfer.getContact()!=null) {
				name = golfer.getContact().getMember().getUsername();
			}
			// Replaces an existing golfer when pos is inside currentlists, otherwise inserts;
			// insertion requires pos to be no greater than the current size.
			if (pos<currentlists.size()) {
				currentlists.set(pos, golfer);
			}else {
				currentlists.add(pos, golfer);
			}
			addOtherGolfer();
			// After addOtherGolfer, lists.get(pos) is the returned golfer itself, so these setters
			// mostly write its own values back; the name set here replaces the one derived above.
			lists.get(pos).setName(name);
			lists.get(pos).setFirstName(golfer.getFirstName());
			lists.get(pos).setLastName(golfer.getLastName());
			lists.get(pos).setContact(golfer.getContact());
			lists.get(pos).setEmail(golfer.getEmail());
			lists.get(pos).setGender(golfer.getGender());
			lists.get(pos).setHandicap(golfer.getHandicap());
			lists.get(pos).setNickName(golfer.getNickName());
			lists.get(pos).setPhoneNumber(golfer.getPhoneNumber());
			lists.get(pos).setTee(golfer.getTee());
			lists.get(pos).setState(false);
			// Select true includes this row in loadData; state false keeps it tappable so the
			// golfer can be changed.
			lists.get(pos).setSelect(true);
			lists.get(pos).setContact(golfer.getContact());
			// If the next row is a placeholder, its tee id becomes -1 so that row accepts the next
			// pick.
			if (pos+1<lists.size()&&pos+1>=currentlists.size()) {
				lists.get(pos+1).getTee().setId(-1);
			}
			adapter.updateAdapter(lists);
		}
	}
	
	/**
	 * 用户
	 */
	private Golfer getGolfer(){
		Golfer golfer = new Golfer();
		User user = new User();
		Contact contact = new Contact();
		// Throws NumberFormatException if the stored "id" is missing or not numeric.
		user.setId(Integer.parseInt(dataManager.readTempData("id")));
		contact.setMember(user);
		golfer.setContact(contact);
		golfer.setFirstName(dataManager.readTempData("username"));
		return golfer;
	}
	
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Rows with state true, or whose tee id is 0, are not opened for picking.
			if (lists.get(position).isState()||lists.get(position).getTee().getId()==0)
				return;
			pos = position;
			Bundle bundle = new Bundle();
			bundle.putSerializable("golfer", lists.get(position));
			bundle.putInt("pos", position);
			bundle.putSerializable("friends", lists);
			dataManager.toPageActivityResult(getActivity(),GolferContactActivity.class.getName(), "", bundle);
		}

		@Override
		public int onChangeSwipeMode(int position) {
			// Returns -1 for an empty list or a position beyond its end; other positions keep the
			// default swipe mode.
			if (lists.size() == 0 || position >= lists.size()) {
				return -1;
			}
			return super.onChangeSwipeMode(position);
		}

		@Override
		public void onMove(int position, float x) {
			super.onMove(position, x);
			Log.i("log", "x=" + x);
		}
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(),24);
	}
	
	/**
	 * 加载数据并跳转到计分页面
	 * @throws JSONException 
	 */
	private void loadData() throws JSONException{
		
		// This local map hides the label array field of the same name.
		HashMap<String, Object> param =  new HashMap<String, Object>();
	
		param.put("subCourses[0].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getId());
		if (dataManager.getNear().getHolesCountPerSubCourse() == 9) {
			// For nine-hole subcourses a second subcourse entry is sent, taken from the selected
			// subcourse's club id.
			param.put("subCourses[1].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getClubId());
		}
		param.put("roundDate", dataManager.getNear().getOpenDate());
		param.put("course.id",dataManager.getNear().getId());//球场
		if(action.equals("add")){//新增
			param.put("uploadType", "MANUALLY_INPUT");
			param.put("handicapScoring", "true");
			param.put("scoringSystem", "STROKE_PLAY");
		}else if(scores!=null){//是否修改
			param.put("id", scores.getId());
		}
		// Player index: add and photo use index 0 for the signed-in user, so selected golfers
		// start at 1; edit starts them at 0.
		int pos = 0;
		if (action.equals("add")||action.equals("photo")) {
			// Resets the shared golfer list to just the signed-in user before the selected golfers
			// are appended; edit mode appends without clearing.
			dataManager.getNear().getGolfers().clear();
			dataManager.getNear().getGolfers().add(userGolfer);
		}
		if (action.equals("add")||action.equals("photo")) {//新增或拍照
			param.put("achievementGolfPlayers[0].player.user.id", dataManager.readTempData("id"));
			
			param.put("achievementGolfPlayers[0].teeingGroundList[0].id", dataManager.getNear().getSelectTee().getId());
			pos = 0;
		}else {
			pos = -1;
		}
		for (int i = 0; i < lists.size(); i++) {
			Golfer golfer = lists.get(i);
			if (golfer.isSelect()) {
				pos++;
				dataManager.getNear().getGolfers().add(golfer);
				if (golfer.getContact()!=null) {
					param.put("achievementGolfPlayers["+pos+"].player.user.id",golfer.getContact().getMember().getId());
				}
				// Selected golfers must have non-null first name, nickname and email, because
				// these are compared with equals directly.
				if (!golfer.getFirstName().equals("")) {
					param.put("achievementGolfPlayers["+pos+"].player.firstName", golfer.getFirstName());
				}
				if (!golfer.getNickName().equals("")) {
					param.put("achievementGolfPlayers["+pos+"].player.nickName", golfer.getNickName());
				}
				if (golfer.getContact()!=null) {
					if (golfer.getContact().getPhoneNumber()!=null&&!golfer.getContact().getPhoneNumber().equals("")) {
						param.put("achievementGolfPlayers["+pos+"].player.phoneNumber", golfer.getContact().getPhoneNumber());
					}
				}
				if (!golfer.getEmail().equals("")) {
					param.put("achievementGolfPlayers["+pos+"].player.email", golfer.getEmail());
				}
				if (golfer.getGender()!=null&&!golfer.getGender().equals("")) {
					param.put("achievementGolfPlayers["+pos+"].player.gender", golfer.getGender());
				}
				param.put("achievementGolfPlayers["+pos+"].teeingGroundList[0].id", golfer.getTee().getId());
			}
		}
		if (action.equals("add")) {
			HashMap<String, String> hparam = new HashMap<String, String>();
			hparam.put("isHostory", "false");
			dataManager.saveTempData(hparam);
			// Clears the carried-over per-hole scores before the score card opens.
			cleanData();
			dataManager.toPageActivityResult(getActivity(), MyScoreCardActivity.class.getName(), null, null);
		}else if (action.equals("photo")) {//拍照
			dataManager.toPageActivityResult(getActivity(), ScorePhotoAddActivity.class.getName(), null, null);
		}else {
			dataManager.toFinishActivityResult(getActivity());
		}
	}

	protected void getData(Intent data) {
		super.getData(data);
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
	public void execution(String value) {
		int position = Integer.parseInt(value);
		// The value is an index into currentlists; removing it and rebuilding lists shifts the
		// later golfers up one row.
		currentlists.remove(position);
		addOtherGolfer();
		adapter.updateAdapter(lists);
	}
	
	private void cleanData(){

		for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
			Golfer golfer = dataManager.getNear().getGolfers().get(i);
			golfer.setTotalScores(0);
			golfer.setTotalPutts(0);
			golfer.setTotalHandicap(0);
			// Resets the first 18 holes; each per-hole array must hold at least 18 entries.
			// Handicaps are reset to -10, the other fields to 0.
			for (int j = 0; j < 18; j++) {
				golfer.getScoreI()[j] = 0;
				golfer.getPutt()[j] = 0;
				golfer.getHandicaps()[j] = -10;
				golfer.getTotalHandicaps()[j] = 0;
			}
		}
	}
}
