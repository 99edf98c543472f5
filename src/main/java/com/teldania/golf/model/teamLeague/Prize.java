/*
 * Holds one place of a prize list as a plain bean with no logic. The caller decides whether the
 * team fields or player are filled, and nothing here keeps them exclusive. Unlike PrizeConfigs and
 * ScoreRule, this class is not Serializable or Parcelable, so it cannot be put into a Bundle as it
 * is.
 */
package com.teldania.golf.model.teamLeague;

import com.teldania.golf.model.Picture;
import com.teldania.golf.model.score.Player;

/**
 * One place of a league prize list: a team (teamName, teamLogo) or a player, with the gross
 * and net score.
 */
public class Prize {
    private String teamName;
    private Picture teamLogo;
    private Player player;
    /**
     * gross is an int that reads 0 when unset, while netScore is text that stays null, so a
     * missing gross cannot be told apart from 0.
     */
    private int gross;
    private String netScore;
    private Expand expands;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Picture getTeamLogo() {
        return teamLogo;
    }

    public void setTeamLogo(Picture teamLogo) {
        this.teamLogo = teamLogo;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getGross() {
        return gross;
    }

    public void setGross(int gross) {
        this.gross = gross;
    }

    public String getNetScore() {
        return netScore;
    }

    public void setNetScore(String netScore) {
        this.netScore = netScore;
    }

    public Expand getExpands() {
        return expands;
    }

    public void setExpands(Expand expands) {
        this.expands = expands;
    }
}
