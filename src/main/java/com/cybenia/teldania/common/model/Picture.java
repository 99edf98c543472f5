/*
 * Holds one stored picture: its id, a URL for the 280x280 variant, and the raw picture's URL. The
 * avatar code reads the 280x280 URL.
 */
package com.cybenia.teldania.common.model;

import java.io.Serializable;

public class Picture implements Serializable {
    private int id;
    /**
     * Gson matches JSON keys to field names by default, so renaming this field changes which key
     * fills it.
     */
    private String url_280_280;
    private String rawPicAccessUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl_280_280() {
        return url_280_280;
    }

    public void setUrl_280_280(String url_280_280) {
        this.url_280_280 = url_280_280;
    }

    public String getRawPicAccessUrl() {
        return rawPicAccessUrl;
    }

    public void setRawPicAccessUrl(String rawPicAccessUrl) {
        this.rawPicAccessUrl = rawPicAccessUrl;
    }
}
