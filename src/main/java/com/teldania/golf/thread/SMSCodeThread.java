/*
 * Supplies a verification-code request for a phone number and a code value, and turns the JSON
 * reply into text shown to the user. For status "200", setThreadResult reads the first element of
 * the data array and maps "success" to the send_success resource text and anything else to
 * send_failed. Any other status yields the server msg. setResult shows a send_success dialog only
 * when it receives the exact string "success"; otherwise it toasts what it received. The dialog
 * path casts the context to Activity.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSCodeThread extends HttpThread implements Const {

    public static final String TAG = "SMSCodeThread";

    private Context context;
    private DataManager dataManager;
    private String mobile;
    private String code;

    /**
     * No handler is taken; results reach the user only through DataManager toasts and dialogs.
     */
    public SMSCodeThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    public void setParam(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return "mod=Register&act=verify";
    }

    @Override
    public HashMap<String, String> getParam() {
        String ip = HttpUtil.readIp(context);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("phone", mobile);
        param.put("code", code);

        Log.i(TAG, ip);

        return param;
    }

    @Override
    public void setResult(String val) throws JSONException {
        if (val.equals("success")) {
            dataManager.showToast((Activity) context, null, R.string.send_success);
        } else {
            setError(val);
        }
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
            // getJSONArray and getString(0) throw JSONException when data is not an array or is
            // empty; for example {"status":"200","data":[]} fails here.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            String status = jsonArray.getString(0);
            // Only the first array element is checked; any further elements are ignored.
            if (status.equals("success")) {
                result = context.getString(R.string.send_success);
            } else {
                result = context.getString(R.string.send_failed);
            }
        } else {
            result = jsonObject.getString("msg");
        }

        return result;
    }

    @Override
    public void setThreadTimeOut() {

    }

}
