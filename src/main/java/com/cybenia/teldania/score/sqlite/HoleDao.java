/*
 * Caches holes in tb_hole, using the id the Hole already carries as the primary key rather than a
 * generated one. add consults findById first, so inserting a hole whose id is already stored does
 * nothing, and the existing row is not updated.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.teldania.golf.model.score.Hole;

/**
 * 洞数据同步
 * 
 * 
 */
public class HoleDao extends SQLiteHelper {

	public HoleDao(Context con) {
		super(con);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_hole");
		sbSql.append("(");
		sbSql.append("id integer primary key autoincrement,");
		sbSql.append("par integer,");
		sbSql.append("hole_index integer");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_hole;";
		db.execSQL(oldTable);
	}

	/**
	 * Returns null when no row has this id; par and hole_index come back as ints.
	 */
	public Hole findById(int id) {
		String sql = "select id,par,hole_index from tb_hole where id=?";
		Cursor cursor = this.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		Hole hole = null;
		if (cursor.moveToNext()) {
			hole = new Hole();
			hole.setId(cursor.getInt(cursor.getColumnIndex("id")));
			hole.setPar(cursor.getInt(cursor.getColumnIndex("par")));
			hole.setHoleIndex(cursor.getInt(cursor.getColumnIndex("hole_index")));
		}
		cursor.close();
		return hole;
	}

	public void add(Hole hole) {
		if (findById(hole.getId()) != null) {
			return;
		}
		ContentValues cv = new ContentValues();
		// Writing the id explicitly keeps the local key equal to the hole's own id, which is what
		// findById and delete look up.
		cv.put("id", hole.getId());
		cv.put("par", hole.getPar());
		cv.put("hole_index", hole.getHoleIndex());
		this.getWritableDatabase().insert("tb_hole", null, cv);
	}

	/**
	 * Removes the row whose id equals the hole's id; no row is affected if none matches.
	 */
	protected void delete(Hole entity) {
		String where = "id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_hole", where, whereArgs);
	}

}
