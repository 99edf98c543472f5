/*
 * Contract by which NotifierService routes each incoming notification to the processors whose
 * getType lists its signal.
 */
package com.cybenia.teldania.common.service;

import com.cybenia.teldania.common.model.Notification;

public interface INotifierProcessor {
    Notification.Type[] getType();

    void setNotifier(NotifierService.WebSocketNotifier notifier);

	void handleBefore(Notification n);

	void handle(Notification.Type signal,Notification n);
}
