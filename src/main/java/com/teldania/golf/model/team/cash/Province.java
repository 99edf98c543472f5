package com.teldania.golf.model.team.cash;

import java.io.Serializable;

/**
 * A province of the UnionPay list, with its code and index letter. The city list also shows
 * its cities through this type.
 */
public class Province implements Serializable {
	private int id;
	private String province;
	private String provinceCode;
	private String provinceIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceIndex() {
		return provinceIndex;
	}

	public void setProvinceIndex(String provinceIndex) {
		this.provinceIndex = provinceIndex;
	}
}
