package com.teldania.golf.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.teldania.golf.common.DataManager;

import java.util.HashMap;

/**
 * Receives the location client's answers and keeps the last fix in the temporary data: keys
 * "longitude", "latitude" and "city", which the nearby lists send to the server.
 */
public class MyLocationListener implements BDLocationListener {

	private DataManager dataManager;

	/**
	 * Gives the store the fixes are written to; answers before this are dropped.
	 */
	public void setDataManager(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || dataManager == null) {
			return;
		}
		if (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("longitude", location.getLongitude() + "");
			param.put("latitude", location.getLatitude() + "");
			if (location.getCity() != null) {
				param.put("city", location.getCity());
			}
			dataManager.saveTempData(param);
		}
	}
}
