/*
 * Receives social notifications and turns invitation, removal and friend-feed events into ordered
 * broadcasts confined to the app's own package. It also answers invitation prompts through the
 * social REST service. getType names the seven types it takes; handle broadcasts five of them and
 * does nothing for invitation accept and ignore. The friend list screen listens for the invitation
 * action and reads the unread count back from this singleton.
 */
package com.teldania.golf.social.notification;

import android.content.Intent;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Notification;
import com.cybenia.teldania.common.service.NotifierProcessor;
import com.cybenia.teldania.common.service.NotifierService;
import com.cybenia.teldania.widget.AlertBox;
import com.teldania.golf.social.restservice.SocialRestService;

import retrofit.CallBackExtension;

public class SocialNTFProcessor extends NotifierProcessor {
    public static final String BROADCAST_ACTION_FRIENDINVITATION = "SOCIALNTFPROCESSOR_BROADCAST_ACTION_FRIENDINVITATION";
    public static final String BROADCAST_ACTION_FRIENDREMOVED = "SOCIALNTFPROCESSOR_BROADCAST_ACTION_FRIENDREMOVED";
    public static final String BROADCAST_ACTION_FRIENDPOSTFEED = "SOCIALNTFPROCESSOR_BROADCAST_ACTION_FRIENDPOSTFEED";
    private static SocialNTFProcessor instance = null;

    protected AlertBox.Builder builder;

    /**
     * The shared instance is created lazily on the first call; every later call returns the same
     * object.
     */
    public static SocialNTFProcessor getInstance() {
        if (SocialNTFProcessor.instance == null)
            SocialNTFProcessor.instance = new SocialNTFProcessor();

        return SocialNTFProcessor.instance;
    }

    /**
     * Built once, from the inherited static context as it stands when the singleton is
     * constructed.
     */
    private SocialRestService socialRestService = RestServiceBuilder.build(SocialNTFProcessor.context, SocialRestService.class);

    @Override
    public Notification.Type[] getType() {
        return new Notification.Type[]{
                Notification.Type.FRIEND_INVITATION,
                Notification.Type.FRIEND_INVITATION_ACCEPT,
                Notification.Type.FRIEND_INVITATION_IGNORE,
                Notification.Type.FRIEND_REMOVE,
                Notification.Type.NEW_FRIEND_FEED,
                Notification.Type.NEW_FRIEND_FEED_COMMENT,
                Notification.Type.NEW_FRIEND_FEED_LIKE
        };
    }

    @Override
    public void handle(Notification.Type type, Notification notification) {
        // FRIEND_INVITATION_ACCEPT and FRIEND_INVITATION_IGNORE match no case and are dropped
        // here.
        switch (type) {
            case FRIEND_INVITATION:
                // 发送广播
                Intent intent = new Intent(SocialNTFProcessor.BROADCAST_ACTION_FRIENDINVITATION);
                intent.putExtra("data", notification);
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(context.getPackageName());
                // The broadcast is sent ordered so that a receiver, such as the friend list, can
                // abort it before lower-priority receivers see it.
                context.sendOrderedBroadcast(intent, null);
                break;
            case FRIEND_REMOVE:
                // A removal carries only the source user's id, as a string, not the whole
                // notification.
                String id = String.valueOf(notification.getSrc().getId());
                intent = new Intent(SocialNTFProcessor.BROADCAST_ACTION_FRIENDREMOVED);
                intent.putExtra("data", id);
                intent.setPackage(context.getPackageName());
                context.sendOrderedBroadcast(intent, null);
                break;
            case NEW_FRIEND_FEED:
            case NEW_FRIEND_FEED_COMMENT:
            case NEW_FRIEND_FEED_LIKE:
                // All three feed types share one action and send the full notification, so the
                // type can only be found in the data extra.
                intent = new Intent(SocialNTFProcessor.BROADCAST_ACTION_FRIENDPOSTFEED);
                intent.setPackage(context.getPackageName());
                intent.putExtra("data", notification);
                context.sendOrderedBroadcast(intent, null);
                break;
        }
    }

    protected void handlePositiveEvent(Notification.Type type, Notification notification, NotifierService.WebSocketNotifier notifier) {
        // Only invitations are acted on: refId names the invitation to accept, and the callback
        // only runs the error check, doing nothing on success.
        if (type == Notification.Type.FRIEND_INVITATION) {
            this.socialRestService.acceptInvitation(notification.getRefId(), new CallBackExtension<RestServiceResponser>() {
                @Override
                public void callback(RestServiceResponser responser) {
                    if (Quicker.lookingForSomethingHappened(responser, SocialNTFProcessor.context))
                        return;

                }
            });
        }
    }

    protected void handleNegativeEvent(Notification.Type type, Notification notification, NotifierService.WebSocketNotifier notifier) {
        // The negative path mirrors the positive one: it rejects the invitation named by refId,
        // again doing nothing on success.
        if (type == Notification.Type.FRIEND_INVITATION) {
            this.socialRestService.rejectInvitation(notification.getRefId(), new CallBackExtension<RestServiceResponser>() {
                @Override
                public void callback(RestServiceResponser responser) {
                    if (Quicker.lookingForSomethingHappened(responser, SocialNTFProcessor.context))
                        return;

                }
            });
        }
    }
}
