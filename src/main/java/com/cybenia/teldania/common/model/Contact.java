package com.cybenia.teldania.common.model;

/**
 * A phone book entry read on the device: icon is a Uri text, sortKey the sidebar letter.
 */
public class Contact extends BaseModel {

    private String icon;
    private String name;
    private String number;
    private String sortKey;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
