/*
 * Gives ORMLite access to the User table through the inherited helper. getData returns null for
 * any input.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.User;

import java.sql.SQLException;

public class UserDao extends BaseDao<User, java.lang.Integer> {

	public UserDao(Context context) {
		super(context);
	}

	public Dao<User, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(User.class);
	}

	public User getData(String[] names, String[] values) throws SQLException {
		return null;
	}

}
