/*
 * Holds one place of the server's region list as plain data; id, index, name and phoneCode have
 * setters, while cnDisPlayName has only a getter, so code here cannot change it.
 */
package com.cybenia.teldania.common.model;

/**
 * A country, province, city or area, with its phone code and sidebar letter (index).
 */
public class City extends BaseModel {

    /**
     * 0 when the data carries no id, as for any unset Java int.
     */
    private int id;
    private String index;
    private String name;
    private String cnDisPlayName;
    private String phoneCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCnDisPlayName() {
        return cnDisPlayName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
