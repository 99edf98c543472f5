// Stand-in for the Umeng social SDK: share content for one platform; nothing is ever sent.
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {

    public MailShareContent(UMImage image) {
        super(image);
    }
}
