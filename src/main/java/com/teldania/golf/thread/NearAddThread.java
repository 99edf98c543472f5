/*
 * Describes a multipart upload that adds a golf course. The form-field and file maps built by the
 * caller are returned unchanged from getParam and getFileParam, and isProgress returns true.
 * setResult does not inspect the reply body; it shows a near_add_success dialog whose positive
 * action finishes the owning activity through DataManager. Both the result path and the timeout
 * path cast the context to Activity, so it must be one.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.thread.parent.HttpMultiFileThread;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public class NearAddThread extends HttpMultiFileThread {

    public static final String TAG = "NearAddThread";

    private Context context;
    private DataManager dataManager;
    private HashMap<String, Object> params;
    private HashMap<String, File> fileParams;
    private String filePath;

    public NearAddThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    /**
     * Both maps are kept by reference, so changes the caller makes before the request is built are
     * still seen.
     */
    public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams) {
        this.params = params;
        this.fileParams = fileParams;
    }

    @Override
    public String getUrl() {
        return "/golfcourse/add";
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
        // The anonymous listener calls super.setPositiveAction before finishing, so the base
        // button behaviour runs first; NearAddThread.this.context reaches the outer field from
        // inside the listener.
        dataManager.showToast((Activity) context, new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                dataManager.toFinishActivityResult((Activity) NearAddThread.this.context);
            }
        }, R.string.near_add_success);
    }

    @Override
    public void setTimeOut(String val) {
        // The timeout text from val is not shown; the fixed time_out resource dialog is used
        // instead.
        dataManager.showToast((Activity) context, null, R.string.time_out);
    }

    @Override
    public void threadStart() {
        super.threadStart();
    }
}
