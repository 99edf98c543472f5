package com.cybenia.teldania.partner.model;

import com.cybenia.teldania.common.model.City;

import java.io.Serializable;
import java.util.List;

/**
 * The partners of one area; an area whose index is "@" holds the nearest ones.
 */
public class PartnerIndexer implements Serializable {
    private City area;
    private int count;
    private List<Partner> partners;

    public City getArea() {
        return area;
    }

    public int getCount() {
        return count;
    }

    public List<Partner> getPartners() {
        return partners;
    }
}
