// Stand-in for the Umeng social SDK: e-mail share handler; it does nothing.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
