/*
 * Keeps a WebSocket open as a bound Android service and fans incoming text messages out to
 * registered processors. onBind builds the WebSocketNotifier from the "uri" extra and registers a
 * connectivity receiver. The socket opens from that receiver and reopens from onClose while the
 * service is working. Processors registered through Binder share the processors list and receive
 * the notifier, through which they send status updates back. onDestroy closes the socket and drops
 * both the list and the notifier.
 */
package com.cybenia.teldania.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.Notification;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Real-time message service.
 * Connects to a WebSocket server and dispatches incoming
 * {@link Notification} payloads to the registered processors.
 */
public class NotifierService extends Service {
    private final String TAG = this.getClass().getName();
	private WebSocketNotifier webSocketNotifier;
    private List<INotifierProcessor> processors;

	/**
	 * Reconnection in onClose checks this flag, so a close started by onDestroy does not reopen
	 * the socket.
	 */
	private boolean isWorking;

	public class Binder extends android.os.Binder {
        /**
         * If you have more than one handler, you need one by one register
         * all your handler to NotifierService
         * @param handler extends {@link NotifierProcessor} or implement from {@link INotifierProcessor}
         */
        public void registerHandler(INotifierProcessor handler) {
            // Created lazily; the list is also recreated after unregisterAll has set it to null.
            if (processors==null)
                processors = new ArrayList<>();
            processors.add(handler);
            // Hands over the notifier built in onBind, so markHandled and markRead on the
            // processor can send.
            handler.setNotifier(webSocketNotifier);
        }

        // Replaces all registered handlers with the given list
        public void setNotificationHandlers(List<INotifierProcessor> list) {
            // Stores the caller's list itself, so later changes to it alter dispatch directly.
            NotifierService.this.processors = list;
            for (INotifierProcessor h : list)
                h.setNotifier(webSocketNotifier);
        }

        public void unregisterAll() {
            if (processors!=null)
                processors.clear();
            // While this is null, onOpen and onTextMessage return early until a handler is
            // registered again.
            processors = null;
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
		isWorking = true;
		String uri = intent.getStringExtra("uri");
		webSocketNotifier = new WebSocketNotifier(uri);
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return new Binder();
	}

	@Override
	public void onDestroy() {
        Log.d(TAG, "onDestroy");
		// Cleared before close so that the resulting onClose does not reconnect.
		isWorking = false;
		if (webSocketNotifier != null)
			webSocketNotifier.close();
		if (processors!=null)
			processors.clear();
    	unregisterReceiver(broadcastReceiver);
        processors = null;
        webSocketNotifier = null;
	}

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast that reports a network tries to connect; connect
            // ignores the call if the socket is already up.
            if (Quicker.isNetworkConnected(context)) {
                if (webSocketNotifier != null) {
                    webSocketNotifier.connect();
                }
            }
        }
    };

	public class WebSocketNotifier  extends WebSocketConnectionHandler {
        protected String wsUri;
		protected WebSocketConnection webSocketConnection;

		public WebSocketNotifier(String uri) {
			wsUri = uri;
			webSocketConnection = new WebSocketConnection();
		}

		public void connect() {
			if (!webSocketConnection.isConnected()) {
                // The token is read on each attempt, so a reconnect sends the value stored at that
                // moment in the security header.
                String token = SharedPreferencesManager.getInstance().get("KEY_SERVICE_TOKEN");
                WebSocketOptions webSocketOptions = new WebSocketOptions();
                List<BasicNameValuePair> headers = new ArrayList<>();
                headers.add(new BasicNameValuePair("HEADER_SECURITY_TOKEN", token));
                try {
                    // Passes no subprotocols and uses this object as the handler for open, close
                    // and message callbacks.
                    webSocketConnection.connect(wsUri, null, this, webSocketOptions, headers);
                } catch (WebSocketException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
		}

        @Override
        public void onOpen() {
            Log.d(TAG, "WebSocket connected");
            if (processors == null)
                return;
            // Passes the notifier again to every processor on each open.
            for(INotifierProcessor h: processors) {
                // Registration hands the notifier too, so one registered after this open has it.
                h.setNotifier(this);
            }
        }

        @Override
        public void onClose(int code, String reason) {
            Log.d(TAG, "WebSocket disconnected");
            if (isWorking) {
                // Without a network, no retry happens here; the connectivity receiver reconnects
                // once the network returns.
                if (Quicker.isNetworkConnected(getBaseContext())) {
                    this.connect();
                }
            }
        }

        @Override
        public void onTextMessage(String payLoad) {
            Log.d(TAG, payLoad);
            if (processors == null)
                return;
            if (processors.isEmpty())
                return;

            // Each processor whose getType contains the signal gets handleBefore first, which
            // records the message as unread, and then handle. A message can reach several
            // processors.
            Notification n = (Notification) Notification.parse(payLoad, Notification.class);
			for(INotifierProcessor h: processors) {
                if (ArrayUtils.contains(h.getType(), n.getServerSignal())) {
                    h.handleBefore(n);
                    h.handle(n.getServerSignal(), n);
                }
			}
        }


        public void send(Notification n) {
            if (webSocketConnection != null) {
                // Messages sent while disconnected are dropped, not queued.
                if (webSocketConnection.isConnected()) {
                    webSocketConnection.sendTextMessage(n.toJSON());
                }
            }
        }

		public void close() {
            if (webSocketConnection != null)
                webSocketConnection.disconnect();
		}
	}
}
