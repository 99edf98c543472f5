// Stand-in for the Umeng social SDK: Sina Weibo sign-in handler; it does nothing.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
