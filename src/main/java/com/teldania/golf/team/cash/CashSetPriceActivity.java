/*
 * Withdraws team cash to one of the team's bound accounts. It shows the balance, takes an amount
 * and a remark, loads the accounts from /team/loadWithdrawInfoByTeamId into the adapter, and
 * reloads them whenever refreshData runs. One pay-password dialog serves two actions: the position
 * field records which one, with -1 for a withdrawal to the adapter's current account and any other
 * value for the list index of an account to delete, and success dispatches on it. Typed amounts
 * arrive through execution(String), which recomputes the remaining balance that confirm checks.
 */
package com.teldania.golf.team.cash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.CashSetPriceAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.PayDialogListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.cash.TeamAccount;
import com.teldania.golf.model.team.cash.TeamCash;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.CashEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团体现金提现
 */
public class CashSetPriceActivity extends HeadActivity implements Const, PayDialogListener, ExecutionListener, ObjectListener {
    public static final String TAG = CashSetPriceActivity.class.getSimpleName();

    /**
     * Order matters: initView reads teamCash, set in initData, and getCardLists runs last because
     * its response uses the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_set_price);
        initBar();
        initData();
        initView();
        getCardLists();
    }

    private CashSetPriceAdapter adapter;
    private RelativeLayout main;
    private TextView tvBalanceTitle, tvPrice, tvBalance;
    private CashEditText etPrice;
    private EditText etRemark;
    private Button confirmCash;
    private ListView mListView;
    private ArrayList<TeamAccount> lists;
    /**
     * Highlight colour for the amount parts of the balance texts.
     */
    private int footRange;
    /**
     * Balance minus the typed amount. It changes only in execution(String), so it stays 0 until
     * the user types.
     */
    private double remainingAmount;
    private TeamCash teamCash;
    /**
     * -1 means withdraw; any other value is the index in lists to delete once the password
     * succeeds.
     */
    private int position;

    private void initData() {
        footRange = getResources().getColor(R.color.foot_range);
        lists = new ArrayList<TeamAccount>();
        teamCash = (TeamCash) getIntent().getExtras().get("teamCash");
    }

