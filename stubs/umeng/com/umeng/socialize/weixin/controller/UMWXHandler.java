// Stand-in for the Umeng social SDK: the WeChat handler. The WeChat client is never installed here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private String title;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void setRefreshTokenAvailable(boolean available) {
    }
}
