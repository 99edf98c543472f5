/*
 * Caches course ground groups in tb_coursegroundgroup, each row keeping the group's own id and
 * links to at most two course grounds in the a_ and b_ columns. add hands each holes group to
 * CourseGroundDao and stores the local id that helper assigns, together with the group title.
 * findById reverses this: it loads the linked course grounds by local id and restores their titles
 * from this table. close also closes the nested CourseGroundDao.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.score.model.CourseGroundGroup;

import java.util.ArrayList;

/**
 * 球场地点分组同步
 * 
 * 
 */
public class CourseGroundGroupDao extends SQLiteHelper {

	protected CourseGroundDao courseGroundDao;

	public CourseGroundGroupDao(Context con) {
		super(con);
		courseGroundDao = new CourseGroundDao(getContext());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_coursegroundgroup");
		sbSql.append("(");
		sbSql.append("id integer primary key autoincrement,");
		sbSql.append("name varchar(50),");
		sbSql.append("hole_count integer,");
		sbSql.append("a_courseground_id integer,");
		sbSql.append("b_courseground_id integer,");
		sbSql.append("a_couseground_name varchar(50),");
		sbSql.append("b_couseground_name varchar(50)");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_coursegroundgroup;";
		db.execSQL(oldTable);
	}

	@Override
	public synchronized void close() {
		super.close();
		courseGroundDao.close();
	}

	/**
	 * Skips a group whose id is already present, so adding the same group twice writes nothing;
	 * the id is stored as given instead of being generated.
	 */
	public void add(CourseGroundGroup entity) {
		if (this.findById(entity.getId()) != null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", entity.getId());
		cv.put("name", entity.getName());
		cv.put("hole_count", entity.getHolesCount());

		// 添加球场分组数据
		for (int i = 0; i < entity.getHolesGroups().size(); i++) {
			CourseGround courseGround = entity.getHolesGroups().get(i);
			courseGroundDao.add(courseGround);
			switch (i) {
			case 0:
				cv.put("a_courseground_id", courseGround.getLocalId());
				cv.put("a_couseground_name", courseGround.getGroupTitle());
				break;
			case 1:
				cv.put("b_courseground_id", courseGround.getLocalId());
				cv.put("b_couseground_name", courseGround.getGroupTitle());
				break;
			}
		}
		this.getWritableDatabase().insert("tb_coursegroundgroup", null, cv);

	}

	/**
	 * Returns null when no row matches; otherwise holesGroups is a fresh list that may stay empty.
	 */
	public CourseGroundGroup findById(int id) {
		CourseGroundGroup courseGroundGroup = null;
		String sql = "select id,name,hole_count,a_courseground_id,b_courseground_id,a_couseground_name,b_couseground_name from tb_coursegroundgroup where id=?";
		Cursor cursor = this.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(id) });
		if (cursor.moveToNext()) {
			courseGroundGroup = new CourseGroundGroup();
			courseGroundGroup.setId(cursor.getInt(cursor.getColumnIndex("id")));
			courseGroundGroup.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			courseGroundGroup.setHolesCount(cursor.getInt(cursor
					.getColumnIndex("hole_count")));
			courseGroundGroup.setHolesGroups(new ArrayList<CourseGround>());
			int aid = cursor.getInt(cursor
					.getColumnIndex("a_courseground_id"));
			int bid = cursor.getInt(cursor
					.getColumnIndex("b_courseground_id"));
			// A link of zero or less means no course ground. The title is taken from this table
			// because CourseGroundDao does not store it. Checking a before b keeps the original
			// order.
			if (aid > 0){
				CourseGround courseGround = courseGroundDao.findById(aid);
				if (courseGround != null) {
					courseGround.setGroupTitle(cursor.getString(cursor
							.getColumnIndex("a_couseground_name")));
					courseGroundGroup.getHolesGroups().add(courseGround);
				}
			}

			if (bid > 0){
				CourseGround courseGround = courseGroundDao.findById(bid);
				if (courseGround != null) {
					courseGround.setGroupTitle(cursor.getString(cursor
							.getColumnIndex("b_couseground_name")));
					courseGroundGroup.getHolesGroups().add(courseGround);
				}
			}

		}
		cursor.close();
		return courseGroundGroup;
	}

	protected void delete(CourseGroundGroup entity) {
		String where = "id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_coursegroundgroup", where,
				whereArgs);
	}

}
