package com.cybenia.teldania.common.model;

/**
 * The VIP offer shown on the home page; newsUrl is the page that describes it and price what
 * joining costs.
 */
public class VIPSeller extends BaseModel {

    private int id;
    private String newsUrl;
    private double price;

    public int getId() {
        return id;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public double getPrice() {
        return price;
    }
}
