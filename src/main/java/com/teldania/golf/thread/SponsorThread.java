/*
 * Describes a multipart request to the sponsor path and turns the reply's result object into a
 * Quiz. setResult parses the reply with org.json, reads result as text, re-parses that as a JSON
 * object, and then has fastjson bind it to Quiz. The Quiz is passed to the ObjectListener when one
 * is set. getParam and getFileParam return the caller's maps unchanged, and isProgress returns
 * true.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorThread extends HttpMultiFileThread {

    public static final String TAG = "SponsorThread";

    private Context context;
    private DataManager dataManager;
    private HashMap<String, Object> params;
    private HashMap<String, File> fileParams;
    private String filePath;
    private ObjectListener listener;

    public SponsorThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams) {
        this.params = params;
        this.fileParams = fileParams;
    }

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return "/pk/sponsor";
    }

    @Override
    public boolean isProgress() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParam() {
        return params;
    }

    @Override
    public HashMap<String, File> getFileParam() {
        return fileParams;
    }

    @Override
    public void setResult(String value) throws JSONException {
        // Expected shape is {"result":{...}}; a missing result, or text that is not a JSON object,
        // throws JSONException before fastjson runs.
        JSONObject jsonObject = new JSONObject(value);
        String data = jsonObject.getString("result");
        JSONObject dataObject = new JSONObject(data);
        // fastjson copies matching keys onto Quiz properties and skips keys that have no matching
        // property.
        Quiz quiz = JSON.parseObject(dataObject.toString(), Quiz.class);
        // With no listener set, the parsed Quiz is discarded.
        if (listener != null) {
            listener.execution(quiz);
        }
    }

    @Override
    public void setTimeOut(String val) {
        dataManager.showToast((Activity) context, null, R.string.time_out);
    }

    @Override
    public void threadStart() {
        super.threadStart();
    }
}
