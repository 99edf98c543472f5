/*
 * A shared app-wide helper, reached through getInstance. It creates the log, data and image
 * folders under external storage and keeps string settings in the "config" preferences. The
 * settings it reads back are "ip_url", "web_url", "token" and "apk_url", which set the server base
 * address, the websocket address, the request header token and the update download. Around these
 * settings it runs form and JSON POST requests, downloads the update XML and APK, formats epoch
 * timestamps and styled text, saves photos to the gallery, shows toasts and dialogs, and starts or
 * finishes activities. Call setDialogActionListener before getHttpXml or getHttpApk, because both
 * report download progress to that listener.
 */
package com.teldania.golf.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.MsgListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.log.L;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.score.RgbColor;
import com.teldania.golf.util.AlbumHelper;
import com.teldania.golf.util.BitmapUtil;
import com.teldania.golf.util.FormFile;
import com.teldania.golf.util.HttpFormUtil;
import com.teldania.golf.util.MediaScanner;
import com.teldania.golf.util.PackageUtil;
import com.teldania.golf.version.TaskListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataManager implements Const {
	
	/**
	 * Logger built with this instance; log and loge route every message through it.
	 */
	private L log;
	/**
	 * One toast reused by all showToast variants, so a new message replaces the one on screen
	 * instead of queueing behind it.
	 */
	private Toast mToast;
	private Bitmap bitmap;
	/**
	 * Context of the first getInstance call; it resolves resources, preferences and toasts for the
	 * life of the singleton.
	 */
	private Context context;
	private TelephonyManager tm;
	private File mLogDir, mDataDir;
	/**
	 * Preferences file "config" in private mode, which holds every value saveTempData writes and
	 * readTempData reads.
	 */
	private SharedPreferences settings;
	public static final String TAG = "DataManager";
	public static DataManager instance;
	/**
	 * One editor shared by every write; only saveTempData commits it, so any puts left pending
	 * stay queued until its next commit.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Image lists held on the singleton so separate screens can read and replace the same instance
	 * through the getters and setters below.
	 */
	private LinkedList<ImageItem> linkedLists = new LinkedList<ImageItem>();
	private LinkedList<ImageItem> scoreLists = new LinkedList<ImageItem>();
	/**
	 * Colour table filled once by initColor in the constructor, keyed by the same upper-case name
	 * stored as each colour's param.
	 */
	private HashMap<String, RgbColor> colorMap = new HashMap<String, RgbColor>();
	private Near near = new Near();
	/**
	 * Progress sink for getHttpXml and getHttpApk, set through setDialogActionListener; both
	 * downloads call it after every chunk they read.
	 */
	private TaskListener listener;
	private File mImageDir;
	/**
	 * Root folder "golf" on external storage, ending in a separator so that init can append "log",
	 * "data" and "image" straight onto it.
	 */
	private String path = Environment.getExternalStorageDirectory()
	+ File.separator + "golf" + File.separator;
	/**
	 * Builds the preference editor before init runs, since init fills the colour table with names
	 * from string resources of this context.
	 */
	public DataManager(Context context) {
		this.context = context;
		log = new L(this);
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		settings = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		editor = settings.edit();
		init();
	}

	/**
	 * Lazily creates the single instance; a context passed on any later call is ignored, because
	 * the first one is kept.
	 */
	public static DataManager getInstance(Context context) {
		if (instance == null)
			instance = new DataManager(context);
		return instance;
	}
	
	/**
	 * Folders are set up only when external storage is mounted and the root can be made; otherwise
	 * the three directory fields stay null. The colour table is filled in every case.
	 */
	private void init(){
		if (existSDCard()) {
			if (isFolderExists(path)) {
				String logPath = path + "log";
				String dataPath = path + "data";
				String imagePath = path + "image";
				// openDir returns its first argument when a folder cannot be made, and these
				// fields are still null at this point, so a failed folder leaves its field null.
				mLogDir = openDir(mLogDir, logPath);
				mDataDir = openDir(mDataDir, dataPath);
				mImageDir = openDir(mImageDir, imagePath);
				// An empty ".nomedia" file in the image folder tells the Android media scanner to
				// skip it, so cached pictures stay out of the gallery.
				File file = new File(mImageDir, ".nomedia");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		initColor();
	}
	
	/**
	 * Sends the text to the contact's number and shows a failure toast for each part the system
	 * reports as not sent. If message plus content is 70 characters or fewer they go as one text;
	 * otherwise message and content go as two separate texts. The listener's success is called
	 * once both sends are handed to SmsManager, not when delivery is confirmed; an exception is
	 * only printed, and success is not called.
	 */
	public void sendMessage(Activity activity, final String message,
							final String content, final Contact contact, final MsgListener listener) {
		SmsManager smsManager = SmsManager.getDefault();
		try {
			// create the sentIntent parameter
			String SENT_SMS_ACTION = "SENT_SMS_ACTION";
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// Both sends share this one PendingIntent, so every part's result arrives as the same
			// SENT_SMS_ACTION broadcast at the receiver below.
			PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
					sentIntent, 0);
			// register for sending broadcast
			activity.registerReceiver(new BroadcastReceiver() {
				// Counts the broadcasts still expected, matching the number of sendTextMessage
				// calls below: 1 for a combined text of 70 characters or fewer, 2 for a longer
				// one. For example, a 50-character message plus a 30-character content gives 80,
				// so 2.
				private int pending = (message + content).length() <= 70 ? 1 : 2;

				@Override
				public void onReceive(Context _context, Intent _intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						break;
					default:
						showToast(R.string.send_failed);
						break;
					}
					// The receiver unregisters after the last expected broadcast, so the
					// registration does not outlive this send.
					if (--pending <= 0) {
						_context.unregisterReceiver(this);
					}
				}

			}, new IntentFilter(SENT_SMS_ACTION));
			String msg = message + content;
			int length = msg.length();
			if (length <= 70) {
				smsManager.sendTextMessage(contact.getPhoneNumber(), null, msg, sentPI, null);
			} else {
				smsManager.sendTextMessage(contact.getPhoneNumber(), null, message, sentPI, null);
				smsManager.sendTextMessage(contact.getPhoneNumber(), null, content, sentPI, null);
			}
			listener.success();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Two builders are used: the four-int form sets each channel from the values in its argument
	 * order (blue, red, green, alpha), and the single-int form takes a packed ARGB value such as
	 * 0xFFFF0000. Colour names are looked up once here, in the locale active when the singleton
	 * was built.
	 */
	private void initColor(){
		colorMap.put("WHITE_GOLD", addColor(248, 248, 248, 255, R.string.color_white_gold, "WHITE_GOLD"));
		colorMap.put("WHITE", addColor(0xFFFFFFFF, R.string.color_white, "WHITE"));
		colorMap.put("ORANGE", addColor(0, 255, 102, 255, R.string.color_orange, "ORANGE"));
		colorMap.put("EMERALD", addColor(173, 61, 225, 255, R.string.color_emerald, "EMERALD"));
		colorMap.put("PINK", addColor(204, 255, 204, 255, R.string.color_pink, "PINK"));
		colorMap.put("BLACK", addColor(0xFF000000, R.string.color_black, "BLACK"));
		colorMap.put("RED", addColor(0xFFFF0000, R.string.color_red, "RED"));
		colorMap.put("YELLOW", addColor(0xFFFFFF00, R.string.color_yellow, "YELLOW"));
		colorMap.put("BRASSY", addColor(66, 181, 166, 255, R.string.color_brassy, "BRASSY"));
		colorMap.put("GREY", addColor(0xFF888888, R.string.color_grey, "GREY"));
		colorMap.put("GOLD", addColor(0, 255, 204, 255, R.string.color_gold, "GOLD"));
		colorMap.put("BLUE", addColor(0xFF0000FF, R.string.color_blue, "BLUE"));
		colorMap.put("GREEN", addColor(0xFF00FF00, R.string.color_green, "GREEN"));
		colorMap.put("BRONZE", addColor(61, 166, 125, 255, R.string.color_bronze, "BRONZE"));
		colorMap.put("COPPERY", addColor(66, 166, 181, 255, R.string.color_coppery, "COPPERY"));
		colorMap.put("MAGENTA", addColor(153, 204, 51, 255, R.string.color_magenta, "MAGENTA"));
		colorMap.put("SILVERY", addColor(216, 233, 233, 255, R.string.color_silvery, "SILVERY"));
		colorMap.put("PURPLE", addColor(128, 128, 0, 255, R.string.color_purple, "PURPLE"));
		colorMap.put("BROWN", addColor(0, 153, 51, 255, R.string.color_brown, "BROWN"));
		colorMap.put("CLARET", addColor(7, 96, 0, 255, R.string.color_claret, "CLARET"));
		colorMap.put("TURQUOISE", addColor(255, 0, 255, 255, R.string.color_turquoise, "TURQUOISE"));
		colorMap.put("DEEP_BLUE", addColor(128, 0, 128, 255, R.string.color_deep_blue, "DEEP_BLUE"));
		colorMap.put("ZINC_WHITE", addColor(218, 210, 213, 255, R.string.color_zinc_white, "ZINC_WHITE"));
		colorMap.put("MONTY", addColor(101, 49, 153, 255, R.string.color_monty, "MONTY"));
	}
	
	private String getString(int string){
		return context.getString(string);
	}
	
	/**
	 * The parameters come in the order blue, red, green, alpha, so callers must pass values in
	 * that order and not as RGBA.
	 */
	private RgbColor addColor(int blue, int red, int green, int alpha, int string, String param){
		RgbColor rgb = new RgbColor();
		rgb.setAlpha(alpha);
		rgb.setBlue(blue);
		rgb.setGreen(green);
		rgb.setRed(red);
		rgb.setColorName(getString(string));
		rgb.setColorParam(param);
		return rgb;
	}
	
	private RgbColor addColor(int color, int string, String param){
		RgbColor rgb = new RgbColor();
		rgb.setColorValue(color);
		rgb.setColorName(getString(string));
		rgb.setColorParam(param);
		return rgb;
	}

	/**
	 * Maps the device country to a three-way language code: CN gives ZH, TW or HK give TW, and
	 * every other country, including an empty one, gives EN.
	 */
	public String getLoc() {
		String loc = Locale.getDefault().getCountry();
		if (loc.equals("CN"))
			loc = "ZH";
		else if (loc.equals("TW") || loc.equals("HK"))
			loc = "TW";
		else
			loc = "EN";
		return loc;
	}

	/**
	 * Writes every entry as a string into "config" and then commits once, synchronously. A null
	 * value throws before the commit, and the puts made before it stay pending in the shared
	 * editor.
	 */
	public void saveTempData(HashMap<String, String> param) {
		for (Iterator<Map.Entry<String, String>> iter = param.entrySet()
				.iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			String value = entry.getValue().toString();
			editor.putString(entry.getKey().toString(), value);
		}
		editor.commit();
	}

	public void log(String tag, String message) {
		log.i(tag, message);
	}

	public void loge(String tag, String message) {
		log.e(tag, message);
	}

	/**
	 * Joins the strings in array order with no separator; an empty array gives "".
	 */
	public String formatString(String[] str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			sb.append(str[i]);
		}
		return sb.toString();
	}

	/**
	 * A missing key gives "", never null, so callers test for the empty string.
	 */
	public String readTempData(String key) {
		return settings.getString(key, "");
	}

	/**
	 * The argument is a dimension resource id, and the result is that dimension in whole pixels.
	 */
	public int getWidth(Context context, int width) {
		return context.getResources().getDimensionPixelSize(width);
	}

	/**
	 * Asks PackageUtil for the signature of a fixed package name rather than of
	 * context.getPackageName().
	 */
	public String getSignature() {
		String pkgname = "com.teldania.golf";
		String sign = PackageUtil.getSign(context, pkgname);
		return sign;
	}

	/**
	 * Returns "" when the package lookup fails, and logs the error.
	 */
	public String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package name not found", e);
		}
		return version;
	}

	/**
	 * Renders an epoch time as the day, a line break and the month, and styles the day in the
	 * foot_range colour, bold and at 16sp on the given view. The returned string is the same text
	 * without styling; "" or "0" gives "".
	 */
	@SuppressWarnings("deprecation")
	public String getFormatDate(TextView textView, String dateTime) {
		String dateTimeString = "";
		if (dateTime.equals("") || dateTime.equals("0"))
			return "";
		else {
			// Times shorter than 13 digits are taken as seconds and padded to milliseconds:
			// "1400000000" becomes "1400000000000".
			if (dateTime.length() < 13)
				dateTime += "000";
			StringBuffer sb = new StringBuffer();
			// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so after splitting on
			// spaces index 1 is the month, 2 the day and 5 the year.
			String[] date = new java.util.Date(Long.parseLong(dateTime))
					.toString().split(" ");
			int start = 0;
			// If the split gives six parts or fewer, nothing is appended and "" is returned
			// without touching the view.
			if (date.length > 5) {
				sb.append(date[2]);
				int end = sb.length();
				sb.append("\r\n");
				sb.append(date[1]);
				// The span covers only the day digits, [0, end), so for "05\r\nJan" the styled
				// range is 0 to 2.
				setTextViewColorOrSize(textView, sb.toString(), context
						.getResources().getColor(R.color.foot_range), start,
						end, 16);
			}
			dateTimeString = sb.toString();
		}
		return dateTimeString;
	}

	/**
	 * Same parsing as the TextView overload, but it gives year, day and month on three lines with
	 * no styling, for example "2014\r\n05\r\nJan".
	 */
	public String getFormatDate(String dateTime) {
		String dateTimeString = "";
		if (dateTime.equals("") || dateTime.equals("0"))
			return "";
		else {
			if (dateTime.length() < 13)
				dateTime += "000";
			StringBuffer sb = new StringBuffer();
			String[] date = new java.util.Date(Long.parseLong(dateTime))
					.toString().split(" ");
			if (date.length > 5) {
				sb.append(date[5]);
				sb.append("\r\n");
				sb.append(date[2]);
				sb.append("\r\n");
				sb.append(date[1]);
			}
			dateTimeString = sb.toString();
		}
		return dateTimeString;
	}

	/**
	 * Gives the day and month only, as "05\r\nJan"; it follows the same rules for empty input, "0"
	 * and seconds.
	 */
	@SuppressWarnings("deprecation")
	public String getFormatTime(String dateTime) {
		String dateTimeString = "";
		if (dateTime.equals("") || dateTime.equals("0"))
			return "";
		else {
			if (dateTime.length() < 13)
				dateTime += "000";
			StringBuffer sb = new StringBuffer();
			String[] date = new java.util.Date(Long.parseLong(dateTime))
					.toString().split(" ");
			if (date.length > 5) {
				sb.append(date[2]);
				sb.append("\r\n");
				sb.append(date[1]);
			}
			dateTimeString = sb.toString();
		}
		return dateTimeString;
	}

	/**
	 * Gives only the year field of Date.toString; "" or "0" gives "".
	 */
	@SuppressWarnings("deprecation")
	public String getFormatYear(String dateTime) {
		String dateTimeString = "";
		if (dateTime.equals("") || dateTime.equals("0"))
			return "";
		else {
			if (dateTime.length() < 13)
				dateTime += "000";
			StringBuffer sb = new StringBuffer();
			String[] date = new java.util.Date(Long.parseLong(dateTime))
					.toString().split(" ");
			if (date.length > 5) {
				sb.append(date[5]);
			}
			dateTimeString = sb.toString();
		}
		return dateTimeString;
	}

	public void setDialogActionListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the response body into memory only when the status is 200; any other status returns
	 * null without reading. A read failure is rethrown as IOException after the stream and
	 * connection are closed.
	 */
	public String getHttpXml(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(45 * 1000);
		String html = null;
		if (conn.getResponseCode() == 200) {
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			try {
				is = conn.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[128];
				int len = -1;
				// The content length is -1 when the server does not send one, so the listener's
				// maximum can be negative while the progress grows.
				int max = conn.getContentLength();
				int process = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
					process += len;
					// The listener is called after every 128-byte read, which makes many calls for
					// larger bodies.
					listener.setAction(max, process);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage(), e);
			} finally {
				if (is != null) {
					is.close();
				}
				if (conn != null)
					conn.disconnect();
			}
			// The whole body is decoded as UTF-8 only after the loop ends, so a multi-byte
			// character split across reads still decodes correctly.
			html = new String(baos.toByteArray(), "UTF-8");
		}
		return html;
	}

	/**
	 * Collects the text of version, url, db_version, description and areaflag elements into a map,
	 * whatever their depth. A later element with the same name overwrites an earlier one, and a
	 * missing one is simply absent. A null html from getHttpXml throws at getBytes.
	 */
	public Map<String, String> getUpdateMessage(String html)
			throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
		Log.i("version", "result==null: " + (html == null));
		Map<String, String> messagemap = new HashMap<String, String>();
		InputStream is = new ByteArrayInputStream(html.getBytes("UTF-8"));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("version")) {
					// nextText moves the parser to the matching end tag, so the parser.next()
					// after the switch goes on from there.
					messagemap.put("version", parser.nextText());
				} else if (parser.getName().equals("url")) {
					messagemap.put("url", parser.nextText());
				} else if (parser.getName().equals("db_version")) {
					messagemap.put("db_version", parser.nextText());
				} else if (parser.getName().equals("description")) {
					messagemap.put("description", parser.nextText());
				} else if (parser.getName().equals("areaflag")) {
					messagemap.put("areaflag", parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return messagemap;
	}

	/**
	 * Downloads the APK from the "apk_url" setting. With external storage mounted it writes a file
	 * named with the given version under CLIENT_APK_PATH; otherwise it writes the app-private file
	 * "hb1.apk". Progress goes to the listener after every 2048 bytes, and the streams and
	 * connection are closed even when the copy throws.
	 */
	public File getHttpApk(String version, Context instance)
			throws MalformedURLException, IOException {

		File fileFullName = new File(CLIENT_APK_PATH);
		// mkdirs creates every missing parent, so the APK folder exists even on a fresh install.
		if (!fileFullName.exists()) {
			fileFullName.mkdirs();
		}
		URL url = new URL(getUpdateApkUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(45 * 1000);

		// The input stream opens before the try, so a connection or HTTP error throws here with no
		// output file opened and nothing for the finally block to close.
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		File file = null;
		BufferedInputStream bis = null;
		try {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(CLIENT_APK_PATH + "DigitalField_V" + version
					+ ".apk");
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
		} else {
			// The fallback file is written through the context passed in, which shadows the static
			// instance field, so the APK lands in that context's private files directory.
			fos = instance.openFileOutput("hb1.apk", Context.MODE_PRIVATE);
			file = instance.getFileStreamPath("hb1.apk");
		}
		bis = new BufferedInputStream(is);
		byte[] buffer = new byte[2048];
		int len = -1;
		int max = conn.getContentLength();
		int process = 0;
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			process += len;
			listener.setAction(max, process);
		}
		} finally {
		// Flushing before close makes sure the last buffered bytes reach the APK file before it is
		// returned.
		if (fos != null) {
			fos.flush();
			fos.close();
		}
		if (bis != null) {
			bis.close();
		}
		if (is != null) {
			is.close();
		}
		conn.disconnect();
		}
		return file;
	}
	
	/**
	 * Replaces the file with a JPEG at quality 60 whatever its extension; failures are printed,
	 * not thrown, so callers cannot tell a failed save from a good one.
	 */
	public void saveLocalBitmap(Bitmap photo, File file) {
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package name not found", e);
		}
		return version;
	}

	/**
	 * Empty until a value is saved under "apk_url", and getHttpApk then fails to build its URL.
	 */
	public String getUpdateApkUrl() {
		return readTempData("apk_url");
	}

	/**
	 * POSTs the map as a UTF-8 form to defaultIpAddress() plus serpath, with 25-second connect and
	 * read timeouts. It returns the body on 200; every other status and every exception give the
	 * sentinel "Time_Out", so callers compare the result against that string. A null map sends no
	 * body.
	 */
	public String httpExec(String serpath, HashMap<String, String> param) {
		String json = "Time_Out";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters,
					HTTP.UTF_8);
			int httpConnTimeout = 25000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					httpConnTimeout);
			int httpSoTimeout = 25000;
			HttpConnectionParams.setSoTimeout(httpParameters, httpSoTimeout);
			ConnManagerParams.setTimeout(httpParameters, httpSoTimeout);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			Log.i(TAG, "DEFAULT_IP=" + defaultIpAddress() + serpath);
			HttpPost httpPost = new HttpPost(defaultIpAddress() + serpath);
			httpPost.setHeader(HTTP.CONTENT_TYPE,
					"application/x-www-form-urlencoded; charset=utf-8");

			if (param != null) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Iterator<Map.Entry<String, String>> iter = param.entrySet()
						.iterator(); iter.hasNext();) {

					Map.Entry<String, String> entry = iter.next();
					// Entries with null values are left out of the form rather than sent as empty
					// fields.
					if (entry.getValue() == null) {
						continue;
					}
					String value = entry.getValue().toString();
					nvps.add(new BasicNameValuePair(entry.getKey().toString(),
							value));

				}
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			HttpResponse response = httpclient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} else {
				json = "Time_Out";
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (EOFException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (BindException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (Exception e) {
			e.printStackTrace();
			json = "Time_Out";
		}
		return json;
	}

	/**
	 * Like httpExec, but it sends the array as a JSON body, allows 30-second timeouts and adds the
	 * saved "token" (or "" if none) as the HEADER_SECURITY_TOKEN header.
	 */
	public String httpJsonArrayExec(String serpath, JSONArray param) {
		String json = "Time_Out";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters,
					HTTP.UTF_8);
			int httpConnTimeout = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					httpConnTimeout);
			int httpSoTimeout = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, httpSoTimeout);
			ConnManagerParams.setTimeout(httpParameters, httpSoTimeout);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(defaultIpAddress() + serpath);
			Log.i(TAG, "DEFAULT_IP=" + defaultIpAddress() + serpath);
			httpPost.setHeader(HTTP.CONTENT_TYPE,
					"application/json; charset=utf-8");
			httpPost.setHeader("HEADER_SECURITY_TOKEN", readTempData("token"));
			
			StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);
			httpPost.setEntity(se);
			HttpResponse response = httpclient.execute(httpPost);
			Log.i(TAG, response.getStatusLine().getStatusCode() + "");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} else {
				json = "Time_Out";
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (EOFException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (BindException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (Exception e) {
			e.printStackTrace();
			json = "Time_Out";
		}
		return json;
	}

	/**
	 * The JSON object variant of httpJsonArrayExec, with shorter 10-second timeouts; it has the
	 * same token header and the same "Time_Out" result on any failure.
	 */
	public String httpJsonExec(String serpath, JSONObject param) {
		String json = "Time_Out";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters,
					HTTP.UTF_8);
			int httpConnTimeout = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					httpConnTimeout);
			int httpSoTimeout = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, httpSoTimeout);
			ConnManagerParams.setTimeout(httpParameters, httpSoTimeout);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(defaultIpAddress() + serpath);
			Log.i(TAG, "DEFAULT_IP=" + defaultIpAddress() + serpath);
			httpPost.setHeader(HTTP.CONTENT_TYPE,
					"application/json; charset=utf-8");
			httpPost.setHeader("HEADER_SECURITY_TOKEN", readTempData("token"));
			
			StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);
			httpPost.setEntity(se);
			HttpResponse response = httpclient.execute(httpPost);
			Log.i(TAG, response.getStatusLine().getStatusCode() + "");
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} else {
				json = "Time_Out";
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (EOFException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (BindException e) {
			e.printStackTrace();
			json = "Time_Out";
		} catch (Exception e) {
			e.printStackTrace();
			json = "Time_Out";
		}
		return json;
	}
	/**
	 * obtainMessage ties the message to this handler, so sendToTarget queues it on that handler's
	 * thread.
	 */
	public void sendMesage(Handler handler, int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	public void sendMesage(Handler handler, int what, Object obj, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}
	
	/**
	 * The reference must still hold its handler, because get() is used without a check.
	 */
	public void sendMesage(WeakReference<Handler> handler, int what, Object obj) {
		Message msg = handler.get().obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void sendMesage(Handler handler, int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}
	
	public void sendMesage(Handler handler, int what, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}

	/**
	 * Reads the whole file at filePath into memory and posts it as a single multipart part named
	 * "data" with type image/jpeg, together with the form params. It returns "" if reading or
	 * posting fails; userid is not used in the request.
	 */
	public String sendFile(String userid, String filePath, String htmlPath,
			HashMap<String, String> params) {
		String urlStr = defaultIpAddress() + htmlPath;
		String result = "";
		FileInputStream fStream = null;
		try {
			fStream = new FileInputStream(filePath);
			// The buffer is sized by available() and filled by one read call, which takes the file
			// as read in one step.
			byte[] buffer = new byte[fStream.available()];
			fStream.read(buffer);
			FormFile formfile = new FormFile(filePath, buffer, "data",
					"image/jpeg");
			result = HttpFormUtil.post(urlStr, params, new FormFile[] { formfile }, this);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Posts every file as a part named pic_data[i], where i is its position in the list, so the
	 * first two are pic_data[0] and pic_data[1]. Streams are kept in flist and all closed in
	 * finally, including those opened before a failure partway through the list.
	 */
	public String sendMultiFile(List<String> files, String url, HashMap<String, String> params) {
		String urlStr = defaultIpAddress() + url;
		String result = "";
		List<FormFile> list =  new ArrayList<FormFile>();
		List<FileInputStream> flist = new ArrayList<FileInputStream>();
		try {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				String path = files.get(i);
				FileInputStream fStream = new FileInputStream(path);
				byte[] buffer = new byte[fStream.available()];
				fStream.read(buffer);
				FormFile formfile = new FormFile(path, buffer, "pic_data[" + i + "]",
						"image/jpeg");
				list.add(formfile);
				flist.add(fStream);
			}
			FormFile[] fileForm = list.toArray(new FormFile[list.size()]);
			result = HttpFormUtil.post(urlStr, params, fileForm, this);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			for (FileInputStream fStream : flist) {
				if (fStream != null) {
					try {
						fStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Formats a byte count with two decimals rounded up, in MB when above 1 MB and in KB
	 * otherwise. For example, 2097152 gives "2.0MB", 1536 gives "1.5KB", and exactly 1048576 is
	 * not above 1, so it gives "1024.0KB".
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1)
			return (returnValue + "MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (returnValue + "KB");
	}

	/**
	 * Same rounding as bytes2kb, but it returns the number truncated to an int, and the caller
	 * cannot tell whether it is MB or KB: 1536 gives 1, and 3145728 gives 3.
	 */
	public static int bytes(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2,
				BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (int) returnValue;
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (int) returnValue;
	}
	
	/**
	 * Appends each map entry as key=value through string concatenation, with "?" before the first
	 * and "&" before the rest. The order follows the map's iteration order; a null or empty map
	 * returns url unchanged.
	 */
	public String getUrl(Map<String, Object> params, String url) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(url);
		boolean isStart = true;
		// 拼接url
		if(params != null) {
			Set<String> keys = params.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!isStart) {
					urlBuilder.append("&");
				} else {
					isStart = false;
					urlBuilder.append("?");
				}
				urlBuilder.append(key + "=" + params.get(key));
			}
		}
		return urlBuilder.toString();
	}
	
	/**
	 * A resource of 0 clears the top slot. setCompoundDrawables draws only drawables that have
	 * bounds, so the bounds are set to the intrinsic size first; the left, right and bottom
	 * drawables are kept.
	 */
	public void setViewTopIcon(TextView textView, int resource) {
		Drawable mGouDrawable = null;
		if (resource != 0) {
			mGouDrawable = context.getResources().getDrawable(resource);
			mGouDrawable.setBounds(0, 0, mGouDrawable.getIntrinsicWidth(),
					mGouDrawable.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(textView.getCompoundDrawables()[0],
				mGouDrawable, textView.getCompoundDrawables()[2],
				textView.getCompoundDrawables()[3]);
	}

	/**
	 * Same as setViewTopIcon, but for the left slot; 0 clears it.
	 */
	public void setViewLeftIcon(TextView textView, int resource) {
		Drawable mGouDrawable = null;
		if (resource != 0) {
			mGouDrawable = context.getResources().getDrawable(resource);
			mGouDrawable.setBounds(0, 0, mGouDrawable.getIntrinsicWidth(),
					mGouDrawable.getIntrinsicHeight());
		}

		textView.setCompoundDrawables(mGouDrawable,
				textView.getCompoundDrawables()[1],
				textView.getCompoundDrawables()[2],
				textView.getCompoundDrawables()[3]);
	}

	/**
	 * Same as setViewTopIcon, but for the right slot; 0 clears it.
	 */
	public void setViewRightIcon(TextView textView, int resource) {
		Drawable mGouDrawable = null;
		if (resource != 0) {
			mGouDrawable = context.getResources().getDrawable(resource);
			mGouDrawable.setBounds(0, 0, mGouDrawable.getIntrinsicWidth(),
					mGouDrawable.getIntrinsicHeight());

		}
		textView.setCompoundDrawables(textView.getCompoundDrawables()[0],
				textView.getCompoundDrawables()[1], mGouDrawable,
				textView.getCompoundDrawables()[3]);
	}

	/**
	 * Formats an epoch time with the given pattern; values under 13 digits count as seconds, and
	 * "" or "0" give "". A non-numeric string throws NumberFormatException.
	 */
	public String getFormatDate(SimpleDateFormat sdfDate, String time) {
		String timeString = "";
		if (time.equals("") || time.equals("0")) {
			return timeString;
		}
		if (time.length() < 13) {
			time += "000";
		}
		long endDate = Long.parseLong(time);
		Date dateEnd = new Date(endDate);
		timeString = sdfDate.format(dateEnd);
		return timeString;
	}
	
	/**
	 * The inverse of getFormatDate: parses text with the given pattern and returns epoch
	 * milliseconds as a string. It returns "" for null, empty or unparsable input.
	 */
	public String getDateTime(SimpleDateFormat sdfDate, String time) {
		String timeString = "";
 		if (time == null || time.equals("")) {
			return timeString;
		}
		Date date = null;
		try {
			date = sdfDate.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeString;
		}
		timeString = date.getTime() + "";
		return timeString;
	}

	/**
	 * The server base address taken from the "ip_url" setting, falling back to a built-in default
	 * when the setting is empty; every POST and upload URL is built on it.
	 */
	public String defaultIpAddress() {
		String ip = readTempData("ip_url");
		if (ip == null || ip.equals("")) {
			ip = "http://203.0.113.10:8080/app/ws";
		}
		return ip;
	}
	
	public String getWebIp(){
		return defaultIpAddress().replaceFirst("/app/ws/?$", "");
	}
	
	/**
	 * Built-in default for the websocket address, used when "web_url" is empty. Unlike
	 * defaultIpAddress, it has no scheme prefix.
	 */
	public String defaultWebIpAddress() {
		String ip = readTempData("web_url");
		if (ip == null || ip.equals("")) {
			ip = "203.0.113.10:8080/app/ws/websocket";
		}
		return ip;
	}
	
	/**
	 * Maps a localized label back to a fixed code by comparing it with each string resource in
	 * turn. A label that matches none gives "", and a null param throws.
	 */
	public String getFee(Activity activity, String param){
		String pay = "";
		if(param.equals(getString(activity, R.string.red)))
			pay = "RED";
		else if(param.equals(getString(activity, R.string.silver)))
			pay = "SILVER";
		else if(param.equals(getString(activity, R.string.white)))
			pay = "WHITE";
		else if(param.equals(getString(activity, R.string.blue)))
			pay = "BLUE";
		else if(param.equals(getString(activity, R.string.gold)))
			pay = "GOLD";
		else if(param.equals(getString(activity, R.string.black)))
			pay = "BLACK";
		else if(param.equals(getString(activity, R.string.other)))
			pay = "OTHER";
		return pay;
	}
	
	public String getString(Activity activity, int resId){
		return activity.getString(resId);
	}
	
	/**
	 * Applies a fixed 25sp size, converted to pixels for this display, over [start, end).
	 * EXCLUSIVE_INCLUSIVE means text later typed at end also takes the size.
	 */
	public void setTextSize(TextView textView, String text, int start, int end){
		int textSize = 25;    
        //将单位为sp的数值转成px单位的数值
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,    
                context.getResources().getDisplayMetrics());    

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new AbsoluteSizeSpan(textSize), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (textView != null) {
			textView.setText(builder);
		}
	}
	
	/**
	 * Colour and size over the same range, with size in sp, converted to pixels for this display.
	 */
	public void setTextSize(TextView textView, String text, int size, int color, int start, int end){
		int textSize = size;    
        //将单位为sp的数值转成px单位的数值
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,    
                context.getResources().getDisplayMetrics());    
		
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = null;
		colorSpan = new ForegroundColorSpan(color);
		builder.setSpan(colorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(textSize), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (textView != null) {
			textView.setText(builder);
		}
	}
	
	/**
	 * A null view is skipped; the span must still fit within the text, or setSpan throws.
	 */
	public void setTextViewColor(TextView textView, String text, int color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan colorSpan = null;
		colorSpan = new ForegroundColorSpan(color);
		builder.setSpan(colorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (textView != null) {
			textView.setText(builder);
		}
	}
	
	/**
	 * Colour, size in sp and bold over [start, end); it does nothing at all when the view is null,
	 * which getFormatDate relies on when given no view.
	 */
	public void setTextViewColorOrSize(TextView textView, String text, int color, int start, int end, int size) {
		if (textView != null) {
			int textSize = size;    
	        //将单位为sp的数值转成px单位的数值
	        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,    
	                context.getResources().getDisplayMetrics());    
			
	        SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpan = null;
			colorSpan = new ForegroundColorSpan(color);
			builder.setSpan(colorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(textSize), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		}
	}
	
	/**
	 * Same as setTextViewColorOrSize without the bold style.
	 */
	public void setTextViewColorOrSizeNoBold(TextView textView, String text, int color, int start, int end, int size) {
		if (textView != null) {
			int textSize = size;    
			//将单位为sp的数值转成px单位的数值
			textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,    
			                context.getResources().getDisplayMetrics());    
			
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpan = null;
			colorSpan = new ForegroundColorSpan(color);
			builder.setSpan(colorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(textSize), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		}
	}
	
	/**
	 * The same colour over two separate ranges, for example a name and a score within one line.
	 */
	public void setTextViewColor(TextView textView, String text, int color, int start, int end, int start2, int end2) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(color), start2, end2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (textView != null) {
			textView.setText(builder);
		}
	}
	
	public String getLocalFilePath(String filePath){
		return "file://" + filePath;
	}
	
	/**
	 * Formats the current system time with the caller's pattern.
	 */
	public String getCurrentDate(SimpleDateFormat sDateFormat) {
        return sDateFormat.format(new Date());
    }
	
	public String getPhoneDeviceId(){
		String phoneDevice = tm.getDeviceId();
		// A device without a phone id (a tablet, or a newer system that keeps it from apps) gives
		// null, which a request parameter cannot carry.
		return phoneDevice == null ? "" : phoneDevice;
	}
	
	/**
	 * Decodes the file, rewrites it in place as a JPEG, registers it in MediaStore, has it scanned
	 * and then clears the album cache, so the gallery and the app's album list show the new
	 * picture. It does file and media work and is run on a background thread by downLoadPicture.
	 */
	public void savePhotoFile(Activity activity, File file){
		// The .png name is only the title given to MediaStore; the stored bytes are JPEG.
		String filename = System.currentTimeMillis() + ".png";
		Bitmap bitmap = BitmapUtil.decodeBigFile(file);
		// Rewriting before insertImage means the gallery copy is the recompressed quality-60 JPEG.
		saveLocalBitmap(bitmap, file);
		try {
			MediaStore.Images.Media.insertImage(activity.getContentResolver(),
					file.getAbsolutePath(), filename, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MediaScanner ms = new MediaScanner(activity);
		ms.scanFile(file.getAbsolutePath(), "image/jpg");
		// Clearing the AlbumHelper cache makes the next album read include the new photo.
		AlbumHelper.clearAlbum();
		// The local bitmap is recycled only after every step that uses its file is done.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * Saves a picture that ImageLoader has already cached on disk under the key value. The toast
	 * is shown on the calling thread before the worker starts.
	 */
	public void downLoadPicture(final Activity activity, final String value) {
		// 保存到相册
		showToast(R.string.save_camera_photo);
		new Thread() {
			public void run() {
				super.run();
				// Lookup by key in the disc cache, so the image must have been loaded through
				// ImageLoader first.
				File file = ImageLoader.getInstance().getDiscCache()
						.get(value).getAbsoluteFile();
				savePhotoFile(activity, file);
			}
		}.start();
	}
	
	/**
	 * Same background save as the other overload, for a file the caller already has.
	 */
	public void downLoadPicture(final Activity activity, final File file) {
		new Thread() {
			public void run() {
				super.run();
				savePhotoFile(activity, file);
			}
		}.start();
	}
	
	/**
	 * Screen size and density come from the given context's display metrics, in pixels and dpi.
	 */
	public int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    public int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    public int getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
    
    /**
     * Wraps the caller's listener so a null listener is allowed; only the positive action is
     * passed on.
     */
    public void showToast(Activity act, final ShowDialogListener listener, int message){
		ShowDialog.createMessageDialog(act, new ShowDialogListener(){
			@Override
			public void setPositiveAction(String string) {
				super.setPositiveAction(string);
				if(listener != null){
					listener.setPositiveAction(string);
				}
			}
			
		}, message);
	}
    
    /**
     * Passes both the positive and the cancel action on to the caller's listener, which may be
     * null.
     */
    public void showActToast(Activity act, final ShowDialogListener listener, int message){
		ShowDialog.createActDialog(act, new ShowDialogListener(){
			@Override
			public void setPositiveAction(String string) {
				super.setPositiveAction(string);
				if(listener != null){
					listener.setPositiveAction(string);
				}
			}

			@Override
			public void setOnCancelAction(String string) {
				super.setOnCancelAction(string);
				if(listener != null){
					listener.setOnCancelAction(string);
				}
			}
		});
	}
	
	/**
	 * Uses the service dialog variant, which takes a Context and a text message instead of an
	 * Activity and a resource id.
	 */
	public void showToast(Context context, final ShowDialogListener listener, String message){
		ShowDialog.createServiceDialog(context, new ShowDialogListener(){
			@Override
			public void setPositiveAction(String string) {
				super.setPositiveAction(string);
				if(listener != null){
					listener.setPositiveAction(string);
				}
			}
		}, message);
	}
	
	/**
	 * Reuses the shared toast and switches it to long duration; the next short toast switches it
	 * back.
	 */
	public void showLongToast(int message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		// Logs the resolved text, whereas showToast(int) logs only the resource id number.
		log(TAG, "Toast:" + context.getString(message));
		mToast.show();
	}

	public void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		log(TAG, "Toast:" + message);
		mToast.show();
	}

	/**
	 * Same reuse as showToast(String); the log line shows the numeric resource id, not the text.
	 */
	public void showToast(int message) {
		if (mToast == null) {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		log(TAG, "Toast:" + message);
		mToast.show();
	}
	
	/**
	 * ADMIN and BUILDER get their own labels; any other value, including an empty one, gives
	 * team_member. A null param throws.
	 */
	public int getDuty(String param){
		int duty = R.string.team_admin;
		if(param.equals("ADMIN"))
			duty = R.string.team_admin;
		else if(param.equals("BUILDER"))
			duty = R.string.team_builder;
		else
			duty = R.string.team_member;
		return duty;
	}
	
	/**
	 * Starts an activity by class name within this app's package, with no action or extras.
	 */
	public void toPageActivity(Activity activity, String name) {
		Intent intent = new Intent();
		intent.setClassName(activity, name);
		activity.startActivity(intent);
	}
	
	/**
	 * Every result launch uses request code 1, so onActivityResult cannot tell these launches
	 * apart by request code.
	 */
	public void toPageActivityResult(Activity activity, String name) {
		Intent intent = getIntent(activity, name, null, null);
		activity.startActivityForResult(intent, 1);
	}
	
	public void toPageActivityResult(Activity activity, String name, String action) {
		Intent intent = getIntent(activity, name, action, null);
		activity.startActivityForResult(intent, 1);
	}

	public void toPageActivityResult(Activity activity, String name,String action, Bundle bundle) {
		Intent intent = getIntent(activity, name, action, bundle);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Builds an explicit intent for name; action and bundle are added only when non-null.
	 */
	public Intent getIntent(Activity activity, String name, String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(activity, name);
		if (action != null) {
			intent.setAction(action);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
	
	/**
	 * A new formatter is made on each call, and input must match "yyyy-MM-dd HH:mm:ss" exactly or
	 * ParseException is thrown.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date dateString2Date(String _dateTime) throws ParseException{
		SimpleDateFormat s= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return s.parse(_dateTime);
	}

	/**
	 * Overloads without a resultCode report 21 to the caller's onActivityResult.
	 */
	public void toFinishActivityResult(Activity activity) {
		Intent intent = new Intent();
		activity.setResult(21, intent);
		activity.finish();
	}

	public void toFinishActivityResult(Activity activity, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(21, intent);
		activity.finish();
	}
	public void toFinishActivityResult(Activity activity, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		activity.setResult(21, intent);
		activity.finish();
	}
	/**
	 * The int overloads pass resultCode through unchanged in place of 21.
	 */
	public void toFinishActivityResult(Activity activity, int resultCode) {
		Intent intent = new Intent();
		activity.setResult(resultCode, intent);
		activity.finish();
	}
	
	public void toFinishActivityResult(Activity activity, int resultCode, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		activity.setResult(resultCode, intent);
		activity.finish();
	}
	
	public void toFinishActivityResult(Activity activity, int resultCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		activity.setResult(resultCode, intent);
		activity.finish();
	}
	
	public void toFinishActivityResult(Activity activity, int resultCode, String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(bundle);
		activity.setResult(resultCode, intent);
		activity.finish();
	}
	public void toFinishActivityResult(Activity activity, String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtras(bundle);
		activity.setResult(21, intent);
		activity.finish();
	}

	/**
	 * Same as the name-only overload, with an optional action.
	 */
	public void toPageActivity(Activity activity, String name, String action) {
		Intent intent = new Intent();
		intent.setClassName(activity, name);
		if (action != null) {
			intent.setAction(action);
		}
		activity.startActivity(intent);
	}

	public void toPageActivity(Activity activity, String name, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(activity, name);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public void toPageActivity(Activity activity, String name, String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(activity, name);
		if (action != null) {
			intent.setAction(action);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Returns true if the folder exists or mkdir creates it; mkdir creates only the last level, so
	 * the parent must already exist.
	 */
	private boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);
		if (!file.exists()&& !file.mkdir()) {
			return false;
		}
		return true;
	}
	
	/**
	 * True only when the state is MEDIA_MOUNTED; a read-only mount counts as absent.
	 */
	public boolean existSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns a File for path when the folder exists or can be made; otherwise it returns dir
	 * unchanged.
	 */
	private File openDir(File dir, String path) {
		File directory;
		if (isFolderExists(path)) {
			directory = new File(path);
		} else {
			directory = dir;
		}
		return directory;
	}
	
	public String getImageUrl(){
		return getWebIp() + "/app/" + File.separator + "web" + File.separator + "pics" + File.separator+ "user-main-picture" + File.separator;
	}
	
	/**
	 * Null when external storage was not mounted at construction or the folder could not be made.
	 */
	public File getmLogDir() {
		return mLogDir;
	}

	public File getmDataDir() {
		return mDataDir;
	}
	
	public File getmImageDir() {
		return mImageDir;
	}

	/**
	 * Returns the live list, not a copy, so changes by one caller are seen by all.
	 */
	public LinkedList<ImageItem> getLinkedLists() {
		return linkedLists;
	}

	public void setLinkedLists(LinkedList<ImageItem> linkedLists) {
		this.linkedLists = linkedLists;
	}

	/**
	 * Live table built in initColor; callers look colours up by their upper-case key.
	 */
	public HashMap<String, RgbColor> getColorMap() {
		return colorMap;
	}

	/**
	 * A single shared Near value that screens swap through setNear.
	 */
	public Near getNear() {
		return near;
	}

	public void setNear(Near near) {
		this.near = near;
	}

	public LinkedList<ImageItem> getScoreLists() {
		return scoreLists;
	}

	public void setScoreLists(LinkedList<ImageItem> scoreLists) {
		this.scoreLists = scoreLists;
	}
}
