/*
 * Shows a team's details as an editable list of rows and saves each edit to the server at once.
 * initData builds row objects for the logo, builder, name, creation date and area, plus one or two
 * rows that depend on duty, and a footer holds the description. Rows and the footer open pickers,
 * dialogs or other screens; their results reach getData, refreshData or the dialog callbacks, and
 * each of these calls httpPost. httpPost checks the visible name, the visible date and the chosen
 * area, then runs an EditTeamThread whose callback replaces team and can mark it changed for the
 * back button.
 */
package com.teldania.golf.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamManagerAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.area.Area;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.cash.TeamCash;
import com.teldania.golf.team.cash.CashSetPwdActivity;
import com.teldania.golf.thread.EditTeamThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TeamManagerActivity extends HeadActivity implements Const,
		QuizAdapterListener ,ExecutionListener,TeamInputListener,ObjectListener {
	public static final String TAG = "TeamManagerActivity";
	private NoScrollListView listView;
	/**
	 * Row models are Team objects carrying only title, value and imageUrl. Index 0 is the logo, 1
	 * the builder, 2 the name, 3 the date and 4 the area, followed by 5 and, for non-members, 6.
	 */
	private ArrayList<Team> lists;
	private TextView edit;
	private TeamManagerAdapter adapter;private Team team;
	/**
	 * Row that a picked image is written to; it keeps its default 0, the logo row.
	 */
	private int pos;
	/**
	 * Area sent on save; it starts as the team's own area and is replaced by the area dialog.
	 */
	private Area area;
	private TextView setManager;
	/**
	 * Set after a confirmed save or a returned result, so the back button finishes with result
	 * code 88 and the current team.
	 */
	private boolean isRefresh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_manager);
		initBar();
		initData();
		initView();
	}
	private void initData(){
		// Expects a "team" extra whose builder, area and create date are all dereferenced below.
		team=(Team)getIntent().getExtras().get("team");
		lists=new ArrayList<Team>();
		String url="";
		// The logo row gets the remote logo URL, or an empty string when the team has no logo or
		// no URL.
		if(team.getTeamLogo()!=null&&team.getTeamLogo().getRawPicAccessUrl()!=null)
			url=team.getTeamLogo().getRawPicAccessUrl();
		area=team.getTeamArea();
		lists.add(addQuiz(R.string.team_title_1,"",url));
		lists.add(addQuiz(R.string.team_index_detail_2,team.getTeamBuilder().getRemarkName(),null));
		lists.add(addQuiz(R.string.team_index_detail_3,team.getTeamName(),null));
		// Keeps only the text before the first space, so a date-time value shows just its date
		// part.
		lists.add(addQuiz(R.string.team_index_detail_4,team.getCreateDate().split(" ")[0],null));
		lists.add(addQuiz(R.string.team_index_detail_5,team.getTeamArea().getName(),null));
		// The stored duty decides the rows: MEMBER gets one extra row at index 5, and any other
		// duty gets two, at 5 and 6.
		if(dataManager.readTempData("duty").equals("MEMBER")){
			titleBar.setText(R.string.menu_left_6);
			lists.add(addQuiz(R.string.team_index_ms_3,"",null));
		}else{
			titleBar.setText(R.string.menu_left_5);
			lists.add(addQuiz(R.string.team_index_ms_2,"",null));
			lists.add(addQuiz(R.string.team_index_ms_8,"",null));
		}	
	}
	/**
	 * Builds a row model, using a Team only as a holder for title, value and image.
	 */
	private Team addQuiz(int title,String content,String imageUrl){
		Team team=new Team();
		team.setTitle(getString(title));
		team.setValue(content);
		team.setImageUrl(imageUrl);
		return team;
	}
	private void initView() {
		listView=(NoScrollListView)getActivity().findViewById(R.id.listview);
		titleComplete.setVisibility(View.GONE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.complete);
		initFootView();
		adapter=new TeamManagerAdapter(getActivity(),lists,dataManager);
		adapter.setListener(this, this);
		// Starts in "URL" type for the remote logo; refreshData switches it to "LOCAL" once a file
		// is picked.
		adapter.setType("URL");
		adapter.setEditType(true);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRefresh){
					Bundle bundle=new Bundle();
					bundle.putSerializable("team", team);
					dataManager.toFinishActivityResult(getActivity(),88,bundle);
				}else{
					getActivity().finish();
				}
			}
		});
	}
	private void initFootView(){
		// The footer shows the team description; it is added after the rows, so the row indices
		// stay unchanged.
		View footView=LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_manager,null);
		edit=(TextView)footView.findViewById(R.id.edit);
		if(team.getTeamDesc()!=null&&!team.getTeamDesc().equals("")){
			edit.setText(team.getTeamDesc());
		}else{
			edit.setText("");
		}
		listView.addFooterView(footView);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-members open the text editor, whose text is expected back in getData
				// with action "teamDesc".
				if(!dataManager.readTempData("duty").equals("MEMBER")){
					Bundle bundle=new Bundle();
					bundle.putSerializable("value", edit.getText().toString());
					dataManager.toPageActivityResult(getActivity(), TeamCheckActivity.class.getName(),"teamDesc",bundle );
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void  onItemClick(AdapterView<?> parent, View view, int position, long id) {		 
				String duty=dataManager.readTempData("duty");
				// Positions match the row indices in lists: 1 opens the builder's profile and 5
				// the invite list, with type "edit" for non-members and null for members. For
				// members, only these two rows react.
				if(position==1){
					toPageDetail();
				}else if(position==5){
					String type=null;
					if(!duty.equals("MEMBER")){
						type="edit";
					}
					dataManager.toPageActivity(getActivity(), TeamInvitListsActivity.class.getName(), type, getIntent().getExtras());
				}else if(!duty.equals("MEMBER")){
					// Index 6 exists only for non-members and opens cash password setup for this
					// team's id; the remaining positions go to execution(int, View).
					if(position==6){
						Bundle bundle=new Bundle();
						TeamCash teamCash=new TeamCash();
						teamCash.setId(team.getId());
						bundle.putSerializable("teamCash", teamCash);
						dataManager.toPageActivityResult(getActivity(), CashSetPwdActivity.class.getName(),"edit", bundle);
					}else {
						execution(position,view);
					}
				}
		 	}
        });
	}
	/**
	 * Saves the team, reading name and date from the on-screen text of rows 2 and 3 rather than
	 * from lists, so callers must update those views first. An empty name, an empty date or a null
	 * area shows a toast and sends nothing; otherwise the thread posts every field and reports to
	 * execution(Object).
	 */
	private void httpPost(){
		// getChildAt indexes visible child views, which match the row indices only while the first
		// row is on screen.
		String teamName=((TextView)listView.getChildAt(2).findViewById(R.id.tv_content)).getText().toString().trim();
		String createDate=((TextView)listView.getChildAt(3).findViewById(R.id.tv_content)).getText().toString().trim();
		if(teamName.equals("")){
			dataManager.showToast(R.string.team_name_input);
		}else if(createDate.equals("")){
			dataManager.showToast(R.string.team_date_input);
		}else if(area==null){
			dataManager.showToast(R.string.team_area_input);
		}else{
			HashMap<String,Object> params=new HashMap<String,Object>();
			params.put("id", team.getId());
			params.put("teamName", teamName);
			params.put("teamDesc",edit.getText().toString());
			params.put("createDate", createDate);
			params.put("teamArea.id",area.getId());
			HashMap<String,File> fileparams=new HashMap<String,File>();
			String url=lists.get(0).getImageUrl();
			// The logo file is attached only when row 0 holds a path to an existing local file.
			if(url!=null&&!url.equals("")&&new File(url).exists())
				fileparams.put("teamLogo.file", new File(url));
			EditTeamThread thread=new EditTeamThread(getActivity(),dataManager);
			thread.setParam(params, fileparams);
			thread.setListener(this);
			thread.threadStart();
		}
	}
	@Override
	protected void updateResultData(Intent data) {
		// A result returned from another screen counts as a change for the back button.
		super.updateResultData(data);
		isRefresh=true;
	}
	@Override
	protected void getData(Intent data) {
		super.getData(data);
		// The returning screen's action names the field edited: "teamName" updates row 2's model
		// and view, and anything else updates the footer description; both then save.
		String action=data.getAction();
		Bundle bundle=data.getExtras();
		if(bundle!=null){
			String title=bundle.getString("title");
			if(action.equals("teamName")){
				lists.get(2).setValue(title);
				((TextView)listView.getChildAt(2).findViewById(R.id.tv_content)).setText(title);
			}else{
				edit.setText(title);
			}
			httpPost();
		}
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
	}
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if(data!=null){
			// The returned intent carries the picked image's file path as its action; only an
			// existing file replaces the logo row and triggers a save.
			File file=new File(data.getAction());
			if(file.exists()){
				lists.get(pos).setImageUrl(file.getAbsolutePath());
				adapter.setType("LOCAL");
				adapter.updateAdapter(lists);
				httpPost();
			}
		}
	}
	@Override
	public void execution(View view, int position) {
		
	}
	@Override
	public void toPhoto(int position) {
		// The positive button opens the image picker and the other button opens LoadActivity, both
		// with "6" and request code 1; refreshData later reads a file path from the returned
		// intent's action.
		ShowDialog.createSettingDialog(getActivity(), R.string.select_photo,R.string.camera_photo, new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				Intent intent = dataManager.getIntent(getActivity(), SelectSignleImageActivity.class.getName(), "6", null);
				startActivityForResult(intent,1);
			}
			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				Intent intent = dataManager.getIntent(getActivity(), LoadActivity.class.getName(), "6", null);
				startActivityForResult(intent,1);
			}
		});   
	}
	@Override
	public void execution(int position,View view) {
		// Row 2 opens the text editor with the current name, and the edited text reaches getData
		// with action "teamName".
		if(position==2){
			Bundle bundle=new Bundle();
			bundle.putSerializable("value", lists.get(2).getValue());
			dataManager.toPageActivityResult(getActivity(), TeamCheckActivity.class.getName(),"teamName",bundle );				
		}else if(position==3){
			// The date dialog writes straight into row 3's text, which httpPost reads when the
			// dialog is confirmed.
			final TextView textView=(TextView)listView.getChildAt(3).findViewById(R.id.tv_content);
			ShowDialog.createDateDialog(getActivity(), textView,false,new ShowDialogListener(){
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					httpPost();
				}
			});
		}else if(position==4){
			final TextView textView=(TextView)listView.getChildAt(4).findViewById(R.id.tv_content);
			ShowDialog.createAreaListDialog(getActivity(),new ShowDialogListener(){
				@Override
				public void setObjectAction(Object object, Dialog dialog) {
					super.setObjectAction(object, dialog);
					dialog.dismiss();
					// The picked object is an Area; it is kept for the save, and its name is shown
					// in row 4.
					area=(Area)object;
					textView.setText(area.getName());
					httpPost();
				}				
			}, getString(R.string.team_area_input), dataManager, volly);
		}
	}
	/**
	 * Opens the builder's profile, passing the builder under "user".
	 */
	private void toPageDetail(){
		User user=team.getTeamBuilder();
		Bundle bundle=new Bundle();
		bundle.putSerializable("user", user);
		dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
	}
	@Override
	public void execution(String value) {
		// The adapter's string callback always starts a logo pick for row 0.
		toPhoto(0);
	}
	@Override
	public void execution(Object object) {
		dataManager.showToast(getActivity(),new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				isRefresh=true;
			}
		} , R.string.edit_success);
		// The thread returns the saved team as a JSON string, and parsing it replaces team, so the
		// back button sends the server's copy. isRefresh is set only when the toast's positive
		// action fires.
		team=JSON.parseObject(((String) object),Team.class);
	}
}
