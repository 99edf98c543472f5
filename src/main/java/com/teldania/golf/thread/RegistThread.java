/*
 * Supplies a registration request carrying phone, user name, sex, verify, password and code, and
 * parses the JSON reply. On status "200", setThreadResult stores the uid and OAuth token pair from
 * the reply's result object in DataManager temp storage and returns "success"; otherwise it
 * returns the server msg. setResult sends code 6 to the constructor's handler for "success" and
 * shows a toast for any other string.
 */
package com.teldania.golf.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistThread extends HttpThread implements Const {

    public static final String TAG = "RegistThread";

    private Context context;
    private DataManager dataManager;
    private Handler handler;
    private String phone;
    private String username;
    private String password;
    /**
     * sex is an int and is sent as its decimal text; for example 1 becomes "1".
     */
    private int sex;
    private String verify;
    private String code;

    public RegistThread(Context context, DataManager dataManager, Handler handler) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
        this.handler = handler;
    }

    /**
     * setParam must run before getParam; any string left unset goes into the map as a null value,
     * which HashMap accepts.
     */
    public void setParam(String phone, String username, String password, int sex, String verify, String code) {
        this.phone = phone;
        this.username = username;
        this.password = password;
        this.sex = sex;
        this.verify = verify;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return "mod=Register&act=regist";
    }

    @Override
    public HashMap<String, String> getParam() {
        // As in the other request builders, the IP is only logged and is never sent.
        String ip = HttpUtil.readIp(context);
        HashMap<String, String> param = new HashMap<String, String>();
        // The user name goes under uname, while verify and code are sent as two separate fields.
        param.put("phone", phone);
        param.put("uname", username);
        param.put("sex", sex + "");
        param.put("verify", verify);
        param.put("password", password);
        param.put("code", code);

        Log.i(TAG, ip);

        return param;
    }

    @Override
    public void setResult(String val) throws JSONException {
        if (!val.equals("success")) {
            setError(val);
        } else {
            dataManager.sendMesage(handler, 6);
        }
    }

    /**
     * getString throws JSONException when uid or either token is absent, and then nothing is
     * saved.
     */
    private void setLoginInfo(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", jsonObject.getString("uid"));
        params.put("oauth_token", jsonObject.getString("oauth_token"));
        params.put("oauth_token_secret", jsonObject.getString("oauth_token_secret"));
        dataManager.saveTempData(params);
    }

    private void setError(String msg) throws JSONException {
        dataManager.showToast(msg);
    }

    @Override
    public void setTimeOut(String val) {
        dataManager.showToast(val);
    }

    @Override
    public void threadStart() {
        super.threadStart();
    }

    @Override
    public boolean isThreadResult() {
        return true;
    }

    @Override
    public String setThreadResult(String value) throws JSONException {
        String result = "";
        JSONObject jsonObject = new JSONObject(value);
        String statusCode = jsonObject.getString("status");
        if (statusCode.equals("200")) {
            result = "success";
            String res = jsonObject.getString("result");
            JSONObject json = new JSONObject(res);
            setLoginInfo(json);
        } else {
            result = jsonObject.getString("msg");
        }

        return result;
    }

    @Override
    public void setThreadTimeOut() {

    }

}
