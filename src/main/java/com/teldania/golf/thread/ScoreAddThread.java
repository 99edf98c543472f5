/*
 * Describes a multipart score upload whose endpoint path and action label are both chosen by the
 * caller through setParam. getParam and getFileParam return the caller's maps as given, and
 * isProgress returns true. setResult reads the reply's result field as a string and passes it,
 * together with the stored action, to the ScoreListener. On a timeout it shows the time_out
 * dialog, which requires the context to be an Activity.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.model.Scores;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreAddThread extends HttpMultiFileThread {

    public static final String TAG = "ScoreAddThread";

    private Context context;
    private DataManager dataManager;
    private HashMap<String, Object> params;
    private HashMap<String, File> fileParams;
    private String filePath;
    private Scores scores;
    private ScoreListener listener;
    /**
     * action is not sent to the server; it is only handed back to the listener alongside the
     * result.
     */
    private String action;
    /**
     * url has no default, so getUrl returns null until setParam has run.
     */
    private String url;

    public ScoreAddThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams, String action, String url) {
        this.params = params;
        this.fileParams = fileParams;
        this.action = action;
        this.url = url;
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    public void setScores(Scores scores) {
        this.scores = scores;
    }

    @Override
    public String getUrl() {
        return url;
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
        // getString throws JSONException when result is absent, and in that case the listener is
        // never called.
        JSONObject jsonObject = new JSONObject(value);
        String data = jsonObject.getString("result");
        // Without a listener, the parsed result is dropped.
        if (listener != null) {
            listener.execution(data, action);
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
