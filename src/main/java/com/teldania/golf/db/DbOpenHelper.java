package com.teldania.golf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldania.golf.common.DataManager;

/**
 * Shared helper of the signed-in user's chat database ("<user id>_chat.db"). Its tables are made
 * by whoever uses it; logout closes it with closeDB.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DataManager.getInstance(context).readTempData("id") + "_chat.db", null,
				DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the database; the next getInstance opens the one of whoever is signed in then.
	 */
	public void closeDB() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}
}
