/*
 * Caches courses in the local SQLite table tb_course, pairing the server id (remote_id) with a
 * local autoincrement id. The table is created in onOpen rather than onCreate, so it exists
 * whenever the database is opened. onUpgrade only drops the table, and onOpen, which runs after an
 * upgrade, rebuilds it empty.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.Course;

/**
 * 球场数据同步
 * 
 * 
 */
public class CourseDao extends SQLiteHelper {

	public CourseDao(Context con) {
		super(con);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_course");
		sbSql.append("(");
		sbSql.append("id INTEGER primary key autoincrement,");
		sbSql.append("remote_id INTEGER,");
		sbSql.append("course_name INTEGER");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_course;";
		db.execSQL(oldTable);
	}

	/**
	 * Inserts the course, then writes the new row's local id back into the entity; the lookup must
	 * follow the insert on the same table.
	 */
	public void add(Course course) {
		ContentValues cv = new ContentValues();
		cv.put("remote_id", course.getId());
		cv.put("course_name", course.getCourseName());
		this.getWritableDatabase().insert("tb_course", null, cv);
		course.setLocalId(this.getAutoIdenticalValue("tb_course"));
	}

	/**
	 * Matches on the local id column, not on remote_id, and returns null when no row has that id.
	 */
	public Course findById(int courseId) {
		String sql = "select id,remote_id,course_name from tb_course where id=?";
		Cursor cursor = this.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(courseId) });
		Course course = null;
		if (cursor.moveToNext()) {
			course = new Course();
			course.setId(cursor.getInt(cursor.getColumnIndex("remote_id")));
			course.setLocalId(cursor.getInt(cursor.getColumnIndex("id")));
			course.setCourseName(cursor.getString(cursor
					.getColumnIndex("course_name")));
		}
		cursor.close();

		return course;
	}

	/**
	 * Deletes by remote_id, so every local row carrying that server id is removed.
	 */
	protected void delete(Course entity) {
		String where = "remote_id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_course", where, whereArgs);
	}

}
