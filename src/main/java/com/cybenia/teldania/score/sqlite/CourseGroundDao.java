/*
 * Stores course grounds in tb_courseground and, through its own TeeGroundDao, the tee grounds that
 * belong to them. add writes the tee grounds first, then the course ground row, and finally
 * records that row's local id on the entity. close shuts both helpers. findById reads back only
 * the course ground's own columns, so tee grounds are not reloaded with it.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.model.TeeGround;

/**
 * 球场地点同步
 * 
 * 
 */
public class CourseGroundDao extends SQLiteHelper {

	/**
	 * Second helper owned by this DAO; close() closes it too, so callers close only this one.
	 */
	protected TeeGroundDao teeGroundDao;

	public CourseGroundDao(Context con) {
		super(con);
		teeGroundDao = new TeeGroundDao(con);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_courseground");
		sbSql.append("(");
		sbSql.append("id integer primary key autoincrement,");
		sbSql.append("name varchar(50),");
		sbSql.append("hole_count integer,");
		sbSql.append("hole_type varchar(50)");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_courseground;";
		db.execSQL(oldTable);
	}

	@Override
	public synchronized void close() {
		super.close();
		teeGroundDao.close();
	}

	public void add(CourseGround entity) {
		ContentValues cv = new ContentValues();
		cv.put("name", entity.getName());
		cv.put("hole_count", entity.getHolesCount());
		cv.put("hole_type", entity.getHoleType());
		// 添加发球地点
		for (TeeGround tg : entity.getTeeingGrounds()) {
			tg.setCourseGround(entity);
			teeGroundDao.add(tg);
		}

		this.getWritableDatabase().insert("tb_courseground", null, cv);
		entity.setLocalId(this.getAutoIdenticalValue("tb_courseground"));
	}

	public CourseGround findById(int id) {
		CourseGround courseGround = null;
		// Ids of zero or less are never queried and yield null; the id set on the result is the
		// local row id.
		if (id > 0) {
			String sql = "select id,name,hole_count,hole_type from tb_courseground where id=?";
			Cursor cursor = this.getWritableDatabase().rawQuery(sql,
					new String[] { String.valueOf(id) });
			if (cursor.moveToNext()) {
				courseGround = new CourseGround();
				courseGround.setId(cursor.getInt(cursor.getColumnIndex("id")));
				courseGround.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				courseGround.setHolesCount(cursor.getInt(cursor
						.getColumnIndex("hole_count")));
				courseGround.setHoleType(cursor.getString(cursor
						.getColumnIndex("hole_type")));
			}
			cursor.close();
		}
		return courseGround;
	}

	/**
	 * Matches on the local id column, the same key that findById uses.
	 */
	protected void delete(CourseGround entity) {
		String where = "id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_courseground", where, whereArgs);
	}

}
