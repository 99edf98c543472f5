/*
 * Posts a multipart form to the DataManager base address plus a relative path and returns the
 * response body as a single string. Each call builds its own Apache HttpClient, adds every
 * parameter as a UTF-8 string part and every existing file as a file part, then shuts that
 * client's connection manager down in the finally block. Files are sent as-is when their path
 * contains "log.txt". Other files are first decoded through BitmapUtil, re-saved as a JPEG in the
 * image directory and uploaded from that copy. The latest client is kept in a static field so
 * shutdownHttp can close it from another thread.
 */
package com.teldania.golf.thread.parent;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.util.BitmapUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpworkTask implements Const {
	public static final String TAG = "HttpworkTask";

	/**
	 * Holds only the client of the most recent sendFile call, so shutdownHttp reaches that one and
	 * no earlier client.
	 */
	private static HttpClient httpClient;

	/**
	 * Both timeouts are in milliseconds: 10 s to connect and 20 s of socket inactivity while
	 * reading.
	 */
	private static final int CONNECTIONTIMEOUT = 10000;
	private static final int REQUESTTIMEOUT = 20000;

	/**
	 * 发送带有文件的http请求
	 * 
	 * @param paras
	 *            请求参数
	 * @param url
	 *            地址
	 * @param dataManager
	 */
	public static String sendFile(Context context, String url,
			Map<String, Object> paras, Map<String, File> fileParas,
			DataManager dataManager) {
		BufferedReader br = null;
		StringBuilder sBuilder = new StringBuilder();
		HttpParams httpParameters = new BasicHttpParams();
		File file = null;
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTIONTIMEOUT);
		// 设置socket超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, REQUESTTIMEOUT);
		// Registers http on port 80 and https on 443 so the connection manager can open either
		// scheme the base address uses.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// url is appended as-is to defaultIpAddress(), with no separator added.
		String serviceUrl = dataManager.defaultIpAddress() + url;

		HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(
				httpParameters, registry), httpParameters);
		httpClient = client;
		HttpPost httpPost = new HttpPost(serviceUrl);
		// 附带TOKEN
		httpPost.setHeader("HEADER_SECURITY_TOKEN",
				dataManager.readTempData("token"));
		MultipartEntity entity = new MultipartEntity();

		try {
			// 添加请求参数
			if (null != paras && !paras.isEmpty()) {
				for (Map.Entry<String, Object> item : paras.entrySet()) {
					// A null map value makes toString() throw, which the catch below turns into
					// the returned message string.
					entity.addPart(item.getKey(),
							new StringBody(item.getValue().toString(), Charset
									.forName("UTF-8")));
				}
			}
			if (null != fileParas && !fileParas.isEmpty()) {
				for (Map.Entry<String, File> item : fileParas.entrySet()) {
					// A file that does not exist is only logged and left out, and the request is
					// still sent without it.
					if (item.getValue().exists()) {
						Log.i(TAG, "upload File is exists and filepath is-->"
								+ item.getKey() + "  "
								+ item.getValue().getPath());
						
						file = new File(item.getValue().getPath());

						// Any path containing "log.txt" anywhere is uploaded unchanged. Every
						// other path is treated as an image and compressed.
						if (item.getValue().getPath().indexOf("log.txt") == -1) {
							Bitmap bitmap = null;
							if (file.exists()) {
								// 压缩图片
								bitmap = BitmapUtil.decodeFile(file, dataManager.getDeviceWidth(context));
								// The compressed copy in the image directory, not the original
								// file, becomes the uploaded part.
								File cacheFile = new File(dataManager.getmImageDir(), System.currentTimeMillis() + ".jpg");
								dataManager.saveLocalBitmap(bitmap, cacheFile);
								entity.addPart(item.getKey(), new FileBody(cacheFile));
							}
							// Recycled only after saveLocalBitmap has written it to cacheFile, so
							// the upload reads the saved file rather than the bitmap.
							if (bitmap != null) {
								bitmap.recycle();
							}
						} else {
							entity.addPart(item.getKey(), new FileBody(file));
						}
					} else {
						Log.e(TAG, "upload File is NOT exists!");
					}

				}
			}

			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			int statecode = response.getStatusLine().getStatusCode();

			Log.i(TAG, "http response code-->" + statecode);

			// Only a 200 response has its body read; any other status returns an empty string.
			if (statecode == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					InputStream is = resEntity.getContent();
					String tempStr = "";
					br = new BufferedReader(new InputStreamReader(is));
					// readLine drops line breaks, so a multi-line body comes back joined into one
					// line. The reader uses the platform default charset.
					while ((tempStr = br.readLine()) != null) {
						sBuilder.append(tempStr);
					}
					br.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including a timeout, is returned as the exception message plus "", so a
			// null message yields the text "null" in place of a server body.
			return e.getMessage() + "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs whether the request succeeded or failed, releasing this call's connections.
			client.getConnectionManager().shutdown();
		}
		httpPost.abort();
		String responseMessage = sBuilder.toString();
		Log.i(TAG, "http server response -->" + responseMessage);

		return responseMessage;
	}

	/**
	 * Http断网
	 */
	public static void shutdownHttp() {
		// Has no effect before the first sendFile call, and shutting down an already-closed
		// manager again is harmless for later calls.
		if (null != httpClient) {
			httpClient.getConnectionManager().shutdown();
		}
	}

}
