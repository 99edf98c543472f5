package com.teldania.golf.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Tells the media store about a file just written, so the gallery shows it.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection connection;
	private String path;
	private String mimeType;

	public MediaScanner(Context context) {
		connection = new MediaScannerConnection(context, this);
	}

	/**
	 * Connects to the scanner and scans the file once connected.
	 */
	public void scanFile(String path, String mimeType) {
		this.path = path;
		this.mimeType = mimeType;
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(path, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
