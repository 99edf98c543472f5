/*
 * Builds AllProve objects and their AllCity lists from flat rows, each row carrying one AllProve
 * in its first four columns and one AllCity in the next four. Each getData call handles one row
 * and adds to allCitys and proves. Both collections keep their contents across every call on this
 * instance, and callers read them through the getters afterwards.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.area.AllCity;
import com.teldania.golf.model.area.AllProve;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class AllProveDao extends BaseDao<AllProve, Integer> {

	/**
	 * Keyed by AllProve id; each list collects the city from every row with that id, in call
	 * order.
	 */
	private HashMap<String, ArrayList<AllCity>> allCitys;
	private ArrayList<AllProve> proves;

	public AllProveDao(Context context) {
		super(context);
		allCitys = new HashMap<String, ArrayList<AllCity>>();
		proves = new ArrayList<AllProve>();
	}

	@Override
	public Dao<AllProve, Integer> getDao() throws SQLException {
		return getHelper().getDao(AllProve.class);
	}

	@Override
	public AllProve getData(String[] column, String[] data) throws SQLException {
		AllProve prove = new AllProve();
		prove.setAreaId(data[0]);
		prove.setId(data[1]);
		prove.setIndex(data[2]);
		prove.setName(data[3]);
		ArrayList<AllCity> citys;
		// A missing key marks an id not seen before, so proves keeps one entry per id in
		// first-seen order. Repeat rows only add their city, and the new AllProve they return is
		// not stored.
		if (allCitys.get(prove.getId()) == null) {
			citys = new ArrayList<AllCity>();
			allCitys.put(prove.getId(), citys);
			proves.add(prove);
		} else {
			citys = allCitys.get(prove.getId());
		}
		AllCity city = new AllCity();
		city.setId(data[4]);
		city.setIndex(data[5]);
		city.setName(data[6]);
		city.setProveId(data[7]);
		citys.add(city);
		return prove;
	}

	public HashMap<String, ArrayList<AllCity>> getAllCitys() {
		return allCitys;
	}

	public ArrayList<AllProve> getProves() {
		return proves;
	}

}
