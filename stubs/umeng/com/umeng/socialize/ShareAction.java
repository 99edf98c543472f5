// Stand-in for the Umeng social SDK: a share being put together. Nothing can be shared here, so
// share() and open() report a cancel to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private ShareContent[] contentList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        content.mTitle = title;
        return this;
    }

    public ShareAction withFollow(String follow) {
        content.mFollow = follow;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        content.mTargetUrl = url;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setContentList(ShareContent... list) {
        this.contentList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Only reports a cancel, where the Umeng SDK posts the share and reports a result or error;
     * open() cancels with null instead of showing the share board.
     */
    public void share() {
        if (callback != null) {
            callback.onCancel(platform);
        }
    }

    /** The share board is closed without a choice. */
    public void open() {
        if (callback != null) {
            callback.onCancel(null);
        }
    }
}
