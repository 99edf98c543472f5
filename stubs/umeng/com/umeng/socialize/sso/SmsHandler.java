// Stand-in for the Umeng social SDK: SMS share handler; it does nothing.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
