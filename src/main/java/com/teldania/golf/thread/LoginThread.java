/*
 * Supplies a login request to the authorize action, parses the JSON reply, and on a status of
 * "200" stores the returned uid and OAuth token pair through DataManager.saveTempData.
 * setThreadResult reduces the raw reply to either the literal "success" or the server's msg text,
 * and setResult branches on that string. On "success" it posts code 6 to the handler given at
 * construction; any other string is shown as a toast. setParam has to be called before getParam
 * builds the request map, because the three credential fields start out null.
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

public class LoginThread extends HttpThread implements Const {

    public static final String TAG = "LoginThread";

    private Context context;
    private DataManager dataManager;
    private Handler handler;
    private String username;
    private String password;
    private String code;

    /**
     * The same context and DataManager go both to HttpThread and to local fields; the handler is
     * used only for the success message in setResult.
     */
    public LoginThread(Context context, DataManager dataManager, Handler handler) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
        this.handler = handler;
    }

    public void setParam(String username, String password, String code) {
        this.username = username;
        this.password = password;
        this.code = code;
    }

    @Override
    public String getUrl() {
        // Only the query-style mod/act pair is returned here; no host or path is part of it.
        return "mod=Oauth&act=authorize";
    }

    @Override
    public HashMap<String, String> getParam() {
        // The IP read here is only written to the log and is not added to the request map.
        String ip = HttpUtil.readIp(context);
        HashMap<String, String> param = new HashMap<String, String>();
        // Keys are the server's field names: the username is sent as uid and the password as
        // passwd.
        param.put("uid", username);
        param.put("passwd", password);
        param.put("code", code);

        Log.i(TAG, ip);

        return param;
    }

    @Override
    public void setResult(String val) throws JSONException {
        // Only the exact string "success" counts as success; a null val would throw
        // NullPointerException at equals.
        if (!val.equals("success")) {
            setError(val);
        } else {
            dataManager.sendMesage(handler, 6);
        }
    }

    /**
     * Copies uid, oauth_token and oauth_token_secret from the reply's data object into temp
     * storage under user_id and the two token keys; getString throws JSONException when any of
     * them is missing, so saveTempData is then never reached.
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
            String res = jsonObject.getString("data");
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
