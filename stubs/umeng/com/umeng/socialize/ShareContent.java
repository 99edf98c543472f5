// Stand-in for the Umeng social SDK: one share's title, text, image and link.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public String mTitle;
    public String mText;
    public String mFollow;
    public UMediaObject mMedia;
    public String mTargetUrl;
}
