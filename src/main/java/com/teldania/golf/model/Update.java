package com.teldania.golf.model;

import java.io.Serializable;

/**
 * The newest app version the server offers (/androidVersion/getNewest): its version text, what
 * changed, and where the APK is (filePath when it is a full http address, realFilePath otherwise).
 */
public class Update implements Serializable {
	private String versionString;
	private String description;
	private String filePath;
	private String realFilePath;

	public String getVersionString() {
		return versionString;
	}

	public void setVersionString(String versionString) {
		this.versionString = versionString;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRealFilePath() {
		return realFilePath;
	}

	public void setRealFilePath(String realFilePath) {
		this.realFilePath = realFilePath;
	}
}
