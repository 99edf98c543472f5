/*
 * Describes a multipart upload to the createTeamAlbum path, built from the field and file maps
 * given to setParam, and isProgress returns true. setResult extracts the reply's result field as a
 * string and passes it to the ObjectListener if one is set. On a timeout it shows the time_out
 * dialog, which requires the context to be an Activity.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamAddPhotoThread extends HttpMultiFileThread {

    public static final String TAG = "TeamAddPhotoThread";

    private Context context;
    private DataManager dataManager;
    private HashMap<String, Object> params;
    private HashMap<String, File> fileParams;
    private String filePath;
    private ObjectListener listener;

    public TeamAddPhotoThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    /**
     * Both maps are kept as given; until setParam runs, getParam and getFileParam return null.
     */
    public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams) {
        this.params = params;
        this.fileParams = fileParams;
    }

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return "/team/createTeamAlbum";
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
        // A reply without a result key throws JSONException here, so the listener is never reached
        // in that case.
        JSONObject jsonObject = new JSONObject(value);
        String data = jsonObject.getString("result");
        // Without a listener, the result string is discarded.
        if (listener != null) {
            listener.execution(data);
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
