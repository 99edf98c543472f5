/*
 * Serializable holder for one city entry, with an int id and its name, code and index as text; it
 * has no logic and no link to its province.
 */
package com.teldania.golf.model.team.cash;

import java.io.Serializable;

/**
 * A city of a province in the UnionPay list.
 */
public class CashCity implements Serializable {
	private int id;
	private String city;
	private String cityCode;
	/**
	 * Plain text; nothing here checks that it holds a single letter.
	 */
	private String cityIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityIndex() {
		return cityIndex;
	}

	public void setCityIndex(String cityIndex) {
		this.cityIndex = cityIndex;
	}
}
