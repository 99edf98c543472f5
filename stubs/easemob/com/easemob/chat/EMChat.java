// Stand-in for the Easemob chat SDK: the entry point; remembers the application context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    /** Also starts the SDK's own last receiver of new messages, which notifies (EMChatManager). */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMChatManager.getInstance().listenForNotifications(appContext);
    }

    public void setAppInited() {
        appInited = true;
    }

    Context getAppContext() {
        return appContext;
    }
}
