// Stand-in for the Umeng social SDK: share content for one platform; nothing is ever sent.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent(UMImage image) {
        super(image);
    }
}
