/*
 * Holds, for one screen, the activity and DataManager that createApi captures, plus an optional
 * loading dialog. createApi has to come first, because setProgress and ActivityCallback both read
 * the stored activity. setProgress(true) shows the dialog right away, and ActivityCallback calls
 * cancelProgressDialog when a response or failure arrives.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cybenia.teldania.widget.LoadingDialog;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Retrofit {

    /**
     * Neither set nor read by getInstance.
     */
    public static Retrofit instance;

    private boolean isProgress;
    private Activity activity;
    private LoadingDialog pd;
    private DataManager dataManager;

    /**
     * Returns a fresh helper on every call, so no state is shared between callers.
     */
    public static Retrofit getInstance() {
        return new Retrofit();
    }

    public <T> T createApi(Activity activity, DataManager dataManager, Class<T> cls){
        this.activity = activity;
        this.dataManager = dataManager;
    	return RetrofitUtils.createApi(activity, cls, dataManager);
    }

    /**
     * The dialog is reused once created, so its text comes from the first creation. Any key event
     * dismisses it, and onKey returns false so the key still reaches its normal handling.
     */
    public void setProgressDialog(Activity activity) {
    	if (isProgress()) {
            pd = createDialog(activity, activity.getString(R.string.waiting));
            pd.setCanceledOnTouchOutside(false);
            pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    cancelProgressDialog();
                    return false;
                }
            });
            pd.show();
        }
    }

    private LoadingDialog createDialog(Activity activity, String text) {
        if (pd == null) {
            pd = new LoadingDialog(activity, text);
        }
        return pd;
    }

    /**
     * Dismisses only while the flag is true. Any exception from dismiss is ignored so the response
     * handling goes on.
     */
    public void cancelProgressDialog() {
        if (isProgress()) {
            try {
                pd.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public boolean isProgress() {
        return isProgress;
    }

    /**
     * Setting true shows the dialog at once using the activity stored by createApi. Setting false
     * also stops later cancel calls from dismissing.
     */
    public void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
        setProgressDialog(this.activity);
    }

    /**
     * Each call returns a new, empty map for building request parameters.
     */
    public HashMap<String, String> getMap(){
        return new HashMap<String, String>();
    }

    public LinkedHashMap<String, String> getLinkMap(){
        return new LinkedHashMap<String, String>();
    }

    public HashMap<String, Object> getFileMap(){
        return new HashMap<String, Object>();
    }

    public Activity getActivity() {
        return activity;
    }

    public DataManager getDataManager(){
        return this.dataManager;
    }
}
