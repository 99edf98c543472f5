/*
 * Collects a top-up amount for the wallet and hands it to PayActivity as a RECHARGE payment for
 * the stored login user. A text watcher cuts the entry to two decimal places as it is typed. The
 * pay button rejects empty or zero-like amounts. A successful payment result is passed back to
 * this screen's caller before the screen closes.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.PayActivity;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;

/**
 * 钱包充值 - 输入金额
 */
public class MeWalletPayActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognize the reply from the payment screen.
     */
    public static final int REQUESTCODE_PAYACTIVITY = 101;

    protected NavigationHeaderBar navigationHeaderBar;
    protected EditText editTextMoney;
    protected Button buttonPay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity_walletpay);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        editTextMoney = (EditText) findViewById(R.id.edittext_1);
        buttonPay = (Button) findViewById(R.id.button_1);

        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        editTextMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point; for "12.345" that is 6 - 1 - 2 = 3, so
                    // the text is cut to "12.34". Setting the text fires this watcher again, but
                    // the new text has only two decimals and is left as it is.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editTextMoney.setText(s);
                        // Puts the cursor back at the end of the shortened text so typing can go
                        // on.
                        editTextMoney.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any parsing, rejects empty input, a leading or trailing point, and
                // all-zero amounts such as "0", "000" or "0.00".
                String money = editTextMoney.getText().toString();
                //金额输入有效性判断
                if (TextUtils.isEmpty(money) || money.startsWith(".") ||
                        money.endsWith(".") || money.equals("0") || money.matches("^(0)+(.(0)+)?$")) {
                    Toast.makeText(getActivity(), "输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
                // The user id comes from the login record stored under KEY_LOGINER and is sent
                // along with the fee and the RECHARGE type.
                int id = sp.get("KEY_LOGINER", User.class).getId();
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("fee", Double.parseDouble(money));
                intent.putExtra("type", "RECHARGE");//RECHARGE钱包充值
                startActivityForResult(intent, REQUESTCODE_PAYACTIVITY);
            }
        });
    }

    /**
     * Gives the anonymous listeners a short way to reach this activity as a Context.
     */
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this screen's own request finishes it; any other result
        // leaves the amount form open for another try.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_PAYACTIVITY) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
