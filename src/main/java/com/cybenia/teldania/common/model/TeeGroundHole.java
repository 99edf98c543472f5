package com.cybenia.teldania.common.model;

import com.teldania.golf.model.score.Hole;

/**
 * One hole as played from one tee: the hole and its distance from that tee. The natural order is
 * by hole index.
 */
public class TeeGroundHole extends BaseModel implements Comparable<TeeGroundHole> {
    private int id;
    private int distance;
    private Hole hole;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public Hole getHole() {
        return hole;
    }

    public void setHole(Hole hole) {
        this.hole = hole;
    }

    @Override
    public int compareTo(TeeGroundHole another) {
        return hole.getHoleIndex() - another.hole.getHoleIndex();
    }
}
