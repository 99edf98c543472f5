/*
 * Holds the data of one partner as read-only fields, read through getters only. Identity rests on
 * id alone: equals and hashCode both use it, so two objects with the same id count as the same
 * partner in sets and maps, whatever their other fields hold.
 */
package com.cybenia.teldania.partner.model;

import com.cybenia.teldania.common.model.Picture;

import java.io.Serializable;
import java.util.List;

/**
 * A VIP partner (seller). Two partners are equal when their ids are.
 */
public class Partner implements Serializable {
    private int id;
    private String name;
    private List<Picture> pictures;
    private double latitude;
    private double longitude;
    private String address;
    private String servicePhone1;
    private List<Facility> facilities;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getServicePhone1() {
        return servicePhone1;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null.
        return o instanceof Partner && ((Partner) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps this consistent with equals, since equal ids always give
        // equal hashes.
        return id;
    }
}
