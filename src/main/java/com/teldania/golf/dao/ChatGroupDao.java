/*
 * Gives ORMLite access to the ChatGroup table through the inherited helper. getData returns null
 * whatever arrays it gets.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.ChatGroup;

import java.sql.SQLException;

public class ChatGroupDao extends BaseDao<ChatGroup, java.lang.Integer> {

	public ChatGroupDao(Context context) {
		super(context);
	}

	public Dao<ChatGroup, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(ChatGroup.class);
	}
	
	public ChatGroup getData(String[] names, String[] values) throws SQLException {

		return null;
	}

}
