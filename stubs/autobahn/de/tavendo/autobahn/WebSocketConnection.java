// Stand-in for the Autobahn websocket client, handing the work to OkHttp's websocket client.
// Events reach the handler on the main thread; messages are written on a writer thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public class WebSocketConnection {

    private static final OkHttpClient client = new OkHttpClient();

    private static final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "WebSocket writer");
            t.setDaemon(true);
            return t;
        }
    });

    static {
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The connection being made or open; null when there is none. */
    private volatile Session session;

    /**
     * The options argument is ignored in this stub, so none of its payload limits or socket
     * timeouts take effect, unlike Autobahn, which applies them to the connection.
     */
    public void connect(String wsUri, String[] wsSubprotocols, WebSocketConnectionHandler handler,
                        WebSocketOptions options, List<BasicNameValuePair> headers) throws WebSocketException {
        if (session != null) {
            throw new WebSocketException("already connected");
        }
        String httpUri;
        if (wsUri != null && wsUri.startsWith("ws://")) {
            httpUri = "http://" + wsUri.substring(5);
        } else if (wsUri != null && wsUri.startsWith("wss://")) {
            httpUri = "https://" + wsUri.substring(6);
        } else {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        Request.Builder request;
        try {
            request = new Request.Builder().url(httpUri);
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        if (wsSubprotocols != null && wsSubprotocols.length > 0) {
            StringBuilder protocols = new StringBuilder();
            for (String p : wsSubprotocols) {
                if (protocols.length() > 0) {
                    protocols.append(", ");
                }
                protocols.append(p);
            }
            request.header("Sec-WebSocket-Protocol", protocols.toString());
        }
        if (headers != null) {
            for (BasicNameValuePair h : headers) {
                request.addHeader(h.getName(), String.valueOf(h.getValue()));
            }
        }
        Session s = new Session(handler, WebSocketCall.create(client, request.build()));
        session = s;
        s.call.enqueue(s);
    }

    public boolean isConnected() {
        Session s = session;
        return s != null && s.socket != null;
    }

    public void sendTextMessage(final String payload) {
        Session s = session;
        final WebSocket ws = s == null ? null : s.socket;
        if (ws == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ws.sendMessage(RequestBody.create(WebSocket.TEXT, payload));
                } catch (IOException | IllegalStateException e) {
                    android.util.Log.w("WebSocketConnection", "send failed: " + e);
                }
            }
        });
    }

    /** Closes the connection; the handler then gets onClose. */
    public void disconnect() {
        Session s = session;
        if (s == null) {
            return;
        }
        session = null;
        final WebSocket ws = s.socket;
        if (ws == null) {
            s.call.cancel();
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ws.close(1000, "");
                } catch (IOException | IllegalStateException e) {
                    android.util.Log.w("WebSocketConnection", "close failed: " + e);
                }
            }
        });
    }

    /** One connection attempt and, once open, the connection itself. */
    private class Session implements WebSocketListener {
        final WebSocketConnectionHandler handler;
        final WebSocketCall call;
        volatile WebSocket socket;

        Session(WebSocketConnectionHandler handler, WebSocketCall call) {
            this.handler = handler;
            this.call = call;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onOpen();
                }
            });
        }

        @Override
        public void onFailure(IOException e, Response response) {
            final int code = socket != null ? WebSocketConnectionHandler.CLOSE_CONNECTION_LOST
                    : WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT;
            ended(code, String.valueOf(e.getMessage()));
        }

        @Override
        public void onMessage(ResponseBody body) throws IOException {
            final boolean text = WebSocket.TEXT.equals(body.contentType());
            final byte[] bytes = body.bytes();
            body.close();
            post(new Runnable() {
                @Override
                public void run() {
                    if (text) {
                        handler.onTextMessage(new String(bytes, Charset.forName("UTF-8")));
                    } else {
                        handler.onBinaryMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onPong(Buffer payload) {
        }

        @Override
        public void onClose(int code, String reason) {
            ended(code, reason);
        }

        private void ended(final int code, final String reason) {
            socket = null;
            if (session == this) {
                session = null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(code, reason);
                }
            });
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
