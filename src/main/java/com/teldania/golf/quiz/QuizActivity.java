/*
 * Hosts three quiz lists in one container, switched by three header tabs that each select a filter
 * key, and keeps the shown list current from pushed messages. loadData is the central switch: it
 * records the key in type, restyles the tabs so the chosen one is highlighted, lazily creates that
 * tab's QuizFragment and swaps it into the container. A shared broadcast receiver set up in
 * initData and released in onDestroy calls receive, which reloads the tab stored in type on a push
 * notification. The add button opens QuizInputActivity, and a returning result code 27 switches to
 * the SponsorId tab and reloads its fragment.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.FragHeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.receiver.MessageBackReciver;

import java.util.HashMap;

public class QuizActivity extends FragHeadActivity implements Const,
		ReceiveListener {
	public static final String TAG = "QuizActivity";
	private TextView regist;
	private TextView initiate;
	private TextView invitation;
	private QuizFragment quizRegist;
	private QuizFragment quizInitiate;
	private QuizFragment quizInvitation;
	/**
	 * Key of the tab last passed to loadData; receive reloads with this key.
	 */
	private String type;
	/**
	 * Shared instance from MessageBackReciver.getInstance; passed to registGuangbo in initData and
	 * to unRegistGuangbo in onDestroy.
	 */
	private MessageBackReciver reciver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_quiz);

		// initView must run before loadData, which dereferences the tab views that initView looks
		// up.
		initBar();
		initData();
		initView();
		// The screen opens on the InviteeId tab.
		loadData(1, "InviteeId");
		// isPk is a one-shot flag in temp data: it is reset to false before the acknowledgement is
		// pushed, so a later onCreate does not send it again.
		if (dataManager.readTempData("isPk").equals("true")) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("isPk", "false");
			dataManager.saveTempData(param);
			toPush(dataManager.readTempData("pk_connection"),
					"PK_INVITATION");
		}

	}

	/**
	 * Serialises a Client with the given conversation id and signal and status HANDLED to JSON,
	 * and sends it through the app's back service; with no app or service nothing is sent, and a
	 * RemoteException is only printed.
	 */
	private void toPush(String connection, String serverSignal) {
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if (app != null && app.getiBackService() != null)
				app.getiBackService().sendMessage(JSON.toJSONString(web));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		registGuangbo(reciver);
	}

	private void initView() {
		regist = (TextView) getActivity().findViewById(R.id.regist_act);
		invitation = (TextView) getActivity().findViewById(R.id.invitation_act);
		initiate = (TextView) getActivity().findViewById(R.id.initiate_act);
		titleBar.setText(R.string.quiz);
		titleBack.setVisibility(View.VISIBLE);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Each tab maps to one key: regist to SponsorId, initiate to FollowerId, invitation to
		// InviteeId.
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(1, "SponsorId");
			}
		});
		initiate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(1, "FollowerId");
			}
		});
		invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(1, "InviteeId");
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result of this request arrives in onActivityResult, which reacts only to
				// result code 27.
				Intent intent = dataManager.getIntent(getActivity(),
						QuizInputActivity.class.getName(), null, null);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Gives the chosen tab white text and its corner drawable, resets the other two to the
	 * foot_range colour with no background, then shows that key's fragment. Each fragment is
	 * created on first use and reused afterwards, with its type set again on every switch. A null
	 * or unknown key only updates type and leaves the screen unchanged.
	 */
	private void loadData(int page, String ty) {
		type = ty;
		if (ty != null) {
			if (ty.equals("SponsorId")) {
				regist.setTextColor(getResources().getColor(R.color.white));
				regist.setBackgroundResource(R.drawable.center_corners);
				initiate.setTextColor(getResources()
						.getColor(R.color.foot_range));
				initiate.setBackgroundResource(0);
				invitation.setTextColor(getResources().getColor(
						R.color.foot_range));
				invitation.setBackgroundResource(0);
				if (quizRegist == null) {
					quizRegist = new QuizFragment();
				}
				toQuizPage(quizRegist, ty);
			} else if (ty.equals("FollowerId")) {
				regist.setTextColor(getResources()
						.getColor(R.color.foot_range));
				regist.setBackgroundResource(0);
				invitation.setTextColor(getResources().getColor(
						R.color.foot_range));
				invitation.setBackgroundResource(0);
				initiate.setTextColor(getResources().getColor(R.color.white));
				initiate.setBackgroundResource(R.drawable.left_corners);

				if (quizInvitation == null) {
					quizInvitation = new QuizFragment();
				}
				toQuizPage(quizInvitation, ty);
			} else if (ty.equals("InviteeId")) {
				regist.setTextColor(getResources()
						.getColor(R.color.foot_range));
				regist.setBackgroundResource(0);
				invitation.setTextColor(getResources().getColor(R.color.white));
				invitation.setBackgroundResource(R.drawable.right_corners);
				initiate.setTextColor(getResources()
						.getColor(R.color.foot_range));
				initiate.setBackgroundResource(0);
				if (quizInitiate == null) {
					quizInitiate = new QuizFragment();
				}
				toQuizPage(quizInitiate, ty);
			}
		}
	}

	private void toQuizPage(QuizFragment quiz, String ty) {
		quiz.setType(ty);
		toPage(R.id.act_layout, quiz, null);
	}

	/**
	 * 用fragment替换layout中的内容，加入返回栈并以commitAllowingStateLoss提交
	 */
	protected void toPage(int layout, Fragment fragment, Bundle b) {
		// Arguments are set only for a non-null bundle; toQuizPage passes null, so quiz fragments
		// get their key from setType instead.
		if (b != null) {
			fragment.setArguments(b);
		}
		// Every switch is pushed onto the back stack; commitAllowingStateLoss permits the commit
		// after state is saved, but such a change is not kept if the activity is restored.
		getSupportFragmentManager().beginTransaction()
				.replace(layout, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches to the SponsorId tab, then asks that tab's fragment to reload page 1.
		if (resultCode == 27) {
			loadData(1, "SponsorId");
			if (quizRegist != null) {
				quizRegist.loadData(1, "SponsorId", false);
			}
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
		unRegistGuangbo(reciver);
	}

	@Override
	public void receive(Object object) {
		// Casts without a check, so the receiver must deliver WebClient objects.
		WebClient web = (WebClient) object;
		// The name differs from QuizActivity's only when a subclass runs, so the check below skips
		// the reload for subclasses.
		String name = this.getClass().getName();
		if (web.getServerSignal() != null
				&& web.getServerSignal().equals("PUSH_NOTIFICATION")) {
			if (name.equals(QuizActivity.class.getName())) {
				loadData(1, type);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false instead of popping the fragment
		// back stack that toPage fills.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getActivity().finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
