/*
 * Serves a fixed contact list to anything that queries the contacts provider during these tests.
 * query turns the shared CONTACTS list into a MatrixCursor with exactly the requested columns,
 * whatever URI, selection, arguments or order it is given. The write methods change nothing and
 * report no rows.
 */
package com.teldania.golf.index;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts as the contacts provider hands them out (name, number, contact id, sort key; other columns empty). */
public class PhoneBook extends ContentProvider {
	/**
	 * Each entry is {name, number}. Rows come out in list order, and tests fill the list before
	 * the app reads contacts.
	 */
	static final List<String[]> CONTACTS = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = 0; i < CONTACTS.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				String column = projection[k];
				// The contact id is the list position plus one, so the second entry gets id 2.
				// Display name and sort key both take the name, and any other requested column is
				// null.
				row[k] = column.equals(Phone.NUMBER) ? CONTACTS.get(i)[1] : column.equals(Phone.CONTACT_ID) ? (Object) (i + 1)
						: column.equals(Phone.DISPLAY_NAME) || column.equals(Phone.SORT_KEY_PRIMARY) ? CONTACTS.get(i)[0] : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
