/*
 * Lets the user create or reset a six-character team payment password, confirmed by an SMS code,
 * reusing the form of TransferSetPwdActivity. The inherited action value chooses the mode. "edit"
 * requests a reset code and sends a MODIFY change; any other value, null included, requests a
 * creation code and sends CREATE. getCode asks the server for the code and starts the inherited
 * thread, while httpPost checks the form and posts the new password.
 */
package com.teldania.golf.me;

import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.transfer.TransferSetPwdActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的钱包 - 提现
 */

public class MeWalletCashActivity extends TransferSetPwdActivity implements Const {
    public static final String TAG = "MeWalletCashActivity";
    private TextView set_pwd_tip;

    @Override
    protected void initData() {
        super.initData();
        getIntent().getExtras();
    }

    @Override
    protected void initView() {
        super.initView();
        set_pwd_tip = (TextView) getActivity().findViewById(R.id.set_pwd_tip);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                httpPost();
            }
        });
        set_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the thread's isFlag reports true, so no new code can be
                // requested until it clears.
                if (!thread.isFlag()) {
                    getCode();
                }
            }
        });

        set_new_password.setHint(R.string.forget_new_password);
        set_confrim_password.setHint(R.string.forget_confirm_password);
        set_pwd_tip.setText(R.string.wallet_set_pwd_content);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        HashMap<String, Object> pamas = new HashMap<String, Object>();
        // The null check comes first, so a missing action falls through to the creation code type.
        if (action != null && action.equals("edit")) {
            pamas.put("type", "FORGETTEAMPASS");
        } else {
            pamas.put("type", "CREATETEAMPASS");
        }
        volly.setProgress(true);
        volly.httpGet("/team/team-request-sms-code", false, pamas, new DefaultListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                dataManager.showToast(R.string.send_success);
                // The thread is started only from the response handler, once the request has been
                // answered.
                thread.start();
            }
        });
    }

    private void httpPost() {
        final String newPassword = set_new_password.getText().toString().trim();
        final String confirmPassword = set_confrim_password.getText().toString().trim();
        final String code = set_code.getText().toString().trim();
        // The checks run in a fixed order and only the first failure is shown: empty new password,
        // empty confirmation, a length other than six after trimming, a mismatch, and then an
        // empty code.
        if (newPassword.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_new_password);
        } else if (confirmPassword.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_confirm_password);
        } else if (newPassword.length() != 6) {
            dataManager.showToast(getActivity(), null, R.string.input_pay_password_length_error);
        } else if (!newPassword.equals(confirmPassword)) {
            dataManager.showToast(getActivity(), null, R.string.input_password_error);
        } else if (code.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_code);
        } else {
            HashMap<String, String> paramas = new HashMap<String, String>();
            if (action != null && action.equals("edit")) {
                paramas.put("changeType", "MODIFY");
                paramas.put("verificationCode", code);
            } else {
                paramas.put("changeType", "CREATE");
                paramas.put("verificationCode", code);
            }
            // Both entries are equal by this point, so the confirmation is sent as the new
            // password.
            paramas.put("contentAfter", confirmPassword);
            volly.setProgress(true);
            volly.httpPost("/team/settingTeamPass", paramas, new DefaultListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    super.onResponse(jsonObject);
                    // The success message depends on the mode: set_pwd_success for creation and
                    // forget_pwd_success when action is "edit".
                    int resId = R.string.set_pwd_success;
                    if (action != null && action.equals("edit")) {
                        resId = R.string.forget_pwd_success;
                    }
                    ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
                        @Override
                        public void setPositiveAction(String str) {
                            super.setPositiveAction(str);
                            // Runs only from the dialog's positive action, so nothing further
                            // happens until the user confirms the message.
                            dataManager.toFinishActivityResult(getActivity(), 23);
                        }
                    }, resId);
                }
            });
        }
    }
}
