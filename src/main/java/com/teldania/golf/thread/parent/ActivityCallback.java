/*
 * Handles Retrofit callbacks by turning a ResponseCode envelope into outcomes for one screen. The
 * Retrofit helper is held weakly: if it has been collected, success and failure return at once,
 * and otherwise they dismiss its progress dialog first. In success, code 200 saves any security
 * token, caches the message under a normalized URL through the DataManager and calls onSuccess.
 * Listed error codes lead to a logout dialog or otherLoginMethod, and any other code leads to
 * onError. In failure, a time-out toast and onError come first, and when there was no HTTP
 * response the cached message for the same URL is replayed through onSuccess.
 */
package com.teldania.golf.thread.parent;

import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.teldania.golf.R;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.ResponseCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class ActivityCallback implements Callback<ResponseCode> {

    public static final String TAG = "ActivityCallback";
    /**
     * A weak reference, so a pending request does not keep the helper (and its activity) from
     * being collected.
     */
    private final WeakReference<Retrofit> mRef;
    protected LocalBroadcastManager localBroadcastManager;

    public ActivityCallback(Retrofit mRetrofit){
        this.mRef = new WeakReference<Retrofit>(mRetrofit);
        // Needs the activity that createApi stored on the helper, so createApi must run before
        // this callback is built.
        localBroadcastManager = LocalBroadcastManager.getInstance(mRetrofit.getActivity());
    }

    public Retrofit getRetrofit(){
        return this.mRef.get();
    }

    @Override
    public void success(ResponseCode responseCode, Response response) {

        Retrofit mRetrofit = this.mRef.get();
        if (mRetrofit == null) {
            return;
        }
        mRetrofit.cancelProgressDialog();

        Log.i(TAG, "response_url=" + response.getUrl());

        // A missing code becomes "0", which falls to the default branch and calls onError. A
        // non-numeric code makes Integer.valueOf throw NumberFormatException.
        int code = 0;
        if(responseCode.code == null){
            responseCode.code = "0";
        }
        code = Integer.valueOf(responseCode.code);
        if (code == 200)
        {
            List<Header> headers = response.getHeaders();
            String tempToken = null;
            // Only the first HEADER_SECURITY_TOKEN header is used. It is saved in shared
            // preferences as KEY_SERVICE_TOKEN and also put into the cached map under "token".
            for (Header header : headers)
            {
                if (header.getName().equals("HEADER_SECURITY_TOKEN"))
                {
                    tempToken = header.getValue();
                    break;
                }
            }

            HashMap<String, String> param = new HashMap<String, String>();

            if(tempToken != null)
            {
                param.put("token", tempToken);
                SharedPreferencesManager.getInstance().set("KEY_SERVICE_TOKEN", tempToken);
            }

            // The key is the normalized URL, and failure reads it back with readTempData using the
            // same normalization. Both paths must therefore pass through getResponseUrl.
            param.put(this.getResponseUrl(response.getUrl()), responseCode.message);

            mRetrofit.getDataManager().saveTempData(param);

            Log.i(TAG, "responseCode=" + responseCode.message);

            onSuccess(responseCode.message);
        }
        else
        {
            ErrorCode error = new ErrorCode();
            error.setErrorCode(code);
            error.setErrorDesc(responseCode.msg);

            Log.i(TAG, "responseCode=" + responseCode.msg);

            switch (code)
            {
                // These five codes show a dialog whose positive button logs out. Codes 408 and 415
                // call otherLoginMethod instead. Neither group calls onError.
                case 418:
                case 410:
                case 407:
                case 401:
                case 431:
                    showLoginDialog(mRetrofit, responseCode.msg);
                    break;

                case 408:
                case 415:
                    otherLoginMethod();
                    break;

                default:
                    onError();
                    break;
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {

        Retrofit mRetrofit = this.mRef.get();
        if (mRetrofit == null) {
            return;
        }
        mRetrofit.cancelProgressDialog();
        Response response = error.getResponse();

        // When the server answered with an error status, only the toast and onError run. Without a
        // response, the cached result is tried as well, so onError and then onSuccess can both
        // fire for one request.
        if(response != null) {
            Log.i(TAG, "response_url=" + response.getUrl());
            Log.e(TAG, "code:" + response.getStatus()+", reason:"+response.getReason());
            error.printStackTrace();
            onReasonError(mRetrofit);
        }else {
            onReasonError(mRetrofit);
            // fall back to the cached response for this url
            String result = mRetrofit.getDataManager().readTempData(getResponseUrl(error.getUrl()));
            if(!result.equals("")) {
                onSuccess(result);
            }
        }
    }

    /**
     * These hooks do nothing by default, so subclasses override only the outcomes they need.
     */
    protected void onSuccess(String result){};

    protected void onError(){};

    protected void otherLoginMethod(){};

    /**
     * Removes paging and query parts so that repeated requests share one cache key. For example,
     * "h/golfCourse/getGolfCourseByType?type=1&count=10" becomes
     * "h/golfCourse/getGolfCourseByType?type=1", and "h/index/first?a=1" becomes "h/index/first".
     * A null URL gives "".
     */
    private String getResponseUrl(String responseUrl){
        if(responseUrl == null){
            return "";
        }
        String url = responseUrl;
        if(responseUrl.indexOf("golfCourse/getGolfCourseByType") != -1){
            int end = responseUrl.indexOf("&count");
            url = responseUrl.substring(0, end);
        }else if(url.indexOf("index/first") != -1){
            int end = responseUrl.indexOf("?");
            url = responseUrl.substring(0, end);
        }else if(url.indexOf("index/second") != -1){
            int end = responseUrl.indexOf("?");
            url = responseUrl.substring(0, end);
        }
        return url;
    }

    /**
     * The dialog's positive action calls Quicker.logout on the helper's activity.
     */
    private void showLoginDialog(final Retrofit mRetrofit, String msg){
        mRetrofit.getDataManager().showToast(
                mRetrofit.getActivity(), new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String name) {
                        super.setPositiveAction(name);
                        Quicker.logout(mRetrofit.getActivity());
                    }
                }
                , msg);
    }

    /**
     * Shared by both failure branches: a time-out toast, then the onError hook.
     */
    private void onReasonError(Retrofit mRetrofit){
        mRetrofit.getDataManager().showToast(R.string.time_out);
        onError();
    }
}
