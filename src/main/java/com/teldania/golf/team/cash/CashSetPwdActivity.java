/*
 * Lets a team member create or reset the team's transaction password, on top of the inherited
 * transfer password screen. initData reads the TeamCash extra, and initView relabels the inherited
 * fields and wires the submit and code buttons. Both network calls take their mode from the
 * inherited action field: "edit" means reset, and any other value, null included, means first
 * creation. The code button asks the server to send a verification code by SMS. Submit checks the
 * input locally, posts the new password with that code, and on success closes with a result.
 */
package com.teldania.golf.team.cash;

import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.cash.TeamCash;
import com.teldania.golf.transfer.TransferSetPwdActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 交易密码设置界面
 */
public class CashSetPwdActivity extends TransferSetPwdActivity implements Const {
    public static final String TAG = "CashSetPwdActivity";

    /**
     * Team whose password is being set, read from the "teamCash" extra in initData; both requests
     * take the team id from it, so it has to be set before either button is pressed.
     */
    private TeamCash teamCash;

    private TextView set_pwd_tip;

    @Override
    protected void initData() {
        super.initData();
        teamCash = (TeamCash) getIntent().getExtras().get("teamCash");
    }

    @Override
    protected void initView() {
        super.initView();
        set_pwd_tip = (TextView) getActivity().findViewById(R.id.set_pwd_tip);

        //修改提示
        set_new_password.setHint(R.string.forget_team_new_password);
        set_confrim_password.setHint(R.string.forget_team_confirm_password);
        set_pwd_tip.setText(R.string.team_set_pwd_content);
        titleBar.setText(R.string.cash_pwd_title);
        submit.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          httpPost();
                                      }
                                  }

        );

        set_get_code.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                // A code is only requested while the inherited
                                                // thread's flag is false. getCode starts that thread
                                                // once sending succeeds, so taps while the flag is
                                                // set send nothing.
                                                if (!thread.isFlag()) {
                                                    getCode();
                                                }
                                            }
                                        }

        );
    }

    private void getCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The SMS type follows the mode, FORGETTEAMPASS for "edit" and CREATETEAMPASS otherwise,
        // matching the changeType MODIFY or CREATE that submit sends.
        if (action != null && action.equals("edit")) {
            params.put("type", "FORGETTEAMPASS");
        } else {
            params.put("type", "CREATETEAMPASS");
        }
        params.put("teamId", teamCash.getId());
        volly.setProgress(true);
        volly.httpGet("/team/team-request-sms-code", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                dataManager.showToast(R.string.send_success);
                // The thread is started only after the server accepts the request, so a failed
                // send does not start it.
                thread.start();
            }
        });
    }

    /**
     * 提交
     */
    private void httpPost() {
        String newPassword = set_new_password.getText().toString().trim();
        String confirmPassword = set_confrim_password.getText().toString().trim();
        String setCode = set_code.getText().toString().trim();

        // The checks run in this order and only the first failure is shown. For example, "12345"
        // typed twice fails the six-character check before the match check, and a missing code is
        // reported only after both passwords pass.
        if (newPassword.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_new_password);
        } else if (confirmPassword.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_confirm_password);
        } else if (newPassword.length() != 6) {
            dataManager.showToast(getActivity(), null, R.string.input_pay_password_length_error);
        } else if (!newPassword.equals(confirmPassword)) {
            dataManager.showToast(getActivity(), null, R.string.input_password_error);
        } else if (setCode.equals("")) {
            dataManager.showToast(getActivity(), null, R.string.input_code);
        } else {
            HashMap<String, String> params = new HashMap<String, String>(); //请求参数-map
            params.put("team.id", String.valueOf(teamCash.getId())); //球队id
            if (action != null && action.equals("edit")) {
                params.put("changeType", "MODIFY");
            } else {
                params.put("changeType", "CREATE");
            }
            // The confirmation value is sent, which equals newPassword once the checks above have
            // passed.
            params.put("contentAfter", confirmPassword);//交易密码
            params.put("verificationCode", setCode); //验证码
            volly.setProgress(true);
            volly.httpPost("/team/settingTeamPass", params, new DefaultListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    super.onResponse(jsonObject);
                    // The success text is the creation message unless the screen is in edit mode.
                    int msg = R.string.set_pwd_success;
                    if (action != null && action.equals("edit")) {
                        msg = R.string.forget_pwd_success;
                    }
                    ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
                        @Override
                        public void setPositiveAction(String text) {
                            super.setPositiveAction(text);
                            // The screen finishes only when the dialog is confirmed, returning
                            // result code 24 minus one, that is 23, to the caller.
                            dataManager.toFinishActivityResult(getActivity(), 23);
                        }
                    }, msg);
                }
            });
        }
    }

}
