// Stand-in for the Umeng social SDK: WeChat chat share content; nothing is ever sent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
