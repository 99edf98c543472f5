// Stand-in for the Umeng social SDK: the platform list of a share controller.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    public void setPlatformOrder(SHARE_MEDIA... order) {
        List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : order) {
            if (platforms.contains(p)) {
                ordered.add(p);
            }
        }
        for (SHARE_MEDIA p : platforms) {
            if (!ordered.contains(p)) {
                ordered.add(p);
            }
        }
        platforms.clear();
        platforms.addAll(ordered);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** No sign-in screen is ever started, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void cleanListeners() {
    }
}
