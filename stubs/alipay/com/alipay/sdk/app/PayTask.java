// Stand-in for the Alipay SDK: no payment can be made here, so every order comes back unpaid
// with the "cancelled by the user" status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={Payment cancelled};result={}";
    }
}
