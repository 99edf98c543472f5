/*
 * One screen serves several pick-or-type forms, chosen by the intent action, and returns the
 * outcome to the caller. List modes fill lists with rows from addTeam, taken from fixed strings,
 * from string ids, or from server replies parsed as RuleType or Resaons. Text modes show one of
 * two EditTexts filled from the "value" extra. The complete button builds a bundle for the mode
 * and finishes with 23 and the action. The adapter calls execution to open TeamCheckInputActivity
 * for a custom entry, whose extras getData passes on, and calls toDetail to show a row in
 * TeamCheckDetailActivity.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamCheckAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.TeamExecutionListener;
import com.teldania.golf.model.team.Resaons;
import com.teldania.golf.model.team.RuleType;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 俱乐部规则查看
 * 
 * 
 */
public class TeamCheckActivity extends HeadActivity implements TeamExecutionListener {

	public static final String TAG = "TeamCheckActivity";

	private ListView listView;
	private TeamCheckAdapter adapter;
	private ArrayList<Team> lists;
	/**
	 * The caller's current choice or text; stays "" when there are no extras.
	 */
	private String value = "";
	private EditText tedit,edit;
	private int selctPosition;
	/**
	 * Custom rule passed in the default mode; it is returned in place of an OTHER row and handed
	 * to the input screen.
	 */
	private Team rule;
	/**
	 * Intent action that picks the mode; every branch calls equals on it, so it must be non-null.
	 */
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_check);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		lists = new ArrayList<>();
	}
	
	/**
	 * Marks the row as selected when its title equals value, or when value is empty and this is
	 * the first row, and records that row in the adapter. For example, "" selects row 0, and a
	 * value equal to row 2's title selects only row 2.
	 */
	private Team addTeam(String title, String value, int pos) {
		Team tr = new Team();
		tr.setTitle(title);
		if (value.equals("") && pos == 0) {
			tr.setSelect(true);
			adapter.setTeam(tr);
			adapter.setLastPosition(pos);
		} else if (value.equals(title)) {
			tr.setSelect(true);
			adapter.setTeam(tr);
			adapter.setLastPosition(pos);
		} else  tr.setSelect(false);
		return tr;
	}
	
	private void initView() {
		listView =  (ListView) getActivity().findViewById(R.id.listView);
		tedit = (EditText) getActivity().findViewById(R.id.tedit);
		edit = (EditText) getActivity().findViewById(R.id.edit);
		titleComplete.setVisibility(View.VISIBLE);
		action = getIntent().getAction();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)value = bundle.getString("value");
		// Created before the mode branches because addTeam writes the selection into the adapter.
		adapter = new TeamCheckAdapter(getActivity(), lists,dataManager);
		// "auth" lists three fixed entries, "array" the strings of the "array" extra, and "teamBall"
		// loads reasons from the server. The next modes edit text. Any other action loads the rule
		// list.
		if (action.equals("auth")) {
			lists.add( addTeam(getString(R.string.team_check_event_2), value, 0));
			lists.add( addTeam(getString(R.string.team_check_event_3), value, 1));
			lists.add( addTeam(getString(R.string.team_check_event_4), value, 2));
			titleBar.setText(getString(R.string.team_index_ball_add_6));
			listView.setVisibility(View.VISIBLE);
		} else if (action.equals("array")) {
			// "array" holds string resource ids, one row each, and "title" gives the header.
			int[] array = bundle.getIntArray("array");
			for (int i = 0; i < array.length; i++) {
				lists.add( addTeam(getString(array[i]), value, i));
			}
			titleBar.setText(bundle.getString("title"));
			listView.setVisibility(View.VISIBLE);
		} else if (action.equals("teamBall")) {
			titleBar.setText(getString(R.string.action_event_title));
			listView.setVisibility(View.VISIBLE);
			getResaons();
		} else if (action.equals("teamDesc")) {
			titleBar.setText(getString(R.string.team_input));
			edit.setVisibility(View.VISIBLE);
			edit.setText(value);
			edit.setSelection(value.length());
			edit.setHint(R.string.team_input_desc);
		} else if (action.equals("action")) {
			titleBar.setText(getString(R.string.team_index_ball_add_1));
			tedit.setVisibility(View.VISIBLE);
			tedit.setText(value);
			tedit.setSelection(value.length());
			tedit.setHint(R.string.team_index_ball_action_hint);
		} else if (action.equals("teamName")) {
			titleBar.setText(getString(R.string.team_name_title));
			tedit.setVisibility(View.VISIBLE);
			tedit.setText(value);
			tedit.setSelection(value.length());
			tedit.setHint(R.string.team_name_input);
		} else if (action.equals("mobile")) {
			titleBar.setText(getString(R.string.team_index_ball_add_8));
			tedit.setVisibility(View.VISIBLE);
			tedit.setInputType(InputType.TYPE_CLASS_NUMBER);
			tedit.setHint(R.string.team_index_ball_mobile_hint);
			// With no value passed, mobile mode falls back to the stored "mobile" temp data.
			if (value.equals("")) value = dataManager.readTempData("mobile");
			tedit.setText(value);
			tedit.setSelection(value.length());
			tedit.setHint(R.string.team_index_ball_mobile_hint);
		} else if (action.equals("num")) {
			titleBar.setText(bundle.getString("title"));
			tedit.setVisibility(View.VISIBLE);
			tedit.setInputType(InputType.TYPE_CLASS_NUMBER);
			tedit.setText(value);
			tedit.setSelection(value.length());
			tedit.setHint(bundle.getString("hint"));
		} else if (action.equals("input")) {
			titleBar.setText(getString(R.string.team_index_ball_guize_edit_tip));
			tedit.setHint(R.string.team_index_ball_guize_edit_tip);
			tedit.setVisibility(View.VISIBLE);
		} else {
			// The default mode needs extras; the "rule" extra may be absent, leaving rule null.
			rule =(Team) bundle.get("rule");
			titleBar.setText(getString(R.string.team_index_ball_add_5));
			listView.setVisibility(View.VISIBLE);
			getRuleDetail();
		}
		// The adapter receives this activity as its callback for execution and toDetail, and the
		// action.
		adapter.setEditText(this,action);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Text modes return "title"; "auth" and "array" return the selected title. List modes
				// return "rule": for an OTHER entry that is the custom rule passed in, and with an
				// empty list nothing is returned.
				if (action.equals("action")||action.equals("mobile")||action.equals("teamName")||action.equals("num")||action.equals("input"))
					bundle.putString("title", tedit.getText().toString());
				else if (action.equals("teamDesc")) 
					bundle.putString("title", edit.getText().toString());
				else if (action.equals("auth")||action.equals("array"))
					bundle.putString("title", adapter.getTeam().getTitle());
				else {
					if (lists.size()>0) {
						if (lists.get(adapter.getLastPosition()).getTips().equals("OTHER"))
							bundle.putSerializable("rule", rule);
						else bundle.putSerializable("rule", lists.get(adapter.getLastPosition()));
					}
				}
				// Every mode sends its action back along with the bundle, so the caller can tell
				// which field the result is for.
				dataManager.toFinishActivityResult(getActivity(),23,action, bundle);
			}
		});
	}
	
	private void getRuleDetail() {
		HttpRequest.getRuleDetail(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				toJson(json);
			}
			}
		,true);
	}
	
	private void getResaons() {
		HttpRequest.getResaons(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				toResaonsJson(json);
			}
			}
		,true);
	}

	private void toJson(JSONObject json) {
		try {
			// "result" holds a JSON array; each RuleType becomes a row with its description as
			// value and its type as tips, which the complete button checks for OTHER. If "result"
			// is missing, the exception is only logged and the rows stay as they were.
			String result = json.getString("result");
			ArrayList<RuleType> list = (ArrayList<RuleType>) JSON.parseArray(result,RuleType.class);
			// Cleared first so that a second reply replaces the rows instead of adding to them.
			lists.clear();
			for (int i = 0; i < list.size(); i++) {
				RuleType rule = list.get(i);
				Team tr = addTeam(rule.getRuleTitle(), value, i);
				tr.setValue(rule.getRuleDesc());
				tr.setTips(rule.getRuleType());
				lists.add(tr);
			}
			adapter.updateAdapter(lists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void toResaonsJson(JSONObject json) {
		try {
			String result = json.getString("result");
			ArrayList<Resaons> list = (ArrayList<Resaons>) JSON.parseArray(result,Resaons.class);
			lists.clear();
			for (int i = 0; i < list.size(); i++) {
				Resaons reason = list.get(i);
				// The reason text is the title and the ignore type goes into tips; the id is kept
				// for the caller.
				Team tr = addTeam(reason.getIgnoredResaon(), value, i);
				tr.setTips(reason.getIgnoreType());
				tr.setId(reason.getId());
				lists.add(tr);
			}
			adapter.updateAdapter(lists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
		dataManager.toFinishActivityResult(getActivity(),23,action, data.getExtras());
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
		selctPosition = Integer.parseInt(value);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rule", rule);
		// The current rule and the same action go to the input screen, which uses the action to
		// pick its title and fields.
		dataManager.toPageActivityResult(getActivity(), TeamCheckInputActivity.class.getName(), action, bundle);
	}

	@Override
	public void toDetail(int pos) {
		// The whole row is passed, so the detail screen can show both its title and its value.
		Team tr = lists.get(pos);
		Bundle bundle = new Bundle();
		bundle.putSerializable("team", tr);
		dataManager.toPageActivity(getActivity(),TeamCheckDetailActivity.class.getName(),bundle);
	}
}
