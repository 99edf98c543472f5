/*
 * Lets the current user edit one existing handicap against a single opponent, as a fixed list of
 * six rows. onCreate reads the handicap and its detail from the intent extras and builds the rows
 * in lists through addHandicap: course, date, opponent, an empty type-2 row, holes and poles. It
 * then shows them with HandicapAddAdapter. Taps come back through execution(int, View), and
 * dialogs or activity results rewrite one row's content in place and refresh the adapter. The
 * complete button posts rows 1, 4 and 5 and the current course to the server, so every method
 * relies on the same fixed row indexes.
 */
package com.teldania.golf.handicap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.handicap.HandicapAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.Handicap;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.quiz.QuizAddActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HandicapEditActivity extends HeadActivity implements Const, ExecutionListener, TeamInputListener{
	
	public static final String TAG="HandicapEditActivity";
	
	private NoScrollListView mListView;
	
	private HandicapAddAdapter adapter;
	
	/**
	 * Rows addressed by index everywhere: 0 course, 1 date, 2 opponent, 3 empty type-2 row, 4
	 * holes, 5 poles; reordering the adds in initData breaks switchTab, setData, refreshFriendData
	 * and httpPost.
	 */
	private ArrayList<Handicap> lists;
	
	/**
	 * Chosen opponents; starts with the one user taken from the handicap, is replaced by setData
	 * and is cleared and refilled by refreshFriendData.
	 */
	private ArrayList<User> list;
	
	private Handicap handicap;
	
	private HandicapDetail handicapDetail;
	
	/**
	 * Course whose id is posted on completion; starts from the handicap detail and is replaced by
	 * updateResultData.
	 */
	private Near near;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handicap_add);
		initBar();
		// Must run before initView, because the adapter is built over lists.
		initData();
		initView();
	}
	
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			handicapDetail=(HandicapDetail) bundle.get("handicapDetail");
			handicap=(Handicap) bundle.get("handicap");
		}
		lists=new ArrayList<Handicap>();
		list=new ArrayList<User>();
		// Both the handicap and handicapDetail extras must have been passed in, since this and the
		// following lines read from them directly.
		near=handicapDetail.getGolfCourse();
		User friend = null;
		String myID = dataManager.readTempData("id");
		// The opponent is whichever side of the handicap is not the current user
		if(myID.equals(handicap.getRelevanceUser().getId()+"")){
			friend=handicap.getUser();
		}else{
			friend=handicap.getRelevanceUser();
		}
		list.add(friend);
		String imageUrl = friend.getMainPicture().getUrl_280_280();
		String name = friend.getRemarkName();
		lists.add(addHandicap(R.string.handicap_title_1,R.string.handicap_name_input,near.getCourseName(),0));
		// Only the part before the first space is kept, so a value "D T" shows as "D".
		lists.add(addHandicap(R.string.handicap_title_2,R.string.handicap_date_select,handicapDetail.getRoundDate().split(" ")[0],0));
		// A type-1 row packs image url and name as "url,name"; addHandicap splits them apart
		// again.
		lists.add(addHandicap(R.string.handicap_title_3,R.string.team_pay_price_input,imageUrl+","+name,1));
		// With empty content, split(",") yields one element, so addHandicap takes the else branch
		// and stores "" as content.
		lists.add(addHandicap(R.string.handicap_title_6,R.string.handicap_dong_select,"",2));
		lists.add(addHandicap(R.string.handicap_title_4,R.string.handicap_dong_select,handicapDetail.getHoles(),0));
		lists.add(addHandicap(R.string.handicap_title_5,R.string.handicap_gan_select,handicapDetail.getPoles(),0));
	}
	
	private void initView(){
		mListView=(NoScrollListView) findViewById(R.id.listview);
		adapter=new HandicapAddAdapter(getActivity(), lists,dataManager);
		// "URL" tells the adapter the opponent picture is a remote url; refreshFriendData switches
		// it to "LOCAL".
		adapter.setType("URL");
		adapter.setListener(this, this);
		mListView.setAdapter(adapter);
		titleBar.setText(R.string.handicap_edit);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.complete);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				httpPost();
			}
		});
	}
	
	/**
	 * Builds one display row; type 0 gets a hint and plain text, any other type treats content as
	 * "imageUrl,name".
	 */
	private Handicap addHandicap(int title,int tips,String content,int type){
		Handicap handicap=new Handicap();
		handicap.setTitle(getString(title));
		if(type==0){
			handicap.setTips(getString(tips));
			handicap.setContent(content);
		}else{
			// Non-text rows carry "imageUrl,name"
			String[] params=content.split(",");
			if(params.length>1){
				handicap.setImageUrl(params[0]);
				handicap.setName(params[1]);
			}else{
				handicap.setContent(content);
			}
		}
		handicap.setType(type);
		return handicap;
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
	public void execution(int position, View view) {
		switchTab(position,view);
	}
	
	/**
	 * Row positions map to pickers: 0 opens the course picker for a result, 1 a date dialog, 4
	 * holes and 5 poles; 2 and 3 do nothing here.
	 */
	private void switchTab(int position,View view){
		switch (position) {
		case 0:
			dataManager.toPageActivityResult(getActivity(), NearGolfActivity.class.getName(),"score");
			break;
		case 1:
			final TextView textView=(TextView)view;
			ShowDialog.createQuizDateDialog(getActivity(), null, textView, new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String params) {
					super.setPositiveAction(params);
				// The date dialog writes its choice into the tapped TextView, so the row's content
				// is copied back from that view after confirmation.
				lists.get(1).setContent(textView.getText().toString());
				adapter.updateAdapter(lists);
				}
			},false);
			break;
		case 4:
			ShowDialog.createHandHoleDialog(getActivity(), getString(R.string.handicap_dong_select),new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String params) {
					super.setPositiveAction(params);
					// Values without a minus sign get a plus prefix, so "3" becomes "+3" while
					// "-2" stays; httpPost removes the plus again.
					if(params.indexOf("-")!=-1){
						lists.get(4).setContent(params);
					}else{
						lists.get(4).setContent("+"+params);
					}
					adapter.updateAdapter(lists);
				}
			});
			break;
		case 5:
			ShowDialog.createHandGanDialog(getActivity(), getString(R.string.handicap_gan_select),new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String params) {
					super.setPositiveAction(params);
					if(params.indexOf("-")!=-1){
						lists.get(5).setContent(params);
					}else{
						lists.get(5).setContent("+"+params);
					}
					adapter.updateAdapter(lists);
				}
			});
			break;
		}
	}
	
	private void showDialog(){
		ShowDialog.createMoreDialog(getActivity(), R.string.from_friend_add, R.string.from_other_add, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String params) {
				super.setPositiveAction(params);
				Bundle bundle=new Bundle();
				bundle.putSerializable("friends", new ArrayList<User>());
				dataManager.toPageActivityResult(getActivity(), InvitationSingleMemberActivity.class.getName(), "group",bundle);
			}
			
			@Override
			public void setOtherAction(String params) {
				super.setOtherAction(params);
				dataManager.toPageActivityResult(getActivity(), QuizAddActivity.class.getName());
			}
		});
	}
	
	@Override
	public void execution(String value) {
		
	}
	
	@Override
	protected void setData(Intent intent) {
		super.setData(intent);
		// A result carrying a "friends" list replaces list, but row 2 shows only the first user's
		// picture and name.
		list=(ArrayList<User>) intent.getExtras().get("friends");
		if(list!=null&&list.size()>0){
			lists.get(2).setImageUrl(list.get(0).getMainPicture().getUrl_280_280());
			lists.get(2).setName(list.get(0).getRemarkName());
			adapter.setType("URL");
			adapter.updateAdapter(lists);
		}
	}
	
	@Override
	protected void refreshFriendData(Intent intent) {
		super.refreshFriendData(intent);
		// A single returned user replaces the opponent; its picture comes from getImageUrl instead
		// of the main picture, hence the adapter type "LOCAL".
		User friend=(User) intent.getExtras().get("user");
		if(friend!=null){
			lists.get(2).setImageUrl(friend.getImageUrl());
			lists.get(2).setName(friend.getUsername());
			list.clear();
			list.add(friend);
			adapter.setType("LOCAL");
			adapter.updateAdapter(lists);
		}
	}
	
	@Override
	protected void updateResultData(Intent intent) {
		super.updateResultData(intent);
		if(intent!=null){
			// The returned course replaces near, so both the shown name and the posted course id
			// change.
			near=(Near) intent.getExtras().getSerializable("near");
			lists.get(0).setContent(near.getCourseName());
			adapter.updateAdapter(lists);
		}
	}
	
	private void httpPost(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("id", handicapDetail.getId()+"");
		// The date is cut at the first space again, so only the date part is sent.
		params.put("roundDate",lists.get(1).getContent().split(" ")[0]);
		params.put("golfCourse.id", near.getId()+"");
		// Strips the display plus sign: "+3" is sent as "3", "-2" as "-2".
		params.put("poles", lists.get(5).getContent().replaceAll("\\+", ""));
		params.put("holes", lists.get(4).getContent().replaceAll("\\+", ""));
		volly.setProgress(true);
		volly.httpPost("/handicap/editHandicap", params, new DefaultListener(){
			
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				dataManager.showToast(getActivity(), new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String params) {
						super.setPositiveAction(params);
						// The screen closes with a result only when the success toast's positive
						// action runs.
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.edit_success);
			}
		});
	}
	
}
