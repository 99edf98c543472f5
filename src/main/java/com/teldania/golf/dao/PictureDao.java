/*
 * Gives ORMLite access to the Picture table through the inherited helper. getData returns null for
 * any input arrays.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.Picture;

import java.sql.SQLException;

public class PictureDao extends BaseDao<Picture, java.lang.Integer> {

	public PictureDao(Context context) {
		super(context);
	}

	public Dao<Picture, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(Picture.class);
	}

	public Picture getData(String[] names, String[] values) throws SQLException {
		return null;
	}
	
}
