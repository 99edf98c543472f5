package com.teldania.golf.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.team.TeamBallDetailActivity;
import com.teldania.golf.transfer.TransferLogActivity;

/**
 * Opens the app's own screens that a web page asks for.
 */
public class ToPage {

	/**
	 * Golfer page of the user with that id; name is shown as the user's name.
	 */
	public static void toUserDetail(Activity activity, DataManager dataManager, String id, String name) {
		User user = new User();
		user.setId(Integer.parseInt(id));
		user.setUsername(name);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putString("username", name);
		dataManager.toPageActivity(activity, GolferDetailActivity.class.getName(), "", bundle);
	}

	/**
	 * Detail page of the event with that id; the page loads the rest itself.
	 */
	public static void toActDetail(Activity activity, String id) {
		TeamBall teamBall = new TeamBall();
		teamBall.setId(Integer.parseInt(id));
		Bundle bundle = new Bundle();
		bundle.putSerializable("near", teamBall);
		Intent intent = new Intent(activity, TeamBallDetailActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * The user's golf-ball transfer log.
	 */
	public static void toTransferLog(Activity activity, DataManager dataManager) {
		dataManager.toPageActivity(activity, TransferLogActivity.class.getName());
	}
}
