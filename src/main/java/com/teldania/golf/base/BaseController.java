/*
 * Base class for network controllers bound to one of three hosts: an activity, a fragment or a
 * fragment activity. Each constructor stores its host, reads the token from DataManager temporary
 * data once and builds ExpertApi through the shared Retrofit instance. The toast helpers and
 * getActivity resolve a host in a fixed order: the activity, then the fragment's activity, then
 * the fragment activity.
 */
package com.teldania.golf.base;

import android.app.Activity;

import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.thread.parent.ExpertApi;
import com.teldania.golf.thread.parent.Retrofit;

public class BaseController {
    protected BaseActivity activity;
    protected BaseFragment fragment;
    protected BaseFragmentActivity bfActivity;
    protected DataManager dataManager;
    protected String token;
    protected Retrofit mRetrofit;
    protected ExpertApi mExpertApi;

    public BaseController(BaseFragment fragment, DataManager dataManager) {
        this.fragment = fragment;
        this.dataManager = dataManager;
        // The token is read only here, so a token saved later is not seen by this controller.
        token = dataManager.readTempData("token");
        mRetrofit = Retrofit.getInstance();
        // createApi receives the fragment's activity as it is at construction time.
        mExpertApi = mRetrofit.createApi(fragment.getActivity(), dataManager, ExpertApi.class);
    }

    public BaseController(BaseActivity activity, DataManager dataManager) {
        this.activity = activity;
        this.dataManager = dataManager;
        token = dataManager.readTempData("token");

        mRetrofit = Retrofit.getInstance();
        mExpertApi = mRetrofit.createApi(activity, dataManager, ExpertApi.class);
    }

    public BaseController(BaseFragmentActivity bfActivity, DataManager dataManager) {
        this.bfActivity = bfActivity;
        this.dataManager = dataManager;
        token = dataManager.readTempData("token");
        mRetrofit = Retrofit.getInstance();
        mExpertApi = mRetrofit.createApi(bfActivity, dataManager, ExpertApi.class);
    }

    /**
     * Shows the tip through DataManager without a host activity.
     */
    protected void showTipToast(int resId) {
          dataManager.showToast(resId);
    }

    /**
     * Resolves the host the same way getActivity does, and attaches a fresh ShowDialogListener.
     */
    protected void showToast(int resId) {
        Activity mActivity = activity;
        if(mActivity == null){
            if (fragment != null) {
                mActivity = fragment.getActivity();
            }else{
                mActivity = bfActivity;
            }
        }
        dataManager.showToast(mActivity, new ShowDialogListener(), resId);
    }

    protected void showDialogToast(int resId,ShowDialogListener listener) {
        Activity mActivity = activity;
        if(mActivity == null){
            if (fragment != null) {
                mActivity = fragment.getActivity();
            }else{
                mActivity = bfActivity;
            }
        }
        dataManager.showToast(mActivity, listener, resId);
    }

    public Activity getActivity() {
        Activity mActivity = activity;
        if(mActivity == null){
            if (fragment != null) {
                mActivity = fragment.getActivity();
            }else{
                mActivity = bfActivity;
            }
        }
        return mActivity;
    }
}
