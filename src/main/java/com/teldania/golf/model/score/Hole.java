/*
 * Serializable data for one hole: par, id, position index and handicap as plain ints with bare
 * getters and setters.
 */
package com.teldania.golf.model.score;

import java.io.Serializable;

public class Hole implements Serializable{
    private static final long serialVersionUID = -4233078916693545830L;

    private int par;
    private int id;
    /**
     * An unset int field defaults to 0, so a missing index or par reads as 0 rather than
     * signalling that it is absent.
     */
    private int holeIndex;
    private int handicap;
    public int getPar() {
        return par;
    }
    public void setPar(int par) {
        this.par = par;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getHoleIndex() {
        return holeIndex;
    }
    public void setHoleIndex(int holeIndex) {
        this.holeIndex = holeIndex;
    }
    public int getHandicap() {
        return handicap;
    }
    public void setHandicap(int handicap) {
        this.handicap = handicap;
    }

}
