// Stand-in for the Autobahn websocket client: the events of a connection, called on the main
// thread. Override the ones wanted.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

    /** The connection was refused or could not be made. */
    public static final int CLOSE_CANNOT_CONNECT = 2;
    /** An open connection was lost. */
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}
