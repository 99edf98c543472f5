package com.teldania.golf.util;

/**
 * One file part of a multipart form post: its file name, bytes, form field name and type.
 */
public class FormFile {

	private String filname;
	private byte[] data;
	private String formname;
	private String contentType;

	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}
}
