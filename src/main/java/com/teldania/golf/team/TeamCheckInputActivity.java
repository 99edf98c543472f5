/*
 * Lets the user type a custom entry, filling a title field and a value field from the optional
 * "rule" extra. The "teamBall" and "teamList" actions hide the value field and change the header
 * and hint. Complete rejects a blank title with a toast. Otherwise it returns a new Team marked
 * OTHER under "rule", with 23 and the same action.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.model.team.Team;

/**
 * 俱乐部规则输入
 * 
 * 
 */
public class TeamCheckInputActivity extends HeadActivity {

	public static final String TAG = "TeamCheckInputActivity";
	private String action;
	private EditText tedit,edit;
	private Team rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_check_input);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		action = getIntent().getAction();
		// May be null; initView checks before filling the fields, but the extras bundle itself
		// must exist.
		rule = (Team) bundle.get("rule");
	}

	private void initView() {
		tedit =  (EditText) getActivity().findViewById(R.id.tedit);
		edit = (EditText) getActivity().findViewById(R.id.edit);
		if (rule != null && rule.getTitle() != null) {
			tedit.setText(rule.getTitle());
			tedit.setSelection(rule.getTitle().length());
		}
		if (rule != null && rule.getValue() != null) {
			edit.setText(rule.getValue());
			edit.setSelection(rule.getValue().length());
		}
		// A null or unknown action falls through to the generic rule-edit header, with both fields
		// shown.
		if (action!=null&&action.equals("teamBall")) {
			titleBar.setText(getString(R.string.team_ball_refuse));
			tedit.setHint(R.string.team_ball_refuse_tip);
			edit.setVisibility(View.GONE);
		} else if(action!=null&&action.equals("teamList")) {
			titleBar.setText(getString(R.string.edit_remark));
			tedit.setHint(R.string.team_list_remark);
			edit.setVisibility(View.GONE);
		}
		else titleBar.setText(getString(R.string.team_index_ball_guize_edit_tip));
		titleComplete.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a title of only spaces counts as empty.
				String title = tedit.getText().toString().trim();
				if (title.equals("")) 
					dataManager.showToast(getActivity(), null, R.string.input_content);
				else {
					Bundle bundle = new Bundle();
					Team team = new Team();
					team.setTitle(title);
					// Read even when the field is hidden, so a value filled from the incoming rule
					// is still returned in teamBall and teamList modes.
					team.setValue(edit.getText().toString());
					// OTHER is the marker TeamCheckActivity uses to tell a custom rule from a
					// listed one.
					team.setTips("OTHER");
					bundle.putSerializable("rule", team);
					dataManager.toFinishActivityResult(getActivity(),23,action, bundle);
				}
			}
		});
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



}
