/*
 * Provides one shared ORMLite helper for the SQLite file golf.db, kept in the DataManager's data
 * directory and counted by its callers. getHelper builds the instance lazily and increments a
 * static counter. Each close call decrements that counter, and only the last one closes the
 * database and clears the singleton, so the next getHelper opens it again. The constructor opens
 * the writable database at once, which makes SQLite run onCreate or onUpgrade before the wrapped
 * connection is built.
 */
package com.teldania.golf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.chat.ChatFriend;
import com.teldania.golf.model.chat.ChatMsgEntity;
import com.teldania.golf.model.score.Card;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted singleton helper for the app's ORMLite database.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/***版本号**/
	private static final int DATABASE_VERSION = 10;

	/**
	 * Full path of the database file, set when the helper is first created.
	 */
	public static String filePath = null;

	/**
	 * Wraps the writable database opened in the constructor; getDataBase hands out this same
	 * object for the whole life of the instance.
	 */
	private AndroidDatabaseConnection dataBase = null;

	/**
	 * Counts getHelper calls not yet matched by close, so every caller must call close exactly
	 * once.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static DatabaseHelper helper = null;
	
	
	private DatabaseHelper(Context context, String filePath) {
		
		// The null cursor factory selects the default. Version 10 is compared with the version
		// stored in the file to choose between onCreate and onUpgrade.
		super(context, filePath, null,DATABASE_VERSION);
		
		// getWritableDatabase is what runs onCreate or onUpgrade, so the schema exists before any
		// caller gets the connection; true opens the connection read-write.
		dataBase = new AndroidDatabaseConnection(getWritableDatabase(), true);
	}

	/**
	 * Static synchronized, so two threads cannot both see a null helper and build two instances.
	 */
	public synchronized static DatabaseHelper getHelper(Context context) {
		
		if (helper == null) {
			
			DataManager manager=DataManager.getInstance(context);
			
			File f = new File(manager.getmDataDir(),"golf.db");
			
			// Recorded only when a new instance is built, so it keeps the last path used.
			filePath=f.getPath();
			
			helper = new DatabaseHelper(context,f.getPath());
		}
		
		// Runs on every call, including the one that builds the helper.
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource
		        connectionSource) {
				        try {
						Log.i(DatabaseHelper.class.getName(), "onCreate");
				        // createTableIfNotExists lets this step run against a file where some
				        // tables already exist without failing.
				        TableUtils.createTableIfNotExists(connectionSource, ChatFriend.class);
				        // here we add all the tables we need to create once the database is created
				        
				        TableUtils.createTableIfNotExists(connectionSource, Contact.class);
				        
				        TableUtils.createTableIfNotExists(connectionSource, User.class);
				        
				        TableUtils.createTableIfNotExists(connectionSource, ChatGroup.class);
				        
				        TableUtils.createTableIfNotExists(connectionSource, Picture.class);
				        
				        TableUtils.createTableIfNotExists(connectionSource, ChatMsgEntity.class);
				        
				        TableUtils.createTableIfNotExists(connectionSource, Card.class);
				        
				        } catch (SQLException e) {
						Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
								// Rethrown unchecked so that opening fails rather than continuing
								// with missing tables.
								throw new RuntimeException(e);
								        }

	
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource
		        connectionSource, int oldVer, int newVer) {
				        try {
						        // With version 10 as the target, upgrading from 9 drops and
						        // recreates User, ChatGroup and Card, which loses their rows. Any
						        // other target rebuilds only Contact.
						        if(newVer == 10){
						        	// The true flag ignores errors, so a table that does not exist
						        	// yet does not abort the upgrade.
						        	TableUtils.dropTable(connectionSource, User.class, true);
						        
						        	TableUtils.createTableIfNotExists(connectionSource, User.class);
						        	
						        	TableUtils.dropTable(connectionSource, ChatGroup.class, true);
							        
						        	TableUtils.createTableIfNotExists(connectionSource, ChatGroup.class);
							        
						        	if(newVer == 10){
						        		TableUtils.dropTable(connectionSource, Card.class, true);
						        		
						        		TableUtils.createTableIfNotExists(connectionSource, Card.class);
						        	}
						        }else{
						        	TableUtils.dropTable(connectionSource, Contact.class, true);
						        
						        	TableUtils.createTableIfNotExists(connectionSource, Contact.class);
						        }
						        
						        } catch (SQLException e) {
							        	// Failures are only printed and swallowed, so opening goes
							        	// on as if the upgrade had succeeded.
							        	e.printStackTrace();
						        } catch (Exception e) {
							        	e.printStackTrace();
							        	}
	}
	
	@Override
	public void close() {
		synchronized (DatabaseHelper.class) {
			// Locks the same class monitor as the static synchronized getHelper, so a close and a
			// getHelper cannot interleave. Clearing helper makes the next getHelper build a fresh
			// instance.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				helper = null;
			}
		}
	}

	public AndroidDatabaseConnection getDataBase() {
		return dataBase;
	}

}
