/*
 * Describes a multipart upload to the achievement add path, using the field and file maps given to
 * setParam unchanged, and isProgress returns true. The reply body is never parsed: setResult shows
 * an upload_success dialog whose positive button finishes the owning activity through DataManager,
 * passing 24 along. Both the result and timeout paths cast the context to Activity.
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

public class ScorePhotoAddThread extends HttpMultiFileThread {

    public static final String TAG = "ScoreInputAddThread";

    private Context context;
    private DataManager dataManager;
    private HashMap<String, Object> params;
    private HashMap<String, File> fileParams;

    public ScorePhotoAddThread(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    /**
     * Maps are held by reference; the caller's later edits are visible when the request is built.
     */
    public void setParam(HashMap<String, Object> params, HashMap<String, File> fileParams) {
        this.params = params;
        this.fileParams = fileParams;
    }

    @Override
    public String getUrl() {
        return "/achievement/add";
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
        // Any value that reaches setResult produces the same dialog, since value is not read.
        dataManager.showToast((Activity) context, new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                // The activity and the value 24 are handed to toFinishActivityResult only after
                // the base positive action has run.
                dataManager.toFinishActivityResult((Activity) ScorePhotoAddThread.this.context, 24);
            }
        }, R.string.upload_success);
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
