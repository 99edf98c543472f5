/*
 * Shows one team charge as an editable form (name, end time, type, amount) with a footer holding
 * the description, pay buttons and two member grids, unpaid and paid. The charge comes in as the
 * "charge" extra. initData builds the four rows, initView wires the list and title bar, and
 * initFootView builds the footer. Managers (duty other than "MEMBER") can edit and post the
 * charge, and long-press a member to flip their paid status. A "pay_status" temp value is reset to
 * "default" on create and read in onStart, so a return with "success" reloads the detail and
 * redraws the footer.
 */
package com.teldania.golf.team.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayInputAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.PayExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.model.team.pay.TeamPayMembers;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.QuizUtil;
import com.teldania.golf.widget.PayGridLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPayEditActivity extends HeadActivity implements Const, PayExecutionListener {
	public static final String TAG = "TeamPayEditActivity";
	/**
	 * Form rows in fixed order: 0 name, 1 end time, 2 type label, 3 amount; the click handlers and
	 * saveData index into it by these positions.
	 */
	private ArrayList<TeamPay> lists;
	/**
	 * Member picked by the last long-press, kept in a field so the confirm dialog's listener can
	 * read it.
	 */
	private User user = null;
	private NoScrollListView listView;
	private TeamPayInputAdapter adapter;
	private EditText edit;
	private Button cancelTeamPay, findTeamPay;
	private LinearLayout payLayout;
	private TeamPay teamPay;
	/**
	 * Charge type index 0..3 (CLOTHING, MEMBERSHIP, EVENT, other); set from the charge or the type
	 * dialog and turned back into a string in httpPost.
	 */
	private int pos;
	/**
	 * isPay is true when the long-pressed member came from the paid list; isRefresh becomes true
	 * after a successful payment so Back returns result code 22.
	 */
	private boolean isPay, isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_pay_edit);
		initBar();
		// Resets "pay_status" before onStart runs, so a value left by an earlier payment flow does
		// not trigger a reload on first show.
		initStatus();
		initData();
		initView();
	}

	private void initData() {
		lists = new ArrayList<TeamPay>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamPay = (TeamPay) bundle.get("charge");
		}
		// type is the display label for the row, while chargeType is the raw code used to pick
		// pos; any code other than the three listed maps to 3.
		String type = QuizUtil.getTeamPayType(getActivity(), teamPay.getChargeType());
		String chargeType = teamPay.getChargeType();
		if (chargeType.equals("CLOTHING"))
			pos = 0;
		else if (chargeType.equals("MEMBERSHIP"))
			pos = 1;
		else if (chargeType.equals("EVENT"))
			pos = 2;
		else
			pos = 3;
		// The last argument is the row type: 0 for the name and amount rows, 1 for the end time
		// and type rows that the click handlers fill.
		lists.add(addTeam(R.string.team_pay_title_1, R.string.team_pay_name_input, teamPay.getName(), 0));
		lists.add(addTeam(R.string.team_pay_title_4, R.string.team_date_input, teamPay.getEndTime(), 1));
		lists.add(addTeam(R.string.team_pay_title_2, R.string.team_date_input, type, 1));
		lists.add(addTeam(R.string.team_pay_title_3, R.string.team_pay_price_input, teamPay.getGrossShouldPay(), 0));
	}

	/**
	 * Builds a display row whose title and tips are resolved from string resources and whose
	 * content is the given value.
	 */
	private TeamPay addTeam(int title, int tips, String content, int type) {
		TeamPay teamPay = new TeamPay();
		teamPay.setTitle(getString(title));
		teamPay.setTips(getString(tips));
		teamPay.setContent(content);
		teamPay.setType(type);
		return teamPay;
	}

	/**
	 * Overwrites the shared temp entry "pay_status" with "default"; onStart here and in
	 * TeamPayFindUsersActivity act only on "success" or "failed".
	 */
	private void initStatus() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pay_status", "default");
		dataManager.saveTempData(map);
	}

	/**
	 * Expects initData to have set teamPay, since the title, complete button and adapter all read
	 * its team.
	 */
	private void initView() {
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);
		cancelTeamPay = (Button) getActivity().findViewById(R.id.cancel_team_pay);
		findTeamPay = (Button) getActivity().findViewById(R.id.find_team_pay);

		titleBar.setText(teamPay.getTeam().getTeamName());
		// Only non-members see the complete button that posts the edit.
		if (teamPay.getTeam().getDuty().equals("MEMBER"))
			titleComplete.setVisibility(View.GONE);
		else
			titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.complete);
		// The footer is built and added before setAdapter is called, which older ListView versions
		// require for footers.
		initFootView();
		adapter = new TeamPayInputAdapter(getActivity(), lists, dataManager, teamPay.getTeam().getDuty());
		adapter.setType(true);
		listView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful payment, returns result code 22 so the caller can refresh;
				// otherwise it just finishes.
				if (isRefresh)
					dataManager.toFinishActivityResult(getActivity(), 22);
				else
					getActivity().finish();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				httpPost();
			}
		});

		// Returning false hides the keyboard on any touch without consuming it, so scrolling and
		// item clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				AppUtil.hideInputKeyboard(getActivity());
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Members get no pickers, so rows 1 and 2 stay read-only for them.
				if (!teamPay.getTeam().getDuty().equals("MEMBER")) {
					// Position 2 opens the type dialog. Position 1 opens the date picker,
					// whose value is stored as the end time in row 1.
					if (arg2 == 2) {
						final ArrayList<TeamPay> list = new ArrayList<TeamPay>();
						list.add(addTitle(R.string.team_pay_dialog_1));
						list.add(addTitle(R.string.team_pay_dialog_2));
						list.add(addTitle(R.string.team_pay_dialog_3));
						list.add(addTitle(R.string.team_pay_dialog_4));
						ShowDialog.createMoreDialog(getActivity(), list, new ShowDialogListener() {
							@Override
							public void setPositiveAction(String btn) {
								super.setPositiveAction(btn);
								// btn is the chosen index, e.g. "2" gives pos 2 (EVENT on save)
								// and row 2 shows the third dialog title.
								pos = Integer.parseInt(btn);
								// The typed name is copied into lists before updateAdapter redraws
								// the rows, so the edit is not lost.
								saveData();
								lists.get(2).setContent(list.get(Integer.parseInt(btn)).getTitle());
								adapter.updateAdapter(lists);
							}
						});
					} else if (arg2 == 1) {
						// The date dialog writes the chosen value straight into this row's text
						// view, and the listener copies it from there into lists.
						final TextView tv = (TextView) view.findViewById(R.id.tv_text);
						// 创建时间段设置选择对话框
						ShowDialog.createQuizDateDialog(getActivity(),
								dataManager.getFormatDate(sdfFormatTime, System.currentTimeMillis() + ""), tv, new ShowDialogListener() {
									public void setPositiveAction(String btn) {
										super.setPositiveAction(btn);
										saveData();
										lists.get(1).setContent(tv.getText().toString());
										adapter.updateAdapter(lists);
									}
								}, true);
					}
				}
			}
		});
	}

	/**
	 * Reads the name from the first visible child's EditText, because the typed text lives in the
	 * view until it is copied here.
	 */
	private void saveData() {
		String tips1 = ((EditText) listView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
		lists.get(0).setContent(tips1);
	}

	private TeamPay addTitle(int title) {
		TeamPay teamPay = new TeamPay();
		teamPay.setTitle(getString(title));
		return teamPay;
	}

	/**
	 * Inflates the footer: the description box, two member grids (unpaid then paid) and click
	 * handlers for the pay and find buttons.
	 */
	private void initFootView() {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_pay_edit, null);
		edit = (EditText) view.findViewById(R.id.edit);
		if (teamPay.getTeam().getDuty().equals("MEMBER"))
			edit.setInputType(InputType.TYPE_NULL);
		payLayout = (LinearLayout) view.findViewById(R.id.pay_layout);
		payLayout.removeAllViews();
		for (int i = 0; i < 2; i++) {
			@SuppressLint("InflateParams")
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.team_grid_layout, null);
			setView(itemView, i);
			payLayout.addView(itemView);
		}
		overLoadData();

		// 缴费
		cancelTeamPay.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				String text = cancelTeamPay.getText().toString();
				// Pays only while the charge is NOTPAY and the label has not been switched to the
				// paid text; onStart switches it after a success, which blocks a second payment
				// before the reload lands.
				if (teamPay.getChargeStatus().equals("NOTPAY") && !text.equals(getActivity().getString(R.string.read_team_pay_tips))) {
					Bundle bundle = new Bundle();
					// Pays for the whole charge amount, unlike the find screen, which totals the
					// selected members.
					teamPay.setRechargeCost(teamPay.getChargeAmount());
					bundle.putSerializable("teamPay", teamPay);
					dataManager.toPageActivityResult(getActivity(), TeamPayActivity.class.getName(), "team", bundle);
				}
			}
		});

		findTeamPay.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("teamPay", teamPay);
				dataManager.toPageActivityResult(getActivity(), TeamPayFindUsersActivity.class.getName(), null, bundle);
			}
		});

		listView.addFooterView(view);
	}

	/**
	 * Sets the description and the pay button from the charge status: NOTPAY shows "pay", PAYED
	 * keeps the button with the paid text, and any other status hides it.
	 */
	private void overLoadData() {
		edit.setText(teamPay.getDescription());
		if (teamPay.getChargeStatus().equals("NOTPAY")) {
			cancelTeamPay.setText(R.string.pay);
			cancelTeamPay.setVisibility(View.VISIBLE);
		} else if (teamPay.getChargeStatus().equals("PAYED"))
			cancelTeamPay.setText(R.string.read_team_pay_tips);
		else if (teamPay.getChargeStatus().equals("UNNEEDPAY"))
			cancelTeamPay.setVisibility(View.GONE);
		else
			cancelTeamPay.setVisibility(View.GONE);
	}

	//编辑收费
	private void httpPost() {
		// Name and end time are read from the first two visible row views, not from lists, so they
		// reflect what is on screen.
		String name = ((EditText) listView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
		String time = ((TextView) listView.getChildAt(1).findViewById(R.id.tv_text)).getText().toString();
		String description = edit.getText().toString().trim();
		// Maps pos back to the server code, e.g. pos 1 gives "MEMBERSHIP" and pos 3 gives "OTHER".
		String type;
		if (pos == 0)
			type = "CLOTHING";
		else if (pos == 1)
			type = "MEMBERSHIP";
		else if (pos == 2)
			type = "EVENT";
		else
			type = "OTHER";

		// An empty name, then an empty end time, each show a message and stop the post; the
		// description may be empty.
		if (name.equals(""))
			showMessage(R.string.team_pay_name_input);
		else if (time.equals(""))
			showMessage(R.string.team_pay_dialog_5);
		else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			map.put("description", description);
			map.put("id", teamPay.getId() + "");
			map.put("chargeType", type);
			map.put("endTime", time);
			volly.setProgress(true);
			volly.httpPost("/team/charge-edit", map, new DefaultListener() {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					dataManager.showToast(getActivity(), new ShowDialogListener() {
						@Override
						public void setPositiveAction(String btn) {
							super.setPositiveAction(btn);
							// The edit screen closes only after the success toast is confirmed.
							dataManager.toFinishActivityResult(getActivity());
						}
					}, R.string.edit_success);
				}
			});
		}
	}

	private void showMessage(int msg) {
		dataManager.showToast(getActivity(), new ShowDialogListener(), msg);
	}

	/**
	 * Fills one member grid: position 0 is the unpaid list with a log button, and any other
	 * position is the paid list.
	 */
	private void setView(View itemView, int position) {
		TextView pay_input = (TextView) itemView.findViewById(R.id.pay_input);
		TextView pay_log = (TextView) itemView.findViewById(R.id.pay_log);
		PayGridLayout pay_layout = (PayGridLayout) itemView.findViewById(R.id.pay_layout);

		String title;
		ArrayList<TeamPayMembers> list;
		StringBuffer nmBuffer = new StringBuffer();

		if (position == 0) {// 未缴费成员列表
			list = teamPay.getNotPayTeamMember();// 未缴费成员列表
			// With 3 unpaid members and a gross unpaid of 150 this reads "未缴费人数: (3)  未缴: 150元".
			nmBuffer.append("未缴费人数: (").append(list.size()).append(")  未缴: ").append(teamPay.getGrossNotPay()).append("元");//未缴费人数和未缴金额
			title = getString(R.string.no_pay_team_pay_title);//未缴费成员列表 头部信息
			pay_log.setVisibility(View.VISIBLE);//收费日志按钮设置可见
		} else {// 已缴费成员列表
			list = teamPay.getPayedTeamMember();// 已缴费成员列表
			nmBuffer.append("已缴费人数: (").append(list.size()).append(")  已缴: ").append(teamPay.getGrossPayed()).append("元");//已缴费人数和已缴金额
			title = getString(R.string.read_team_pay_title);//已缴费成员列表 头部信息
			pay_log.setVisibility(View.GONE);
		}
		pay_input.setText(nmBuffer.toString());
		// The grid reports taps back through execution and toLongClick as "index,position", where
		// position is this 0 or 1.
		pay_layout.setListener(this, position);
		pay_layout.setParam(dataManager, list, getResources().getDimensionPixelSize(R.dimen.height_24), 5, title);

		pay_layout.setVisivity(false);
		pay_layout.setVisibility(View.VISIBLE);
		pay_log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("teamPay", teamPay);
				dataManager.toPageActivity(getActivity(), TeamPayLogActivity.class.getName(), bundle);
			}
		});
	}

	//加载详情
	private void loadDataDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("chargeId", teamPay.getId());
		volly.setProgress(true);
		volly.httpGet("/team/charge-detail-load", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				String result = null;
				try {
					result = response.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Every later lookup, such as member taps and status flips, uses this fresh
				// object.
				teamPay = JSON.parseObject(result, TeamPay.class);
				payLayout.removeAllViews();
				// Both grids are rebuilt from scratch because the member lists may have changed.
				for (int i = 0; i < 2; i++) {
					View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.team_grid_layout, null);
					setView(itemView, i);
					payLayout.addView(itemView);
				}
				overLoadData();
			}
		});
	}

	/********************* life *************************/
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		String status = dataManager.readTempData("pay_status");// 获取 交易状态
		// A "success" left by the payment screen resets the flag, shows the paid label, marks the
		// screen for a result on Back and reloads the detail; "failed" only resets.
		if (status.equals("success")) {
			initStatus();
			cancelTeamPay.setText(R.string.read_team_pay_tips);
			isRefresh = true;
			this.loadDataDetail();
		} else if (status.equals("failed")) {
			initStatus();
		}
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

	/********************* 点击事件 *************************/

	@Override
	public void execution(String position) {
		// position is "index,list", e.g. "3,0" opens the fourth unpaid member and "0,1" opens the
		// first paid member.
		String[] arr = position.split(",");
		User user;
		if (Integer.parseInt(arr[1]) == 0)
			user = teamPay.getNotPayTeamMember().get(Integer.parseInt(arr[0])).getMember().getMember();
		else
			user = teamPay.getPayedTeamMember().get(Integer.parseInt(arr[0])).getMember().getMember();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putSerializable("username", user.getRemarkName());
		Intent intent = dataManager.getIntent(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
		// Opens the member's detail screen with request code 1.
		startActivityForResult(intent, 1);
	}

	/**
	 * Only managers get a dialog; the method returns true for everyone, so the long press is
	 * always consumed.
	 */
	@Override
	public boolean toLongClick(String position) {
		if (!teamPay.getTeam().getDuty().equals("MEMBER")) {
			String[] arr = position.split(",");
			int title, sureText;
			if (Integer.parseInt(arr[1]) == 0) {
				title = R.string.team_pay_dialog_title_y;
				sureText = R.string.team_pay_set_yi;
				user = teamPay.getNotPayTeamMember().get(Integer.parseInt(arr[0])).getMember().getMember();
				// isPay records the member's current status, which toPay sends as
				// beforeChargeStatus.
				isPay = false;
			} else {
				title = R.string.team_pay_dialog_title_w;
				sureText = R.string.team_pay_set_wei;
				user = teamPay.getPayedTeamMember().get(Integer.parseInt(arr[0])).getMember().getMember();
				isPay = true;
			}

			ShowDialog.createSetManagerDialog(getActivity(), dataManager, new ShowDialogListener() {
				@Override
				public void setPositiveAction(String btn) {
					super.setPositiveAction(btn);
					// btn carries the dialog's input text, which toPay sends as the remark.
					toPay(user, isPay, btn);
				}
			}, title, R.string.team_pay_dialog_hint, sureText, user.getRemarkName());
		}
		return true;
	}

	/**
	 * Asks the server to flip one member's status: flag true sends beforeChargeStatus PAYED and
	 * false sends NOTPAY, together with the charge id and member id.
	 */
	private void toPay(User user, boolean flag, String remark) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("charge.id", teamPay.getId() + "");
		map.put("teamMember.member.id", user.getId() + "");
		if (flag)
			map.put("beforeChargeStatus", "PAYED");
		else
			map.put("beforeChargeStatus", "NOTPAY");
		map.put("remark", remark);
		volly.httpPost("/team/charge-status-modify", map, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				boolean result = false;
				try {
					// If "result" is missing or not a boolean, result stays false and the error
					// message is shown.
					result = response.getBoolean("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int error;
				if (result)
					error = R.string.edit_success;
				else
					error = R.string.edit_error;
				ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String btn) {
						super.setPositiveAction(btn);
						// Reloads the detail on confirm whether the change succeeded or not, so
						// the grids match the server.
						loadDataDetail();
					}
				}, error);
			}
		});
	}
}
