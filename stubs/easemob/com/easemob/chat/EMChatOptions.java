// Stand-in for the Easemob chat SDK: chat settings. Nothing rings or vibrates; the notification
// listeners and the notify switch are used for new-message notifications (EMChatManager).
package com.easemob.chat;

public class EMChatOptions {

    /**
     * These five flags are stored but never read in this stub, while the SDK acts on each of them.
     */
    private boolean acceptInvitationAlways = true;
    private boolean useRoster;
    private boolean notifyBySoundAndVibrate;
    private boolean noticeBySound;
    private boolean noticedByVibrate;
    private boolean useSpeaker;
    private OnNotificationClickListener notificationClickListener;
    private OnMessageNotifyListener notifyListener;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setNotifyBySoundAndVibrate(boolean value) {
        notifyBySoundAndVibrate = value;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public void setUseSpeaker(boolean value) {
        useSpeaker = value;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    OnNotificationClickListener getOnNotificationClickListener() {
        return notificationClickListener;
    }

    OnMessageNotifyListener getNotifyListener() {
        return notifyListener;
    }
}
