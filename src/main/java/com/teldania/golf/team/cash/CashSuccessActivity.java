/*
 * Shows the outcome of a team withdrawal from the TeamAccount passed in the "account" extra: the
 * bank with the last four digits of the account, the amount, and the expected arrival time.
 * onCreate builds the bar, reads the extra and then fills the views, so the account is loaded
 * before overLoadData uses it. The title back button is hidden and the back key is swallowed,
 * which leaves the confirm button, finishing with result code 24, as the exit this screen
 * provides. The lifecycle overrides only log.
 */
package com.teldania.golf.team.cash;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.team.cash.TeamAccount;

/**
 * 提现成功界面
 */
public class CashSuccessActivity extends HeadActivity implements Const {
    public static final String TAG = "CashSuccessActivity";

    private TextView tvCashDate, etPrice, etCard;

    private Button confirm;

    private TeamAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_success);
        initBar();
        initData();
        initView();
    }

    private void initData() {
        account = (TeamAccount) getIntent().getExtras().get("account");
    }

    private void initView() {

        tvCashDate = (TextView) getActivity().findViewById(R.id.tvCashDate);
        etCard = (TextView) getActivity().findViewById(R.id.etCard);
        etPrice = (TextView) getActivity().findViewById(R.id.etPrice);
        confirm = (Button) getActivity().findViewById(R.id.confirm);


        titleBack.setVisibility(View.GONE);
        titleBar.setText(R.string.cash_info_title);

        overLoadData();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.toFinishActivityResult(getActivity(), 24);
            }
        });
    }

    //加载数据
    private void overLoadData() {

        // These are the last four digits of the account number. For "6222001234567890" (length
        // 16), start is 12 and the substring is "7890".
        int end = account.getAccountNo().length();
        int start = end - 4;

        StringBuffer sb = new StringBuffer();
        // The card line is the bank name, the cash_card_wei string, a space, and then those four
        // digits.
        sb.append(account.getBankName()).append(getString(R.string.cash_card_wei)).append(" ").append(account.getAccountNo().substring(start, end));
        etCard.setText(sb.toString());
        etPrice.setText(account.getAmount());
        // The expected arrival time is inserted into the cash_card_payment_date format string.
        tvCashDate.setText(getString(R.string.cash_card_payment_date, account.getWithdrawExpectArriveTime()));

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // does not close this screen; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
