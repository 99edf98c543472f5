// Stand-in for the Umeng social SDK: a platform sign-in handler. No sign-in screen is ever
// started, so there is never an answer to hand back.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
