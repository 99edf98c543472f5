// Stand-in for the Umeng social SDK: the old share controller. It keeps what is set on it, but
// nothing is ever posted and no one is ever signed in: each call reports that nothing happened.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** The status code given to listeners: anything but 200 means "not shared". */
    public static final int NOT_DONE = 40000;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final List<UMediaObject> media = new ArrayList<UMediaObject>();
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(UMediaObject object) {
        media.add(object);
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_DONE, null);
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(null, NOT_DONE, null);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onCancel(platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(NOT_DONE, null);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(NOT_DONE, null);
    }
}
