package com.cybenia.teldania.common.model;

/**
 * An occupation from the server list. Two occupations are equal when their ids are.
 */
public class Occupation extends BaseModel {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Occupation && ((Occupation) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
