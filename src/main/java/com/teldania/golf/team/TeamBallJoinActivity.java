/*
 * Lets the logged-in user sign up for a team ball event and shows who is entered and how many. The
 * screen starts with the stored login user as the only entrant. Tapping the name row opens
 * PlayerPickingActivity with the current players, and the returned list replaces it and redraws
 * the name and count. players is the state shared by the click handler and onActivityResult.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.PlayerPickingActivity;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TeamBallJoinActivity extends BaseActivity {

	protected TextView tvName, tvMobile, tvCount, tvPrice, tvBalance, tvCoupon, tvPay, tvSubmit;

	protected SharedPreferencesManager spm;

	protected User u;


	/**
	 * Kept across picker round trips; the login user is put at index 0 before each launch.
	 */
	protected List<Player> players = new ArrayList<Player>();

	protected final int REQUEST_CODE_PLAYERPICKINGACTIVITY = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init order matters: initData writes to titleBar and the text views, so initBar and
		// initView must bind them first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_ball_join);
		initBar();
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initBar() {
		titleIcon = (TextView) this.findViewById(R.id.title_icon);
		titleBar = (TextView) this.findViewById(R.id.title_bar);
		titleComplete = (TextView) this.findViewById(R.id.title_complete);
		titleBack = (TextView) this.findViewById(R.id.title_back);
		barDash = (TextView) this.findViewById(R.id.bar_dash);
	}

	protected void initView() {
		tvName = (TextView) findViewById(R.id.textview_1);tvMobile=(TextView)findViewById(R.id.textview_2);tvCount = (TextView) findViewById(R.id.textview_3);
		tvPrice = (TextView) findViewById(R.id.textview_4);tvBalance=(TextView)findViewById(R.id.textview_5);
		tvCoupon=(TextView)findViewById(R.id.textview_6);
		tvPay=(TextView)findViewById(R.id.tv_pay);
		tvSubmit=(TextView)findViewById(R.id.tv_submit);
	}

	protected void initData() {
		spm = SharedPreferencesManager.getInstance();
		// Read by key from SharedPreferencesManager; if no user is stored, the name, mobile and
		// count stay blank.
		u = spm.get("KEY_LOGINER", User.class);
		titleBar.setText("赛事报名");
		if (u != null) {
			// Shows the real name, falling back to the username when the real name is null or
			// empty.
			tvName.setText( StringUtils.isEmpty(u.getRealName())?u.getUsername():u.getRealName());tvMobile.setText(u.getMobile());
			tvCount.setText("1");
		}

	}

	protected void initEvent() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The click target is the row that holds tvName, not the text view itself.
		getParentViewGroup(tvName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamBallJoinActivity.this, PlayerPickingActivity.class);
				Player p = new Player();
				p.setUser(u);
				// Whether the user is already present depends on Player.equals. Without this
				// check, each tap would add another copy of the user.
				if(!players.contains(p)){
					players.add(0, p);

				}
				intent.putExtra("players", (Serializable) players);
				startActivityForResult(intent, REQUEST_CODE_PLAYERPICKINGACTIVITY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_PLAYERPICKINGACTIVITY) {
				// The returned list replaces the old one instead of merging with it. For example,
				// picking three players shows the first player's name plus "..." and a count of 3.
				players.clear();
				players.addAll((List<Player>) data.getSerializableExtra("players"));
				if(players.size() == 0) { // 无人报名
					// When nobody is picked, initData restores the login user's name and a count
					// of 1, while players stays empty.
					initData();
				} else if(players.size() == 1) { // 一人报名
					Player p  = players.get(0);
					// The name is the player's remark name when there is no user; otherwise it is
					// the user's real name, or the user's remark name if that is empty.
					tvName.setText(p.getUser() == null ? p.getRemarkName() : StringUtils.isNotEmpty(p.getUser().getRealName()) ? p.getUser().getRealName() : p.getUser().getRemarkName());
					tvCount.setText("1");
				} else { // 多人报名
					Player p  = players.get(0);
					tvName.setText((p.getUser() == null ? p.getRemarkName() : StringUtils.isNotEmpty(p.getUser().getRealName()) ? p.getUser().getRealName() : p.getUser().getRemarkName()) + "...");
					tvCount.setText(players.size() + "");
				}
			}
		}
	}

	public ViewGroup getParentViewGroup(View v){
		return  (ViewGroup)v.getParent();
	}

}
