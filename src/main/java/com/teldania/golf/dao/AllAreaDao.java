/*
 * ORMLite-backed DAO for AllArea rows with Integer keys, reached through the helper that BaseDao
 * provides.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.area.AllArea;

import java.sql.SQLException;

/**
 * 全部地区
 */
public class AllAreaDao extends BaseDao<AllArea, Integer> {

	public AllAreaDao(Context context) {
		super(context);
	}

	@Override
	public Dao<AllArea, Integer> getDao() throws SQLException {
		return getHelper().getDao(AllArea.class);

	}

	@Override
	public AllArea getData(String[] column, String[] data) throws SQLException {
		// Raw rows are not mapped to AllArea objects; this always returns null and ignores both
		// arrays.
		return null;
	}

}
