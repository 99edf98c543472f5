/*
 * Caches pictures in tb_picture, keyed by the picture's own id, with the two URL fields
 * url_280_280 and rawPicAccessUrl. add checks findById first, so a picture already stored under
 * its id is neither inserted again nor refreshed. findById and delete both match on that same id.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.Picture;

/**
 * 头像数据同步
 * 
 *
 */
public class PictureDao extends SQLiteHelper {

	public PictureDao(Context con) {
		super(con);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_picture");
		sbSql.append("(");
		sbSql.append("id integer primary key autoincrement,");
		sbSql.append("url_280_280 text,");
		sbSql.append("rawPicAccessUrl text");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_picture;";
		db.execSQL(oldTable);
	}

	/**
	 * An existing row blocks the insert, so changed URLs for a known id are not saved.
	 */
	public void add(Picture picture) {
		if (this.findById(picture.getId()) != null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", picture.getId());
		cv.put("url_280_280", picture.getUrl_280_280());
		cv.put("rawPicAccessUrl", picture.getRawPicAccessUrl());
		this.getWritableDatabase().insert("tb_picture", null, cv);
	}

	/**
	 * Returns null if the id is absent; a URL column stored as null reads back as null.
	 */
	public Picture findById(int id) {
		String sql = "select id,url_280_280,rawPicAccessUrl from tb_picture where id=?";
		Cursor cursor = this.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		Picture picture = null;
		if (cursor.moveToNext()) {
			picture = new Picture();
			picture.setId(cursor.getInt(cursor.getColumnIndex("id")));
			picture.setUrl_280_280(cursor.getString(cursor
					.getColumnIndex("url_280_280")));
			picture.setRawPicAccessUrl(cursor.getString(cursor
					.getColumnIndex("rawPicAccessUrl")));
		}
		cursor.close();
		return picture;
	}

	/**
	 * Deletes by the same caller-supplied id that add stored.
	 */
	protected void delete(Picture entity) {
		String where = "id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_picture", where, whereArgs);
	}

}
