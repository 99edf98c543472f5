/*
 * Collects the first part of a new team charge (name, end time, category and description) and
 * hands it on to TeamPayPriceActivity. initData builds three list rows: an editable name row, then
 * two picker rows for end time and category. A footer EditText below the list holds the
 * description. Picking a value in a dialog first copies the typed name into lists, then writes the
 * choice into its row and refreshes the adapter. The next button in the title bar checks the name
 * and end time, turns the picked category index pos into a charge type, and opens the price screen
 * for a result; when that result returns, finishData closes this screen as well.
 */
package com.teldania.golf.team.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayInputAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TeamPayInputActivity extends HeadActivity implements Const {
	public static final String TAG = "TeamPayInputActivity";
	private Team team;
	private NoScrollListView mRefreshListView;
	private ArrayList<TeamPay> lists;
	private TeamPayInputAdapter adapter;
	private TextView tvTitle1, tvCircle1;
	private LinearLayout footLayout;
	private EditText edit;
	/**
	 * Index of the entry chosen in the category dialog. It stays 0 until a pick is made, which
	 * matches the row's initial text team_pay_dialog_1, the dialog's first entry, so an untouched
	 * row means CLOTHING.
	 */
	private int pos;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_pay_input);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The team comes from the "team" extra and is passed unchanged into the TeamPay that
			// is sent to the price screen.
			team = (Team) bundle.get("team");
		}
		lists = new ArrayList<TeamPay>();
		// Row order is fixed: name at index 0, end time at 1, category at 2. saveData, the
		// item-click handler and httpNewPost all address rows by these indexes.
		lists.add(addTeam(R.string.team_pay_title_1, R.string.team_pay_name_input, 0));
		lists.add(addTeam(R.string.team_pay_title_4, R.string.team_pay_dialog_5, 1));
		lists.add(addTeam(R.string.team_pay_title_2, R.string.team_pay_dialog_1, 1));
	}

	/**
	 * Type 0 stores the text as a tip for an editable row, while type 1 stores it as the shown
	 * content of a picker row.
	 */
	private TeamPay addTeam(int title, int content, int type) {
		TeamPay team = new TeamPay();
		team.setTitle(getString(title));
		if (type == 0) {
			team.setTips(getString(content));
		} else {
			team.setContent(getString(content));
		}
		team.setType(type);
		return team;
	}

	private void initView() {
		tvTitle1 = (TextView) getActivity().findViewById(R.id.tvTitle1);
		tvCircle1 = (TextView) getActivity().findViewById(R.id.tvCircle1);
		footLayout = (LinearLayout) getActivity().findViewById(R.id.footLayout);
		mRefreshListView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		footLayout.setVisibility(View.VISIBLE);
		titleBar.setText(R.string.team_pay);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.nexts);
		tvTitle1.setTextColor(getResources().getColor(R.color.foot_range));
		tvCircle1.setBackgroundResource(R.drawable.circle_range);
		// The footer is added here, before setAdapter, which is the order older ListView versions
		// require for footer views.
		initFootView();
		adapter = new TeamPayInputAdapter(getActivity(), lists,
				dataManager, dataManager.readTempData("duty"));
		mRefreshListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpNewPost();
			}
		});

		mRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtil.hideInputKeyboard(getActivity());
				// Returning false hides the keyboard without consuming the touch, so the list
				// still scrolls and delivers item clicks.
				return false;
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	// Position 2 is the category row; its dialog lists the four category titles in the
            	// same order the chargeType mapping expects.
            	if (arg2 == 2) {
            		final ArrayList<TeamPay> list = new ArrayList<TeamPay>();
            		list.add(addTitle(R.string.team_pay_dialog_1));
            		list.add(addTitle(R.string.team_pay_dialog_2));
            		list.add(addTitle(R.string.team_pay_dialog_3));
            		list.add(addTitle(R.string.team_pay_dialog_4));
            		ShowDialog.createMoreDialog(getActivity(), list, new ShowDialogListener() {
            			@Override
            			public void setPositiveAction(String str) {
            				super.setPositiveAction(str);
            				// str is the chosen entry's index as text. For example "2" sets pos to
            				// 2, the row shows team_pay_dialog_3, and httpNewPost later sends
            				// EVENT.
            				pos = Integer.parseInt(str);
            				// The name typed in row 0 is copied into lists first, so the list
            				// handed to updateAdapter carries the current name.
            				saveData();
            				lists.get(2).setContent(list.get(Integer.parseInt(str)).getTitle());
            				adapter.updateAdapter(lists);
            			}
            		});
            	} else if (arg2 == 1) {
            		// The dialog writes the picked date into this row's tv_text view; the positive
            		// action then copies that text into lists so the adapter keeps it.
            		final TextView tv = (TextView) arg1.findViewById(R.id.tv_text);
            		// The dialog starts at the current time, formatted with sdfFormatTime.
            		ShowDialog.createQuizDateDialog(getActivity(), dataManager.getFormatDate(
            				sdfFormatTime, System.currentTimeMillis() + ""), tv, new ShowDialogListener() {
            					@Override
            					public void setPositiveAction(String str) {
            						super.setPositiveAction(str);
            						saveData();
            						lists.get(1).setContent(tv.getText().toString());
            						adapter.updateAdapter(lists);
            					}
            				}, true);
            	}
            }

        });
	}

	private void saveData() {
		// Reads the EditText of the list's child view 0, the name row, and stores its text as that
		// row's content.
		String name = ((EditText) mRefreshListView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
		lists.get(0).setContent(name);
	}

	private TeamPay addTitle(int id) {
		TeamPay pay = new TeamPay();
    	pay.setTitle(getString(id));
    	return pay;
	}

	private void initFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_pay_input, null);
		edit = (EditText) footView.findViewById(R.id.edit);
		mRefreshListView.addFooterView(footView);
	}

	private void httpNewPost() {
		String name = ((EditText) mRefreshListView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
		// The end time is read from the displayed text of row 1, not from lists, so the
		// placeholder check below compares against what is on screen.
		String endTime = ((TextView) mRefreshListView.getChildAt(1).findViewById(R.id.tv_text)).getText().toString();
		String desc = edit.getText().toString().trim();
		// Maps the category index to a charge type: 0 gives CLOTHING, 1 MEMBERSHIP, 2 EVENT, and
		// any other value OTHER.
		String chargeType = pos == 0 ? "CLOTHING" : pos == 1 ? "MEMBERSHIP" : pos == 2 ? "EVENT" : "OTHER";
		if (name.equals("")) {
			showMessage(R.string.team_pay_name_input);
		} else if (endTime.equals(getString(R.string.team_pay_dialog_5))) {
			showMessage(R.string.team_pay_dialog_5);
		} else {
			TeamPay teamPay = new TeamPay();
			teamPay.setName(name);
			teamPay.setTeam(team);
			teamPay.setDescription(desc);
			teamPay.setChargeType(chargeType);
			teamPay.setEndTime(endTime);
			Bundle bundle = new Bundle();
			bundle.putSerializable("teamPay", teamPay);
			// The charge travels as the serializable "teamPay" extra, and the price screen is
			// opened for a result that later reaches finishData.
			dataManager.toPageActivityResult(getActivity(), TeamPayPriceActivity.class.getName(), null, bundle);
		}
	}

	private void httpPost() {
		String name = ((EditText) mRefreshListView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
		String endTime = ((TextView) mRefreshListView.getChildAt(1).findViewById(R.id.tv_text)).getText().toString();
		String price = ((EditText) mRefreshListView.getChildAt(3).findViewById(R.id.tv_content)).getText().toString();
		String desc = edit.getText().toString().trim();
		String chargeType = pos == 0 ? "CLOTHING" : pos == 1 ? "MEMBERSHIP" : pos == 2 ? "EVENT" : "OTHER";
		if (name.equals("")) {
			showMessage(R.string.team_pay_name_input);
		} else if (endTime.equals(getString(R.string.team_pay_dialog_5))) {
			showMessage(R.string.team_pay_dialog_5);
		} else if (price.equals("")) {
			showMessage(R.string.team_pay_price_input);
		} else {
			String[] items = price.split("\\.");
			if (items.length > 1 && items[1].length() > 2) {
				showMessage(R.string.team_pay_price_format);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("chargeName", name);
				params.put("chargeDesc", desc);
				params.put("rechargeCost", price);
				params.put("charge_team.id", team.getId() + "");
				params.put("chargeType", chargeType);
				params.put("chargeEndTime", endTime);
				volly.setProgress(true);
				volly.httpPost("/team/creatTeamCharge", params, new DefaultListener() {
					@Override
					public void onResponse(JSONObject jsonString) {
						super.onResponse(jsonString);
						dataManager.showToast(getActivity(), new ShowDialogListener() {
							@Override
							public void setPositiveAction(String str) {
								super.setPositiveAction(str);
								dataManager.toFinishActivityResult(getActivity());
							}
						}, R.string.golf_success);
					}
				});
			}
		}
	}

	/**
	 * Shows the given string through the shared toast dialog, using an empty listener.
	 */
	private void showMessage(int id) {
		dataManager.showToast(getActivity(), new ShowDialogListener(), id);
	}

	@Override
	protected void finishData(Intent intent) {
		super.finishData(intent);
		dataManager.toFinishActivityResult(getActivity());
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
}
