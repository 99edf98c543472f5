/*
 * Builds the list of up to seven playing partners for a round at the course held in
 * dataManager.getNear(), then hands the chosen players on according to the intent action. initData
 * copies the shared golfers, minus the signed-in user, into currentlists. addOtherGolfer then pads
 * them with placeholder rows into lists, which the adapter shows. Tapping an open row launches
 * GolferContactActivity, and its result comes back through refreshData at the remembered pos;
 * execution removes a row. loadData turns the selected rows into indexed achievementGolfPlayers
 * keys, rewrites the shared golfer list and moves on to the next screen.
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
import com.cybenia.teldania.widget.xlistview.BaseSwipeListViewListener;
import com.teldania.golf.listview.XListView;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.score.MyScoreCardActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 打过此球场的人
 */
public class GolferScoreListActivity extends HeadActivity implements Const,ExecutionListener{
	public static final String TAG = "GolfListActivity";
	private GolfListAdapter adapter;
	/**
	 * Rows shown by the adapter: every entry of currentlists followed by placeholders.
	 * addOtherGolfer rebuilds it, so it holds param.length rows whenever currentlists is no longer
	 * than that.
	 */
	private ArrayList<Golfer> lists;
	/**
	 * Real partners only; the signed-in user is kept out and, in add and photo mode, is added
	 * separately by loadData.
	 */
	private ArrayList<Golfer> currentlists;
	/**
	 * Seven slot labels; the array's length caps the row count, and a placeholder at index i takes
	 * label i.
	 */
	private String[] param;
	private TextView tips1;
	private TextView tips2;
	private TextView golfAddTitle;
	private LinearLayout head;
	private XListView mXListView;
	/**
	 * Values "add", "photo" and "edit" are compared; any other value gets the non-edit layout but
	 * the non-add branches of loadData.
	 */
	private String action;// 传过来的action
	private Golfer golfer; // 回传的golfer
	private Scores scores; // 成绩信息
	/**
	 * Row last tapped in onClickFrontView, already shifted past the header; refreshData writes the
	 * returned golfer at this index.
	 */
	private int pos;
	/**
	 * Set only in add and photo mode; loadData puts it first in the shared golfer list.
	 */
	private Golfer userGolfer;// 打球人自己

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_golf_list);
		initBar();
		// initData must run before initView, because initView reads action and hands lists to the
		// adapter.
		initData();
		initView();
	}

	/** 初始化data */
	private void initData() {
		param = new String[] { 
				getString(R.string.golfer_1),
				getString(R.string.golfer_2), 
				getString(R.string.golfer_3),
				getString(R.string.golfer_4), 
				getString(R.string.golfer_5),
				getString(R.string.golfer_6), 
				getString(R.string.golfer_7)	
			};
		action = getIntent().getAction();
		Bundle b=getIntent().getExtras();
		if(b!=null){
			scores = (Scores) getIntent().getExtras().get("score");
		}
		lists = new ArrayList<Golfer>();
		currentlists = new ArrayList<Golfer>();
		// The signed-in user is recognised by comparing each member id, as text, with the stored
		// "id" value.
		if(dataManager.getNear().getGolfers()!=null && dataManager.getNear().getGolfers().size()>0){
			for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
				Golfer gf = dataManager.getNear().getGolfers().get(i);
				String temp = gf.getContact().getMember().getId()+"";
				if(!temp.equals(dataManager.readTempData("id"))){//不是自己
					String name = null;
					// The literal text "null" counts as missing, so the name falls back to the
					// member's remark name when the first name is null, "null" or empty.
					if(gf.getFirstName()!=null && !gf.getFirstName().equals("null")){
						name = gf.getFirstName();
					}
					if(name == null || name.equals("null") || name.equals("")){
						name = gf.getContact().getMember().getRemarkName();
					}
					gf.setName(name);
					// The golfer gets a fresh Contact holding only the member, so other contact
					// data is dropped, including the phone number that loadData later reads from
					// the contact.
					Contact contact = new Contact();
					contact.setMember(gf.getContact().getMember());					
					gf.setContact(contact);
					gf.setSelect(false);
					// State true marks an existing partner; onClickFrontView only opens rows whose
					// state is false.
					gf.setState(true);
					currentlists.add(gf);
				}
			}
		}
		addOtherGolfer();	
		if(action.equals("add") || action.equals("photo")){// 新建要更新
			userGolfer = getGolfer();
		}
	}
	
	/** 添加其他打球人 */
	private void addOtherGolfer(){
		lists.clear();
		lists.addAll(currentlists);
		// Fills indexes from currentlists.size() up to param.length - 1. For example, with two
		// partners, rows 0 and 1 are those golfers and rows 2 to 6 are placeholders named param[2]
		// to param[6]. With seven partners no placeholder is added.
		for (int i = currentlists.size(); i < param.length; i++) {
			Golfer gf = new Golfer();
			// Only the first empty slot gets tee id -1. onClickFrontView requires a tee id other
			// than 0, so this value lets the next partner be picked in this slot.
			if (i == currentlists.size()) {
				Tee tee = new Tee();
				tee.setId(-1);// 第一个空位补全为-1
				gf.setTee(tee);
			}
			gf.setName(param[i]);
			gf.setSelect(false);
			gf.setState(false);
			lists.add(gf);
		}
	}

	/** 初始化view */
	private void initView() {
		tips1 = (TextView) findViewById(R.id.tip_1);
		tips2 = (TextView) findViewById(R.id.tip_2);
		head = (LinearLayout) findViewById(R.id.head_layout);
		mXListView = (XListView) findViewById(R.id.xListView);
		golfAddTitle = (TextView) findViewById(R.id.golf_add_title);	
		golfAddTitle.setText(dataManager.readTempData("username"));	
		// initFootListView reads head, so head must be looked up first.
		initFootListView();
		titleBar.setText(R.string.add_golfer_title);
		adapter = new GolfListAdapter(getActivity(), lists, dataManager);
		// Registers this activity as the ExecutionListener, whose execution method removes a row
		// by index.
		adapter.setListener(this, mXListView);
		mXListView.setAdapter(adapter);
		if(action.equals("photo")){
			tips2.setVisibility(View.INVISIBLE);
			tips1.setText(R.string.add_golf_photo_tip_title);
		}
		reload();
		// In edit mode the title-bar button saves; otherwise initFootListView hides it and the
		// bottom button calls loadData instead.
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

	}

	/** 初始化footview */
	private void initFootListView() {
		Button score_start = (Button) (getActivity().findViewById(R.id.score_start));
		LinearLayout layout = (LinearLayout) (getActivity().findViewById(R.id.layout));
		// Edit mode shows the header and a save button in the title bar and hides the bottom bar.
		// Other actions show the bottom bar, whose button is relabelled with R.string.nexts in
		// photo mode.
		if(action.equals("edit")){
			layout.setVisibility(View.GONE);
			head.setVisibility(View.VISIBLE);
			titleComplete.setVisibility(View.VISIBLE);
			dataManager.setViewRightIcon(titleComplete, 0);
			titleComplete.setText(R.string.save);
		}else{
			layout.setVisibility(View.VISIBLE);
			head.setVisibility(View.GONE);
			titleComplete.setVisibility(View.GONE);
			if(action.equals("photo")){
				score_start.setText(R.string.nexts);
			}
		}		
		score_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void reload() {
		mXListView.setSwipeMode(3);
		mXListView.setSwipeActionLeft(0);
		// Offsets scale with screen width: on a 1080-pixel-wide device offsetLeft is 720 and
		// offset is 360. The multiplication happens before the integer division.
		mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
		mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
		mXListView.setAnimationTime(0);
		mXListView.setSwipeOpenOnLongPress(false);
		mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Skipped when no result arrives or all seven slots already hold partners.
		if (data != null && currentlists.size()!=param.length) {
			golfer = (Golfer) data.getExtras().get("golfer");
			String name = null;
			// Same fallback as initData, except that it ends with the member's username and leaves
			// name null when the golfer has no contact.
			if(golfer.getFirstName()!=null &&!golfer.getFirstName().equals("null")){
				name = golfer.getFirstName();
			}
			if(name==null || name.equals("null") || name.equals("")){
				if(golfer.getContact()!=null){
					name = golfer.getContact().getMember().getUsername();
				}				
			}
			// A pos below currentlists.size() replaces a partner. Otherwise pos is the first empty
			// slot, equal to currentlists.size(), so add(pos, …) appends. Example: with two
			// partners the user taps row index 2, and the golfer becomes currentlists[2].
			if(pos<currentlists.size()){// 修改
				currentlists.set(pos, golfer);
			}else{// 添加联系人
				currentlists.add(pos, golfer);
			}
			// After rebuilding, lists.get(pos) is the same golfer object now held in currentlists.
			// The effective changes below are the name, state false, which keeps the row open for
			// re-editing, and select true, which includes it in loadData.
			addOtherGolfer();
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
			lists.get(pos).setSelect(true);
			lists.get(pos).setContact(golfer.getContact());
			// When the filled slot was the last real partner, the following placeholder becomes
			// the open slot with tee id -1.
			if(pos+1<lists.size() && pos+1>=currentlists.size()){// 下一个位置的tee id置为-1
				lists.get(pos + 1).getTee().setId(-1);;
			}
			adapter.updateAdapter(lists);
		}
	}
	
	/** 获取自己 */
	private Golfer getGolfer() {
		Golfer go = new Golfer();
		User user = new User();
		Contact contact = new Contact();
		user.setId(Integer.parseInt(dataManager.readTempData("id")));
		contact.setMember(user);
		go.setContact(contact);
		go.setFirstName(dataManager.readTempData("username"));
		return go;
	}

	/**
	 * Collects request fields in a local map that hides the param field; keys are indexed paths
	 * such as "subCourses[0].id".
	 */
	private void loadData() throws JSONException {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// 子场id集合
		param.put("subCourses[0].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getId());
		// With 9 holes per sub-course, a second entry is added, taken from the selected
		// sub-course's club id.
		if(dataManager.getNear().getHolesCountPerSubCourse()==9){// 18洞
			param.put("subCourses[1].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getClubId());
		}		
		// 开球时间
		param.put("roundDate", dataManager.getNear().getOpenDate());
		// 球场id
		param.put("course.id", dataManager.getNear().getId());
		if(action.equals("add")){
			// 上传类型
			param.put("uploadType", "MANUALLY_INPUT");
			// 计算让洞
			param.put("handicapScoring", "true");
			// 记分方案
			param.put("scoringSystem", "STROKE_PLAY");
		}else{
			// Non-add modes carry the existing score id when one was passed in.
			if(scores!=null){
				param.put("id", scores.getId());
			}			
		}
		
		// This local pos hides the field and counts player indexes in the keys.
		int pos = 0;
		if (action.equals("add")||action.equals("photo")) {
			// Add and photo reset the shared golfer list so the user comes first; in other modes,
			// selected rows are appended to whatever the list already holds.
			dataManager.getNear().getGolfers().clear();// 如果是新建 清空数据
			dataManager.getNear().getGolfers().add(userGolfer);
		}
		if (action.equals("add")	|| action.equals("photo")) {
			//id
			param.put("achievementGolfPlayers[" + pos + "].player.user.id", 
					dataManager.readTempData("id"));
			// 出发球
			param.put("achievementGolfPlayers[" + pos + "].teeingGroundList[0].id",
					dataManager.getNear().getSelectTee().getId());
		} else {
			// Starts at -1 so the first selected row is incremented to index 0. Example: add mode
			// with two selected rows gives indexes 1 and 2 after the user's 0, while edit mode
			// gives 0 and 1.
			pos = -1;
		}
		for (int i = 0; i < lists.size(); i++) {
			Golfer golfer = lists.get(i);
			// Only rows with select true are sent, and refreshData sets that on each golfer
			// returned from the picker. Placeholders and initData's partners start with select
			// false.
			if (golfer.isSelect()) {
				pos++;
				dataManager.getNear().getGolfers().add(golfer);
				if (golfer.getContact() != null) {//通讯录或常用web上的用户
					param.put("achievementGolfPlayers[" + pos + "].player.user.id",
							golfer.getContact().getMember().getId());
				} 
				if (!golfer.getFirstName().equals("")) {//姓名
					param.put("achievementGolfPlayers[" + pos + "].player.firstName",
							golfer.getFirstName());
				}
				if (!golfer.getNickName().equals("")) {//昵称
					param.put("achievementGolfPlayers[" + pos + "].player.nickName",
							golfer.getNickName());
				}
				// The phone number comes from the contact, not from the golfer's own phone field.
				if (golfer.getContact() != null && golfer.getContact().getPhoneNumber() !=null && !golfer.getContact().getPhoneNumber().equals("")) {//电话
					param.put("achievementGolfPlayers[" + pos + "].player.phoneNumber",
							golfer.getContact().getPhoneNumber());
				}
				if (!golfer.getEmail().equals("")) {//电子邮件
					param.put("achievementGolfPlayers[" + pos + "].player.email",
							golfer.getEmail());
				}
				if(golfer.getGender()!=null && !golfer.getGender().equals("")){//性别
					param.put("achievementGolfPlayers[" + pos + "].player.gender",
							golfer.getGender());	
				}				
				// 出发球
				param.put("achievementGolfPlayers[" + pos + "].teeingGroundList[0].id",
						golfer.getTee().getId());
			}
		}
		
		// Add stores "isHostory" as "false", clears the score totals of the rebuilt shared list
		// and opens MyScoreCardActivity. Photo opens ScorePhotoAddActivity, and other actions
		// finish with a result.
		if (action.equals("add")) {
			HashMap<String, String> hparam = new HashMap<String, String>();
			hparam.put("isHostory", "false");
			dataManager.saveTempData(hparam);
			cleanData();//清空数据
			dataManager.toPageActivityResult(getActivity(),MyScoreCardActivity.class.getName(), null, null);
		} else if(action.equals("photo")){
			dataManager.toPageActivityResult(getActivity(), ScorePhotoAddActivity.class.getName(), null, null);
		}else {
			dataManager.toFinishActivityResult(getActivity());		
		}
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Closes this screen through dataManager with result 24 once the base class has handled
		// the finish.
		dataManager.toFinishActivityResult(getActivity(),24);		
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
	public void execution(String value) {
		int position = Integer.parseInt(value);
		currentlists.remove(position);
		addOtherGolfer();
		adapter.updateAdapter(lists);
	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Position 0 is the list header, so row n is lists index n - 1.
			position = position - 1;
			// Opens the picker only for rows with state false and a tee id other than 0: partners
			// already chosen through the picker, or the first empty slot. Partners loaded by
			// initData have state true and cannot be opened.
			if (!lists.get(position).isState() && lists.get(position).getTee().getId()!=0) {
				// Remembered so that refreshData knows which row the result fills.
				pos = position;
				Bundle b = new Bundle();
				b.putSerializable("golfer", (Serializable) lists.get(position));
				b.putInt("pos", position);
				b.putSerializable("friends", lists);
				dataManager.toPageActivityResult(getActivity(),GolferContactActivity.class.getName(), "", b);
			}
		}

		@Override
		public int onChangeSwipeMode(int position) {
			// The position here is not shifted for the header; an index outside lists returns -1
			// instead of the base result.
			if (lists.size() == 0 || position >= lists.size()) {
				return -1;
			}
			return super.onChangeSwipeMode(position);
		}
		
		@Override
		public void onMove(int position, float x) {
			super.onMove(position, x);
			Log.i("log", "x="+x);
		}
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
	}
	
	private void cleanData() {
		// Resets the totals and all 18 per-hole entries of each golfer in the shared list, with
		// per-hole handicaps set to -10 and the rest to 0. It runs after loadData's rebuild, so it
		// clears only the golfers of the new round.
		for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
			Golfer golfer = dataManager.getNear().getGolfers().get(i);
			golfer.setTotalScores(0);
			golfer.setTotalPutts(0);
			golfer.setTotalHandicap(0);

			for (int j = 0; j < 18; j++) {
				golfer.getScoreI()[j] = 0;
				golfer.getPutt()[j] = 0;
				golfer.getHandicaps()[j] = -10;
				golfer.getTotalHandicaps()[j] = 0;
			}
		}
	}

}
