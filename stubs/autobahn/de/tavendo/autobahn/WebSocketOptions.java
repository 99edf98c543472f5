// Stand-in for the Autobahn websocket client: connection options (the defaults are used).
package de.tavendo.autobahn;

public class WebSocketOptions {
}
