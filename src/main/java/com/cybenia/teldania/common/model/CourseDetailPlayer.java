/*
 * Pairs a Player with an integer gross value and has no other logic.
 */
package com.cybenia.teldania.common.model;

public class CourseDetailPlayer {
    private Player player;
    private int gross;

    public int getGross() {
        return gross;
    }

    public void setGross(int gross) {
        this.gross = gross;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
