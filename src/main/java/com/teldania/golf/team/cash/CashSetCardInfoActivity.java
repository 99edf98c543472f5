/*
 * Drives a form that binds a bank card to a team's withdrawal account. Six rows (holder name, card
 * number, bank, province, city, branch) live as TeamPay items in one list that the adapter
 * renders. Rows 2 to 4 are chosen on list screens opened for a result, and the branch row is
 * opened through execution, the callback handed to the adapter. Each picked result comes back
 * through refreshData, which writes both the visible text and the list content and clears the rows
 * that depend on it. Confirm checks the card number and that no row is null, then asks for the pay
 * password; on success the binding is posted and the screen finishes with a result.
 */
package com.teldania.golf.team.cash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.CashSetCardInfoAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.PayDialogListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.team.cash.Bank;
import com.teldania.golf.model.team.cash.CashCity;
import com.teldania.golf.model.team.cash.Province;
import com.teldania.golf.model.team.cash.SmentBank;
import com.teldania.golf.model.team.cash.TeamCash;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CashSetCardInfoActivity extends HeadActivity implements Const,
        ExecutionListener, PayDialogListener {
    public static final String TAG = CashSetCardInfoActivity.class
            .getSimpleName();

    /**
     * initData must run before initView, because initView hands lists to the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_set_card_info);
        initBar();
        initData();
        initView();
    }

    private CashSetCardInfoAdapter adapter;
    private NoScrollListView mListView;
    /**
     * Row positions are fixed and the code indexes them by number throughout: 0 name, 1 card
     * number, 2 bank, 3 province, 4 city, 5 branch. A null content means the row is not filled.
     */
    private ArrayList<TeamPay> lists;
    /**
     * Read from the launching intent; its id becomes withdrawInfoTeam.id in the binding request.
     */
    private TeamCash teamCash;
    /**
     * province, city, bank and smentBank are set only in refreshData and are cleared together with
     * their rows' content.
     */
    private Province province;
    private CashCity city;
    private Bank bank;
    private SmentBank smentBank;
    private Button qr;

    private void initData() {
        // The launching intent must carry extras, or getExtras() returns null and this throws.
        teamCash = (TeamCash) getIntent().getExtras().get("teamCash");
        lists = new ArrayList<TeamPay>();
        // The last argument is the row type given to the adapter; only the rows that switchTab
        // opens as pickers (2, 3 and 4) use 1.
        lists.add(addTitle(R.string.cash_card_name, null, R.string.cash_card_name_hint, 0));
        lists.add(addTitle(R.string.cash_card_number, null, R.string.cash_card_number_hint, 0));
        lists.add(addTitle(R.string.cash_card_bank, null, R.string.cash_card_bank_hint, 1));
        lists.add(addTitle(R.string.cash_card_bank_area, null, R.string.cash_card_bank_area_hint, 1));
        lists.add(addTitle(R.string.cash_card_bank_city, null, R.string.cash_card_bank_city_hint, 1));
        lists.add(addTitle(R.string.cash_card_bank_branch, null, R.string.cash_card_bank_branch_hint, 0));
    }

    /**
     * Content starts as the given value (always null here), so a new row counts as empty in the
     * confirm check; a hint of 0 leaves the tips unset.
     */
    private TeamPay addTitle(int title, String value, int hint, int type) {
        TeamPay teamPay = new TeamPay();
        teamPay.setTitle(getString(title));
        teamPay.setContent(value);
        if (hint != 0) {
            teamPay.setTips(getString(hint));
        }
        teamPay.setType(type);
        return teamPay;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        qr = (Button) getActivity().findViewById(R.id.qr);
        mListView = (NoScrollListView) getActivity().findViewById(R.id.xListView);
        titleBar.setText(R.string.cash_add_card_title);
        adapter = new CashSetCardInfoAdapter(getActivity(), lists, dataManager);
        adapter.setListener(this);
        mListView.setAdapter(adapter);
        bindListener();
    }

    /**
     * 事件绑定
     */
    private void bindListener() {
        /**基础事件绑定*/
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view
                    , int position, long id) {
                switchTab(view, position);
            }
        });
        // Returning false leaves the event unconsumed, so item clicks and scrolling still work
        // after the keyboard is hidden.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtil.hideInputKeyboard(getActivity());
                }
                return false;
            }
        });
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toFocuse();
                // The card number is validated first, so a bad number shows the card error even if
                // other rows are empty. The loop below only treats null as missing; an empty
                // string passes.
                if (EditUtil.checkBankCard(lists.get(1).getContent())) {
                    for (TeamPay pay : lists) {
                        if (pay.getContent() == null) {
                            showMessage(R.string.cash_info_error);
                            return;
                        }
                    }
                    showPayDialog();
                } else {
                    showMessage(R.string.cash_card_error);
                }
            }
        });
    }

    /**
     * The dialog's own listener is empty; the password result arrives through success and failed
     * on this activity, and no account is attached.
     */
    private void showPayDialog() {
        ShowDialog.createPayPasswordDialog(getActivity(), new ShowDialogListener() {
        }, dataManager, this, null);
    }


    /**
     * Each picker requires the one above it: the province needs a bank and the city needs a
     * province. Any other position, including the branch row, does nothing here.
     */
    private void switchTab(View view, int position) {
        switch (position) {
            case 2://开户银行
                toCardInfoList(view, "bank", null);
                break;
            case 3://开户银行所在地
                if (lists.get(2).getContent() != null) {// 邦定银行
                    toCardInfoList(view, "area", null);
                } else {
                    showMessage(R.string.cash_card_bank_hint);
                }
                break;
            case 4:// 城市
                if (lists.get(3).getContent() != null) {// 邦定省
                    toCardInfoList(view, "city", null);
                } else {
                    showMessage(R.string.cash_card_bank_area_hint);
                }
                break;
        }
    }

    /**
     * 显示文字信息
     *
     * @param msg
     */
    private void showMessage(int msg) {
        dataManager.showToast(getActivity(), null, msg);
    }

    /**
     * 收起键盘并把焦点移到返回按钮
     */
    private void toFocuse() {
        AppUtil.hideInputKeyboard(getActivity());
        titleBack.setFocusable(true);
        titleBack.setFocusableInTouchMode(true);
        titleBack.requestFocus();
    }

    /**
     * 跳转到银行列表
     */
    private void toCardInfoList(View view, String type, String edit) {
        toFocuse();
        // The type string is also the action that refreshData matches when the result returns.
        // Bank and branch open the flat list screen; area and city open the expandable one.
        if (type.equals("bank") || type.equals("branch")) {
            Bundle bundle = new Bundle();
            // Branch extras are only added when a bank is set and a city code is given. city is
            // non-null here because execution only calls this when row 4 has content, and row 4
            // and city are set and cleared together.
            if (type.equals("branch") && bank != null && edit != null) {
                bundle.putString("bankCode", bank.getBankCode());
                bundle.putString("cityName", city.getCity());
                bundle.putString("cityCode", edit);//这里表示城市code
            }
            dataManager.toPageActivityResult(getActivity(),
                    CashCardInfoListActivity.class.getName(), type, bundle);
        } else {
            Bundle bundle = new Bundle();
            // Without a province, the city picker opens with an empty bundle.
            if (type.equals("city")) {// 获取城市
                if (province != null) {
                    bundle.putString("provinceCode", province.getProvinceCode());
                }
            }
            dataManager.toPageActivityResult(getActivity(),
                    CashCardInfoExpandableListActivity.class.getName(), type, bundle);
        }
    }

    private void overLoadData() {
    }

    /**
     * 输出返回值
     */
    protected void refreshData(Intent data) {
        // getChildAt indexes the list's currently attached child views, so these lookups need rows
        // 2 to 5 to be attached at those indexes.
        super.refreshData(data);
        String action = data.getAction();
        TextView tv2 = (TextView) mListView.getChildAt(2).findViewById(R.id.tvText);
        TextView tv3 = (TextView) mListView.getChildAt(3).findViewById(R.id.tvText);
        TextView tv4 = (TextView) mListView.getChildAt(4).findViewById(R.id.tvText);
        EditText tv5 = (EditText) mListView.getChildAt(5).findViewById(R.id.tvEdit);
        if (action.equals("bank")) {// 1.银行卡
            bank = (Bank) data.getExtras().get("bank");
            // Picking a new bank clears the province, city and branch choices.
            tv2.setText(bank.getBankName());
            tv3.setText("");
            tv4.setText("");
            tv5.setText("");
            province = null;
            city = null;
            smentBank = null;
            // Confirm and the request read lists rather than the views, so the content must be
            // updated alongside the text.
            lists.get(2).setContent(bank.getBankName());
            lists.get(3).setContent(null);
            lists.get(4).setContent(null);
            lists.get(5).setContent(null);
        } else if (action.equals("area")) {// 2.银行所处地区
            province = (Province) data.getExtras().get("province");
            tv3.setText(province.getProvince());
            tv4.setText("");
            city = null;
            lists.get(3).setContent(province.getProvince());
            lists.get(4).setContent(null);
        } else if (action.equals("city")) {// 3.城市
            // The city comes back as a Province under the key "city" and is copied field by field
            // into a CashCity.
            Province pCity = (Province) data.getExtras().get("city");
            city = new CashCity();
            city.setCity(pCity.getProvince());
            city.setCityCode(pCity.getProvinceCode());
            city.setCityIndex(pCity.getProvinceIndex());
            city.setId(pCity.getId());
            tv4.setText(city.getCity());
            lists.get(4).setContent(city.getCity());
        } else if (action.equals("branch")) {// 4.支行
            // The branch comes back as a Bank under "smentBank"; its id is what createWithDrawInfo
            // sends as "id".
            Bank pBank = (Bank) data.getExtras().get("smentBank");
            smentBank = new SmentBank();
            smentBank.setBankAllName(pBank.getBankName());
            smentBank.setBankCode(pBank.getBankCode());
            smentBank.setId(pBank.getId());
            tv5.setText(smentBank.getBankAllName());
            lists.get(5).setContent(smentBank.getBankAllName());
        }
    }


    /**
     * 方法说明：绑定银行卡
     */
    private void createWithDrawInfo(String accountNo, String teamPass) {
        // province and city are non-null here because confirm only opens the dialog when rows 3
        // and 4 have content, which refreshData sets together with these fields. The bank name
        // itself is not sent, and the branch id is added only when a branch was picked.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("withdrawInfoTeam.id", teamCash.getId() + "");
        params.put("provinceName", province.getProvince());
        params.put("cityName", city.getCity());
        params.put("withdrawInfoTeam.teamPass", teamPass);
        params.put("userName", lists.get(0).getContent());
        params.put("accountNo", accountNo);
        if (smentBank != null)
            params.put("id", smentBank.getId() + "");

        volly.setProgress(true);
        volly.httpPost("/team/createWithdrawInfo", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                //跳转提示
                ShowDialog.createMessageDialog(CashSetCardInfoActivity.this.getActivity(), new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String name) {
                        super.setPositiveAction(name);
                        CashSetCardInfoActivity.this.dataManager.toFinishActivityResult(CashSetCardInfoActivity.this.getActivity());
                    }
                }, R.string.bind_success);
            }
        });
    }

    /**
     * The lifecycle overrides only log their names under TAG.
     */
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
        if (lists.get(4).getContent() == null) {
            showMessage(R.string.cash_card_bank_city_hint);
        } else {
            AppUtil.hideInputKeyboard(getActivity());
            toCardInfoList(null, "branch", value);
        }
    }

    @Override
    public void success(Dialog dialog, String password) {
        dialog.dismiss();
        // The card number in row 1 is sent as accountNo, together with the password the user
        // entered.
        createWithDrawInfo(lists.get(1).getContent(), password);
    }

    @Override
    public void failed(Dialog dialog) {

    }
}
