package com.cybenia.teldania.common.model;

/**
 * The VIP offer shown on the home page; newsUrl is the page that describes it.
 */
public class VIPSeller extends BaseModel {

    private String newsUrl;

    public String getNewsUrl() {
        return newsUrl;
    }
}
