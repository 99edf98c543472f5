package com.teldania.golf.common;

import android.os.Environment;
import android.provider.ContactsContract;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Shared constants of the older screens; a class implementing it uses them unqualified.
 */
public interface Const {

	/** Folder the downloaded update apk is written to; it ends with a separator. */
	String CLIENT_APK_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "golf" + File.separator + "apk" + File.separator;

	/** Date and time of an event as shown in its pickers and sent to the server, e.g. 2015-06-01 14:30. */
	SimpleDateFormat sdfFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** Calendar day only, e.g. 2015-06-01. */
	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

	/** Year only; parsing a full date with it reads just the leading year. */
	SimpleDateFormat sYear = new SimpleDateFormat("yyyy");

	/** Time stamp with seconds for log lines. */
	SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** Time stamp written in front of each line of the log file. */
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** Phone contact columns: 0 name, 1 number, 2 photo id, 3 contact id, 4 and 5 sort keys. */
	String[] PHONES_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE };
}
