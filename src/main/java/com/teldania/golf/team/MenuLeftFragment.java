/*
 * Builds a team's left sliding menu. It has a fixed list of six entries, a header with the team
 * name and logo, and a button that quits or deletes the team. The labels, the button text and some
 * targets depend on the stored "duty" value. onActivityCreated reads the SlidingMenu and the
 * "team" argument, then runs initListView, which builds the list and looks up the header views,
 * before overLoadData fills those views. Tapping an entry stores its position in mTag, redraws the
 * highlight, closes the menu and opens the page for that position. Position 0 opens nothing.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.team.cash.TeamIndexCashActivity;
import com.teldania.golf.team.pay.TeamPayListActivity;
import com.teldania.golf.team.score.TeamScoreActivity;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.widget.MyAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeftFragment extends HeadFragment {
	
	private ListView lvTitle;  
	private SimpleAdapter lvAdapter;
	private List<Map<String, Object>> list;
	/**
	 * Starts at 0, and getView never highlights row 0, so no row is highlighted until a row other
	 * than the first is tapped.
	 */
	private int mTag = 0;   //标记打开的fragment 和 listView高亮
	private final String LIST_TEXT = "text";
	private final String LIST_IMAGEVIEW = "img";
	private SlidingMenu slidingMenu;
	private Team team;
	private boolean isManager;
	private Button quitTeam;
	
	private RelativeLayout user_layout;
	private MyAngleImageView userImage;
	private TextView userName;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_left, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		slidingMenu = (SlidingMenu) getActivity().findViewById(R.id.slidingMenu);
		// The Team comes serialized in the arguments; overLoadData skips the whole header setup
		// when it is null.
		team = (Team) getArguments().get("team");
		
		initListView();
		
		overLoadData();
	}
	
	private void initListView(){
		
		// Must run before the adapter is built below, because the adapter is created over the list
		// this fills.
		getData();
		
		quitTeam = (Button) getActivity().findViewById(R.id.quitTeam);
		user_layout = (RelativeLayout) getActivity().findViewById(R.id.user_layout);
		userImage = (MyAngleImageView) getActivity().findViewById(R.id.userImage);
		userName = (TextView) getActivity().findViewById(R.id.userName);
		
		lvTitle = (ListView) getActivity().findViewById(R.id.listview_behind);
		// The keys "text" and "img" of each row map go to the title and icon views of the row
		// layout, in that order; getView is overridden to restyle each row after that binding.
		lvAdapter = new SimpleAdapter(getActivity(), list, R.layout.behind_list_show_item,
				new String[] { LIST_TEXT, LIST_IMAGEVIEW }, new int[] { R.id.textview_behind_title, R.id.imageview_behind_icon })
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				TextView textView = (TextView) v.findViewById(R.id.textview_behind_title);
				RelativeLayout listBg = (RelativeLayout) v.findViewById(R.id.listBg);
				TextView line = (TextView)v.findViewById(R.id.line);
				
				line.setBackgroundColor(Color.argb(255, 61,68,82));
				
				// Row views are recycled, so both branches are needed: the else branch clears a
				// highlight left on a reused view. Example: after tapping row 3, mTag is 3, so
				// only row 3 is selected and gets team_sel_bg.
				if (position != 0 && position == mTag) {
					textView.setSelected(true);
					listBg.setBackgroundResource(R.drawable.team_sel_bg);
				} else {
					textView.setSelected(false);
					listBg.setBackgroundResource(0);
				}
				
				return v;
			}
			
			
		};
		lvTitle.setAdapter(lvAdapter);
      
		lvTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// mTag is set before notifyDataSetChanged so the redraw moves the highlight to the
				// tapped row.
				mTag = position;
				
				lvAdapter.notifyDataSetChanged();
				showContent(position);
			}
		});
  }

	/**
	 * Fills six rows in a fixed order, and refreshPage relies on that order: 1 ball page, 2 group
	 * chat, 3 pay or cash page, 4 scores, 5 manager page. Reordering the rows here changes which
	 * page each row opens.
	 */
	private void getData(){
		list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put(LIST_TEXT, getResources().getString(R.string.menu_left_0));
		map0.put(LIST_IMAGEVIEW, R.drawable.team_0);
		list.add(map0);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put(LIST_TEXT, getResources().getString(R.string.menu_left_1));
		map1.put(LIST_IMAGEVIEW, R.drawable.team_1);
		list.add(map1);
		
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put(LIST_TEXT, getResources().getString(R.string.menu_left_4));
		map11.put(LIST_IMAGEVIEW, R.drawable.team_8);
		list.add(map11);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		if(dataManager.readTempData("duty").equals("MEMBER")){
			map2.put(LIST_TEXT, getResources().getString(R.string.menu_left_2));
		}else{
			map2.put(LIST_TEXT, getResources().getString(R.string.menu_left_7));
		}
		map2.put(LIST_IMAGEVIEW, R.drawable.team_2);
		list.add(map2);
		
		Map<String, Object> map21 = new HashMap<String, Object>();
		map21.put(LIST_TEXT, getResources().getString(R.string.menu_left_3));
		map21.put(LIST_IMAGEVIEW, R.drawable.team_3);
		list.add(map21);
		
		// Reuses map2 for the sixth row. Only the label depends on duty, because both branches set
		// the same icon.
		map2 = new HashMap<String, Object>();
		if(dataManager.readTempData("duty").equals("MEMBER")){
			map2.put(LIST_TEXT, getResources().getString(R.string.menu_left_6));
			map2.put(LIST_IMAGEVIEW, R.drawable.qiuduiziliao);
		}else{
			map2.put(LIST_TEXT, getResources().getString(R.string.menu_left_5));
			map2.put(LIST_IMAGEVIEW, R.drawable.qiuduiziliao);
		}
		list.add(map2);
    }
	
	private void overLoadData(){
		
		// Starts empty, so a team with no logo URL reaches the default image branch.
		String url = "";
		
        if(team != null){
        	userName.setText(team.getTeamName());
        	
        	if (team.getTeamLogo()!= null && team.getTeamLogo().getRawPicAccessUrl()!= null) {
				url = team.getTeamLogo().getRawPicAccessUrl();
			} 
			
			if(url != null && !url.equals("")){
				ImageLoader.getInstance().displayImage(url, userImage);
			}else{
				userImage.setImageResource(R.drawable.act_default);
			}
			
			// Only "BUILDER" gets the delete label; every other duty gets quit. isManager set here
			// later chooses the dialog text, the request flag and the success message.
			if(dataManager.readTempData("duty").equals("BUILDER")){
				quitTeam.setText(R.string.delete_team);
				isManager = true;
			}else{
				quitTeam.setText(R.string.quit_team);
				isManager = false;
			}
			
			quitTeam.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showQuitDialog();
				}
			});
        }
	}
	
	private void showQuitDialog(){
		int msg;
		if(isManager){
			msg = R.string.is_delete_team;
		}else{
			msg = R.string.is_quit_team;
		}
		
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				
				// Runs only after the user confirms. It sends the team id and isManager, so the
				// same call serves both quit and delete.
				HttpRequest.quitTeam(getActivity(), dataManager, volly, new DefaultListener(){

					@Override
					public void onResponse(JSONObject obj) {
						 super.onResponse(obj);
						 
						 int msg;
						 
						 if(isManager){
	                			msg = R.string.delete_team_success;
	                		}else{
	                			msg = R.string.quit_team_success;
	                		}
						 
						 // The activity is closed only when the user confirms this toast, not as
						 // soon as the response arrives.
						 dataManager.showToast(getActivity(), new ShowDialogListener(){
								@Override
								public void setPositiveAction(String name) {
									super.setPositiveAction(name);
									
									dataManager.toFinishActivityResult(getActivity());
								}
							}, msg);
					}
					
				}, String.valueOf(team.getId()), isManager);
			}
			
		}, msg);
	}
  
	
	private void showContent(int pos) {
		// Closes the menu first, then opens the chosen page over it.
		slidingMenu.toggle();
		refreshPage(pos);
	}
	
	/**
	 * Refresh page display content
	 * @param pos
	 */
	private void refreshPage(int pos) {
	
		Bundle b = new Bundle();
		// Every target page gets the same team under "team"; case 4 adds "years" to this bundle
		// before opening.
		b.putSerializable("team", team);

		switch (pos) {
		case 1:
			dataManager.toPageActivity(getActivity(), TeamBallActivity.class.getName(), b);
			break;
		case 2:
			// Chat needs a group id, so it opens only when the team, its group and the group id
			// are all non-null; otherwise a toast is shown.
			if (team == null || team.getTeamGroup() == null || team.getTeamGroup() .getHuanxinGroupId() == null) {
				dataManager.showToast(R.string.act_no_create_group);
			}else{
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", team.getTeamGroup() .getHuanxinGroupId());
				intent.putExtra("groupName", team.getTeamGroup() .getName());
				intent.putExtra("position", "act");
				intent.putExtra("detail", "");
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
			break;
		case 3:
			// Members get the pay list; every other duty gets the cash page.
			if(dataManager.readTempData("duty").equals("MEMBER")){
				dataManager.toPageActivity(getActivity(), TeamPayListActivity.class.getName(), null, b);
			}else{
				dataManager.toPageActivity(getActivity(), TeamIndexCashActivity.class.getName(), null, b);
			}
			break;
		case 4:
		
			// The score page opens only after the year request answers, so a failed or slow
			// request leaves the menu closed with no page opened.
			HttpRequest.getYear(getActivity(), dataManager, volly, team.getId(), new DefaultListener(){
				
				@Override
				public void onResponse(JSONObject obj) {
					super.onResponse(obj);
					
					try {
						String data = obj.getString("result");
						ArrayList<Team> lists = new ArrayList<Team>();
						ArrayList<String> json = (ArrayList<String>)JSON.parseArray(data, String.class);
						
						// Puts an "all" entry first, then one Team per string in result. Example:
						// a result array of two strings gives three entries, with "all" at index
						// 0.
						Team year = new Team();
						year.setTitle(getString(R.string.all));
						lists.add(year);
						for (int i = 0; i < json.size(); i++) {
							year = new Team();
							year.setTitle(json.get(i));
							lists.add(year);
						}
						b.putSerializable("years", lists);
						dataManager.toPageActivity(getActivity(), TeamScoreActivity.class.getName(), null, b);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			break;
		case 5:
			dataManager.toPageActivityResult(getActivity(), TeamManagerActivity.class.getName(), null, b);
			break;
			
		}
		
	}
}
