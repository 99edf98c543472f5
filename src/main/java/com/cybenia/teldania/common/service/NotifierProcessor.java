package com.cybenia.teldania.common.service;

import android.content.Context;

import com.cybenia.teldania.common.model.Notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Base {@code NotifierService} Message processor
 * All your real-time message should implement from this processor.
 * Sub-class should implement {@code handle} and {@code getType}
 * any unread notification will be recorded in this processor, and you can
 * do something like mark read/latest unread signal.
 */
public abstract class NotifierProcessor implements INotifierProcessor {
    /**
     * Assigned when the processor is registered and again when the socket opens. markHandled and
     * markRead send through it; send drops the message while the socket is closed.
     */
    protected NotifierService.WebSocketNotifier notifier;
    protected List<Notification> unReadList = new ArrayList<>();
    /**
     * Static, so one context is shared by every processor once setContext is called.
     */
    protected static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public void setNotifier(NotifierService.WebSocketNotifier webSocketNotifier) {
        notifier = webSocketNotifier;
    }

    /**
     * Notice: Before {@link NotifierProcessor#handle(Notification.Type, Notification)} call,
     * signal will be recorded in the {@link NotifierProcessor#unReadList}.
     * If you the signal is handled, or do something else with this signal.
     * you need to use {@link NotifierProcessor#markHandled(Notification)}
     * or {@link NotifierProcessor#markRead(Notification.Type[])} to remove this unRead signal
     * @param n notification
     */
    public void handleBefore(Notification n) {
        // Uses Notification equality, so a repeated notification is recorded only once.
        if (!unReadList.contains(n))
            unReadList.add(n);
    }


    public void markHandled(Notification n) {
        if (unReadList.contains(n))
            unReadList.remove(n);
        // Status is set and sent even when n was not in unReadList.
        n.setStatus(Notification.Status.HANDLED);
        notifier.send(n);
    }

    public void markRead(Notification.Type[] type) {
        // An explicit iterator allows removal while scanning. Removing inside a for-each would
        // throw ConcurrentModificationException.
        Iterator<Notification> iterator = unReadList.iterator();
        while(iterator.hasNext()) {
            Notification n = iterator.next();
            if (ArrayUtils.contains(type, n.getServerSignal())) {
                iterator.remove();
                n.setStatus(Notification.Status.HANDLED);
                notifier.send(n);
            }
        }
    }

    public int getUnReadCount(Notification.Type[] type) {
        int c = 0;
        for(Notification n: unReadList) {
            if (ArrayUtils.contains(type, n.getServerSignal())) {
                c++;
            }
        }
        return c;
    }

    public List<Notification> getUnReadList(Notification.Type []type) {
        List<Notification> list = new ArrayList<>();
        for(Notification n: unReadList) {
            if (ArrayUtils.contains(type, n.getServerSignal())) {
                list.add(n);
            }
        }
        return list;
    }

    /**
     * Latest means last added, because unReadList keeps arrival order. Returns null when nothing
     * matches.
     */
    public Notification getUnReadLatestNotification(Notification.Type[] type) {
        List<Notification> list = getUnReadList(type);
        return list.isEmpty()? null : list.get(list.size()-1);
    }
}
