/*
 * Caches players in tb_player and, through its own UserDao, the user account attached to each
 * player. A player with a positive id keeps that id as the row key. A player without one gets the
 * next autoincrement id, which add then reads back into the object. findById rebuilds the player
 * and, when a user_id is linked, loads the user through userDao. close shuts both helpers.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.Player;

/**
 * 玩家数据同步
 * 
 * 
 */
public class PlayerDao extends SQLiteHelper {

	/**
	 * Second helper owned by this DAO and closed together with it.
	 */
	protected UserDao userDao;

	public PlayerDao(Context con) {
		super(con);
		userDao = new UserDao(con);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("create table if not exists tb_player");
		sbSql.append("(");
		sbSql.append("id integer primary key autoincrement,");
		sbSql.append("user_id integer,");
		sbSql.append("real_name varchar(50),");
		sbSql.append("remark_name varchar(50),");
		sbSql.append("username varchar(50),");
		sbSql.append("phone_number varchar(50),");
		sbSql.append("phone_code varchar(50),");
		sbSql.append("sms_invite integer,");
		sbSql.append("is_forced integer,");
		sbSql.append("join_type varchar(50)");
		sbSql.append(");");
		db.execSQL(sbSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String oldTable = "drop table if exists tb_player;";
		db.execSQL(oldTable);
	}

	@Override
	public synchronized void close() {
		super.close();
		userDao.close();
	}

	public void add(Player player) {
		// findById returns null for ids of zero or less, so a new player always reaches the
		// insert, while a positive id that is already stored ends the call.
		if (this.findById(player.getId()) != null) {
			return;
		}
		ContentValues cv = new ContentValues();
		// Leaving id out lets SQLite autoincrement assign it.
		if (player.getId() > 0) {
			cv.put("id", player.getId());
		}
		// The user is written through userDao before its id is stored here as user_id; with no
		// user the column stays null.
		if (player.getUser() != null) {
			userDao.add(player.getUser());
			cv.put("user_id", player.getUser().getId());
		}
		cv.put("real_name", player.getRealName());
		cv.put("remark_name", player.getRemarkName());
		cv.put("username", player.getUsername());
		cv.put("phone_number", player.getPhoneNumber());
		cv.put("phone_code", player.getPhoneCode());
		// ContentValues stores these two booleans as 1 or 0, which is why findById compares them
		// with 1.
		cv.put("sms_invite", player.isSmsInvite());
		cv.put("is_forced", player.isForced());
		cv.put("join_type", player.getJoinType());
		this.getWritableDatabase().insert("tb_player", null, cv);
		// Reads back the generated key by taking the highest id: if rows 5 and 7 exist, the new
		// row gets 8 and the query returns 8. This relies on no other insert landing between the
		// two statements.
		if (player.getId()<=0){
			String sql = "select id from tb_player order by id desc limit 0,1";
			Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
			if (cursor.moveToNext()) {
				player.setId(cursor.getInt(cursor.getColumnIndex("id")));
				cursor.close();
			}
		}
	}

	public Player findById(int playerId) {
		Player player = null;
		if (playerId > 0) {
			String sql = "select id,user_id,real_name,remark_name,username,phone_number,phone_code,sms_invite,is_forced,join_type from tb_player where id=?";
			Cursor cursor = this.getWritableDatabase().rawQuery(sql,
					new String[] { String.valueOf(playerId) });
			if (cursor.moveToNext()) {
				player = new Player();
				player.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// A user_id of zero or less means no linked user, and the player's user stays
				// unset.
				int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				if (userId > 0) {
					player.setUser(userDao.findById(userId));
				}
				player.setRealName(cursor.getString(cursor
						.getColumnIndex("real_name")));
				player.setRemarkName(cursor.getString(cursor
						.getColumnIndex("remark_name")));
				player.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				player.setPhoneNumber(cursor.getString(cursor
						.getColumnIndex("phone_number")));
				player.setPhoneCode(cursor.getString(cursor
						.getColumnIndex("phone_code")));
				int smsInvite = cursor.getInt(cursor
						.getColumnIndex("sms_invite"));
				player.setSmsInvite((smsInvite==1));
				int isForced = cursor.getInt(cursor
						.getColumnIndex("is_forced"));
				player.setIsForced((isForced==1));
				player.setJoinType(cursor.getString(cursor
						.getColumnIndex("join_type")));
			}
			cursor.close();
		}
		return player;
	}

	protected void delete(Player entity) {
		String where = "id=?";
		String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
		this.getWritableDatabase().delete("tb_player", where, whereArgs);
	}

}
