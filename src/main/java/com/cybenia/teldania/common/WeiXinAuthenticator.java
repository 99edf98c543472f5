/*
 * Runs WeChat login through the UMeng social SDK in two chained asynchronous steps. The first is
 * an OAuth verify whose result map supplies the access token and openid. The second is a platform
 * info request whose map supplies the unionid. Both steps report to one optional listener:
 * onSuccess gets the three strings and onFailure gets a code. The listener should be set before
 * doAuthentication, because with a null listener every result is dropped. Cancellation in either
 * step is only logged and never reaches the listener.
 */
package com.cybenia.teldania.common;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 微信授权
 */
public class WeiXinAuthenticator {

    /** 未安装微信 */
    public static final int CODE_UNINSTALLED = 1;

    private final String TAG = getClass().getName();

    private Activity context;

    private UMShareAPI umShareAPI;

    private OnWeiXinAuthenticationListener onWeiXinAuthenticationListener;

    public WeiXinAuthenticator(Activity activity) {
        context = activity;
        // The UMShareAPI instance is obtained once per authenticator, and every later call passes
        // the same activity to it.
        umShareAPI = UMShareAPI.get(activity);
    }

    /** 授权 */
    public void doAuthentication(String appid, String appsecret) {
        // When WeChat is not installed, the listener gets CODE_UNINSTALLED and no OAuth request is
        // started.
        if (!umShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)) {
            if (onWeiXinAuthenticationListener != null) {
                onWeiXinAuthenticationListener.onFailure(CODE_UNINSTALLED, null);
            }
        } else {
            umShareAPI.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> value) {
                    Log.d(TAG, "微信授权完成");
                    // The OAuth map is handed on because the token and openid in it are read only
                    // once the second step completes.
                    doInformation(value);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                    Log.d(TAG, "微信授权错误", throwable);
                    if (onWeiXinAuthenticationListener != null) {
                        // The throwable reaches only the log, so the listener cannot tell this
                        // OAuth error from a later platform info error.
                        onWeiXinAuthenticationListener.onFailure(0, null);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int action) {
                    Log.d(TAG, "微信授权取消");
                }
            });
        }
    }

    /** 获取微信授权信息 */
    private void doInformation(Map<String, String> value) {
        umShareAPI.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                Log.d(TAG, "完成获取微信授权信息");
                // The access_token and openid keys of the OAuth map and the unionid key of this
                // map must all be present, since a null value would throw on toString before the
                // listener runs.
                String token = value.get("access_token").toString();
                String openId = value.get("openid").toString();
                String unionid = map.get("unionid").toString();
                if (onWeiXinAuthenticationListener != null) {
                    onWeiXinAuthenticationListener.onSuccess(token, openId, unionid);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.d(TAG, "微信授权信息获取失败", throwable);
                if (onWeiXinAuthenticationListener != null) {
                    // Code 0 marks a failure in the OAuth or platform info step, as opposed to
                    // CODE_UNINSTALLED. The error text is always null here.
                    onWeiXinAuthenticationListener.onFailure(0, null);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Log.d(TAG, "取消获取微信授权信息");
            }
        });
    }

    public void deleteAuthentication() {
        // Clears the stored WeChat authorization; the outcome is only logged and is never reported
        // to the listener.
        umShareAPI.deleteOauth(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA patform, int action, Map<String, String> map) {
                Log.d("log", "微信授权删除完成.");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.d("log", "微信授权删除失败.", throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Log.d("log", "微信授权取消删除.");
            }
        });
    }

    /** 是否已安装微信客户端 */
    public boolean isInstalled() {
        return umShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN);
    }

    public void setOnWeiXinAuthenticationListener(OnWeiXinAuthenticationListener onWeiXinAuthenticationListener) {
        this.onWeiXinAuthenticationListener = onWeiXinAuthenticationListener;
    }

    public interface OnWeiXinAuthenticationListener {

        void onSuccess(String accessToken, String openId, String unionid);

        /** 失败 */
        void onFailure(int code, String error);

    }
}
