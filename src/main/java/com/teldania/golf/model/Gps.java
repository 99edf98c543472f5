/*
 * Single shared wrapper around the location services that CrashApplication already holds: the
 * Android LocationManager, the Baidu LocationClient and the shared MyLocationListener.
 * saveLocation attaches DataManager to that listener, sets the client to GPS on, full address and
 * bd09ll coordinates, then either starts the client or asks a running client for a new fix.
 * stopLocationClient stops it again. getAddressbyGeoPoint turns a Location into address text with
 * the Geocoder. The Android listener callbacks only update the cached location and log.
 */
package com.teldania.golf.model;

import android.app.Activity;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.MyLocationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Gps {
	public static final String TAG = "Gps";
	public static Gps instance; // 手机定位单例类
	private Location location = null; // 定位信息
	private LocationManager locationManager = null; //获取Android定位服务
	private LocationClient mLocationClient = null;
	private boolean isSelect = false;
	private MyLocationListener myListener = null;
	private Geocoder gc;
	private DataManager dataManager;

	/**
	 * The first caller's Activity fixes the Geocoder and DataManager. Later calls return that same
	 * instance whatever Activity they pass, and the check is not synchronized.
	 */
	public static Gps getInstance(Activity mActivity) {
		if (instance == null) {
			instance = new Gps(mActivity);
		}
		return instance;
	}

	private Gps(Activity mActivity) {
		// The application object must be a CrashApplication, or this cast throws.
		this.locationManager = ((CrashApplication) mActivity.getApplication()).locationManager;
		this.mLocationClient = ((CrashApplication) mActivity.getApplication()).mLocationClient;
		this.myListener = ((CrashApplication) mActivity.getApplication()).myListener;
		gc = new Geocoder(mActivity, Locale.getDefault());
		dataManager = DataManager.getInstance(mActivity);
	}

	// 取得定位列表
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Keeps the newest fix and logs its coordinates.
			Gps.this.location = location; // 取得绑位信息
			saveLocationInfo();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Falls back to the provider's last known fix, which may be null.
			Gps.this.location = locationManager.getLastKnownLocation(provider);
			Log.i(TAG, "GPS stop");

		}

		@Override
		public void onProviderEnabled(String provider) {
			Gps.this.location = locationManager.getLastKnownLocation(provider);
			Log.i(TAG, "GPS start");
			saveLocationInfo();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			Gps.this.location = locationManager.getLastKnownLocation(provider);
			// Refreshes the cached fix from the last known location on every status change, but
			// logs coordinates only when the provider is AVAILABLE.
			if (status == LocationProvider.AVAILABLE) {
				Log.i(TAG, "GPS visible");
				saveLocationInfo();
			} else if (status == LocationProvider.OUT_OF_SERVICE) {
				Log.i(TAG, "GPS out area");
			} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
				Log.i(TAG, "GPS pause");
			}
		}

	};
	/**
	 * Refilled by updateGpsStatus on each satellite status event.
	 */
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
		}

	};

	public void saveLocation() {
		baiduLocation();
	}

	private void baiduLocation() {
		myListener.setDataManager(dataManager);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 打开GPS
		option.setAddrType("all");
		// 设置是否需要地址信息，默认不需要
		option.setCoorType("bd09ll");
		// 设置定位结果类型
		mLocationClient.setLocOption(option);
		// A running client only needs a new request. Otherwise start begins locating with the
		// options set above.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
			Log.d("LocSDK3",
					"locClient is null or not started");
		}
	}

	/**
	 * Returns true when no network last-known fix exists and sets isSelect to match. Otherwise it
	 * saves that fix's coordinates and returns false.
	 */
	private boolean goLocation() {
		boolean isLocation = true;
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false); // 是否采用海拔
		criteria.setBearingRequired(false); // 是否采方位
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 是否采耗电量
		criteria.setCostAllowed(true); // 是否计费
		locationManager.getBestProvider(criteria, true);
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			isLocation = true;
			isSelect = true;
		} else {
			saveGpsInfo((float) location.getLongitude(),
					(float) location.getLatitude());
			isLocation = false;
			isSelect = false;
		}
		return isLocation;
	}

	/**
	 * Converts to float before saving, which keeps about seven significant digits, so 121.4737021
	 * becomes roughly 121.47370. The values are stored under "longitude" and "latitude".
	 */
	private void saveGpsInfo(float longitude, float latitude) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("longitude", longitude + "");
		param.put("latitude", latitude + "");
		dataManager.saveTempData(param);
	}

	public void stopLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	// 保存位置坐标
	private void saveLocationInfo() {
		// Only writes the cached coordinates to the log and stores nothing.
		if (location != null) {
			String str = "lon=" + location.getLongitude();
			str += ",lat=" + location.getLatitude();
			Log.i(TAG, str);
		}
	}

	// 根据坐标解析地址
	public String getAddressbyGeoPoint(Location location) {
		// Returns "" for a null location, when the Geocoder throws, or when it finds nothing.
		// Otherwise it joins the first result's first two address lines without a separator.
		if (location == null)
			return "";
		StringBuilder sb = new StringBuilder();
		List<Address> lstAddr = null;
		try {
			lstAddr = gc.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (lstAddr != null && lstAddr.size() > 0) {
			Address addr = lstAddr.get(0);
			if (addr.getAddressLine(0) != null) {
				sb.append(addr.getAddressLine(0));
			}
			if (addr.getAddressLine(1) != null) {
				sb.append(addr.getAddressLine(1));
			}

		}
		return sb.toString();
	}

	// 更新GPS卫星状态
	private int updateGpsStatus(int event, GpsStatus status) {
		if (status != null) {
			// A satellite status event refills the list from the current satellites, capped by the
			// reported maximum.
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				int maxSatellites = status.getMaxSatellites();
				// 获取卫星颗数的默认最大值
				Iterator<GpsSatellite> it = status.getSatellites().iterator();
				numSatelliteList.clear();
				int count = 0;
				while (it.hasNext() && count <= maxSatellites) {
					GpsSatellite s = it.next();
					numSatelliteList.add(s);
					count++;
				}
			} else if (event == GpsStatus.GPS_EVENT_STARTED) {
				Log.i(TAG, "Position start");
			} else if (event == GpsStatus.GPS_EVENT_STOPPED) {
				Log.i(TAG, "Position stop");
				return 0;
			}
		}
		// Events other than a stop return the count from the last refill, and a null status does
		// the same.
		return numSatelliteList.size();
	}

}