    private void initView() {
        main = (RelativeLayout) findViewById(R.id.main);
        tvBalanceTitle = (TextView) findViewById(R.id.tvBalanceTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        etPrice = (CashEditText) findViewById(R.id.etPrice);
        etRemark = (EditText) findViewById(R.id.etRemark);
        confirmCash = (Button) findViewById(R.id.confirmCash);
        mListView = (ListView) findViewById(R.id.xListView);
        etPrice.setListener(this);
        titleBar.setText(R.string.cash_team_cash_title);
        titleComplete.setVisibility(View.VISIBLE);
        // The title's right button opens the card-binding screen for a result.
        dataManager.setViewRightIcon(titleComplete, R.drawable.team_add);
        overLoadData();
        adapter = new CashSetPriceAdapter(getActivity(), lists, dataManager);
        adapter.setListener(this);
        mListView.setAdapter(adapter);
        bindListener();
    }

    private void bindListener() {
        /**基础事件绑定*/
        confirmCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = etPrice.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();
                // "" and "." are rejected before parsing, because Double.parseDouble throws on
                // both.
                if (price.equals("") || price.equals(".")) {
                    showMessage(R.string.cash_set_price_et1);
                } else {
                    if (Double.parseDouble(price) < 0.01) {
                        showMessage(R.string.cash_set_price_et2_error);
                    } else {
                        // A negative remainder means the amount exceeds the balance; for example,
                        // a balance of 100 and an amount of 120 give -20 and show this error.
                        if (remainingAmount < 0.00) {
                            showMessage(R.string.cash_set_price_et1_error);
                        } else {
                            if (adapter.getCurrentAccount() == null) {
                                showMessage(R.string.cash_select_card);
                            } else {
                                // The amount and remark are stored on the current account, where
                                // withdraw later reads them.
                                adapter.getCurrentAccount().setAmount(price);
                                adapter.getCurrentAccount().setRemark(remark);
                                showPayDialog(-1);
                            }
                        }
                    }
                }
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        // Like the list's handler below, this returns false so the touch still reaches the views
        // after the keyboard is hidden.
        main.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtil.hideInputKeyboard(getActivity());
                }
                return false;
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtil.hideInputKeyboard(getActivity());
                }
                return false;
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes teamCash on, since the binding screen reads it from its extras.
                bundle.putSerializable("teamCash", teamCash);
                dataManager.toPageActivityResult(getActivity(),
                        CashSetCardInfoActivity.class.getName(), null, bundle);
            }
        });
    }

    /**
     * 显示消息
     *
     * @param msg
     */
    private void showMessage(int msg) {
        dataManager.showToast(getActivity(), null, msg);
    }

    /**
     * 支付
     */
    private void showPayDialog(int type) {
        position = type;
        if (type == -1) {
            ShowDialog.createPayPasswordDialog(getActivity(), new ShowDialogListener() {
            }, dataManager, this, adapter.getCurrentAccount());
        } else {
            ShowDialog.createPayPasswordDialog(getActivity(), new ShowDialogListener() {
            }, dataManager, this, null);
        }
    }

    /**
     * 重新加载数据
     */
    private void overLoadData() {
        String balanceTitle = getString(R.string.cash_balance_top_title,
                teamCash.getBalance());
        // The start assumes the balance begins three characters before the end of the unformatted
        // template, and end adds the balance's length. For example, a template of length 12 and a
        // balance of "250.00" highlight 9 to 15.
        int start = getString(R.string.cash_balance_top_title).length() - 3;
        int end = start + (teamCash.getBalance().length());
        dataManager.setTextViewColor(tvBalanceTitle,
                balanceTitle, footRange, start, end);
        // Shows 0 taken and the full balance remaining; the balance string must parse as a number.
        setBottomText(0, Double.parseDouble(teamCash.getBalance()));
    }

    /**
     * 加载账号列表
     */
    private void getCardLists() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("teamId", teamCash.getId());
        volly.setProgress(true);
        volly.httpGet("/team/loadWithdrawInfoByTeamId", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    ArrayList<TeamAccount> list = (ArrayList<TeamAccount>) JSON.parseArray(result, TeamAccount.class);
                    // The current account is moved to the end. remove relies on TeamAccount
                    // equality, and if nothing matches it removes nothing but the account is still
                    // appended.
                    if (adapter.getCurrentAccount() != null) {//删除默认添加到末端
                        list.remove(adapter.getCurrentAccount());
                        list.add(adapter.getCurrentAccount());
                    }
                    // lists is replaced so the indices used by removeCard match what the adapter
                    // shows.
                    lists = list;
                    adapter.updateAdapter(lists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提现
     *
     * @param password
     */
    private void withdraw(String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("balanceLogTeam.id", teamCash.getId() + "");
        params.put("balanceLogTeam.teamPass", password);
        // balanceBefore carries the typed amount stored on the account when confirm was pressed.
        params.put("balanceBefore", adapter.getCurrentAccount().getAmount());
        params.put("remark", adapter.getCurrentAccount().getRemark());
        params.put("id", adapter.getCurrentAccount().getId() + "");
        volly.setProgress(true);
        volly.httpPost("/team/withdraw", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // If the arrival time is absent or unreadable it stays "", and the success screen
                // still opens.
                String withdrawExpectArriveTime = "";
                try {
                    String result = response.getString("result");
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("withdrawExpectArriveTime")) {
                        withdrawExpectArriveTime = json.getString("withdrawExpectArriveTime");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.getCurrentAccount().setWithdrawExpectArriveTime(withdrawExpectArriveTime);
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", adapter.getCurrentAccount());
                dataManager.toPageActivityResult(getActivity(),
                        CashSuccessActivity.class.getName(), null, bundle);
            }
        });
    }

    /**
     * 重新加载账号列表
     */
    protected void refreshData(Intent data) {
        super.refreshData(data);
        getCardLists();
    }

    /**
     * When a result finishes this flow, this screen also finishes, passing 21 to
     * toFinishActivityResult.
     */
    @Override
    protected void finishData(Intent data) {
        super.finishData(data);
        dataManager.toFinishActivityResult(getActivity(), 21);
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
    public void success(Dialog dialog, String password) {
        dialog.dismiss();
        if (position == -1) {
            withdraw(password);
        } else {
            removeCard(position, password);
        }
    }

    @Override
    public void failed(Dialog dialog) {
    }

    /**
     * Empty or "." input counts as 0. For example, a balance of "500.00" and a value of "120.5"
     * give a remaining 379.5.
     */
    @Override
    public void execution(String value) {
        double currentAmount = 0;
        if (!value.equals("") && !value.equals(".")) {
            currentAmount = Double.parseDouble(value);
        }
        double balance = Double.parseDouble(teamCash.getBalance());
        remainingAmount = balance - currentAmount;
        setBottomText(currentAmount, remainingAmount);
    }

    /**
     * The taken amount is shown via String.valueOf (0 becomes "0.0", 120.5 becomes "120.5"); the
     * remainder uses two decimals (379.5 becomes "379.50"). The highlight runs from the template
     * length minus 3 over the amount's length plus one; with "120.5" that is six characters.
     */
    private void setBottomText(double currentAmount, double remainingAmount) {
        String price = getString(R.string.cash_balance_bottom_title,
                String.valueOf(currentAmount));
        DecimalFormat df = new DecimalFormat("0.00");
        String params = df.format(remainingAmount);
        String tbalance = getString(R.string.cash_balance_bottom_title2, params);
        int start = getString(R.string.cash_balance_bottom_title).length() - 3;
        int end = start + (String.valueOf(currentAmount)).length() + 1;
        dataManager.setTextViewColor(tvPrice, price,
                footRange, start, end);
        tvBalance.setText(tbalance);
    }

    /**
     * The object must be an Integer or the cast throws; it becomes the list index that success
     * later passes to removeCard.
     */
    @Override
    public void execution(Object object) {
        int position = (Integer) object;
        showPayDialog(position);
    }

    /**
     * 删除
     */
    private void removeCard(final int position, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(lists.get(position).getId()));
        params.put("withdrawInfoTeam.teamPass", password);
        volly.setProgress(true);
        volly.httpPost("/team/removeWithdrawInfo", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // If the deleted account was the current one, the current account is cleared so a
                // later withdrawal cannot target it.
                if (adapter.getCurrentAccount() != null) {//如果是删除默认的就把默认的清除
                    if (lists.get(position).getId() == adapter.getCurrentAccount().getId()) {
                        adapter.setCurrentAccount(null);
                    }
                }
                // The row is removed locally by index only after the server responds, and the
                // adapter is given the updated list.
                lists.remove(position);
                adapter.updateAdapter(lists);
                showMessage(R.string.delete_success);
            }
        });
    }
}
