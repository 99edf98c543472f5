// Stand-in for the Umeng social SDK: the text, title, link and image of one platform's share.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public BaseShareContent() {
    }

    public BaseShareContent(UMImage image) {
        this.shareImage = image;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
