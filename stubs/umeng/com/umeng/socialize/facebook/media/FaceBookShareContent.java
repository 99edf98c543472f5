// Stand-in for the Umeng social SDK: Facebook share content; nothing is ever sent.
package com.umeng.socialize.facebook.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class FaceBookShareContent extends BaseShareContent {

    public FaceBookShareContent(UMImage image) {
        super(image);
    }
}
