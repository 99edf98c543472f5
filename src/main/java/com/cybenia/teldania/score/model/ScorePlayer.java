/*
 * One player's row on a score card, holding the player, the chosen tee ground, the owning Score
 * and per-hole arrays for strokes, putts, fairway hits, bunker visits and penalty strokes.
 * Identity depends on the Player alone, because equals and hashCode both defer to it. So rows for
 * the same player on two different cards compare equal, and a HashSet would keep only one of them.
 */
package com.cybenia.teldania.score.model;

import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Player;
import com.cybenia.teldania.common.model.TeeGround;

public class ScorePlayer extends BaseModel {

	private int id;							//ScorePlayer对应的ID
	private Player player;					//映射Player的信息
	private TeeGround teeGround;			//所选开球区
	private Score score;					//所属成绩卡
	/**
	 * A null array means no data for that field; the local list counts a null holeOfNumber as zero
	 * strokes.
	 */
	private Integer[] holeOfNumber;			//每洞的成绩,如：3,4,5,6,7...
	private Integer[] holeOfPut;			//每洞的推杆,如1,2,1，2...
	private Integer[] holeOfFairway;		//是否打中发球道
	private Integer[] holeOfBunker;			//是否上沙坑
	private Integer[] holeOfPunish;			//罚杆
	
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}
	public TeeGround getTeeGround() {
		return teeGround;
	}
	public void setTeeGround(TeeGround teeGround) {
		this.teeGround = teeGround;
	}
	public Integer[] getHoleOfNumber() {
		return holeOfNumber;
	}
	public void setHoleOfNumber(Integer[] holeOfNumber) {
		this.holeOfNumber = holeOfNumber;
	}
	public Integer[] getHoleOfPut() {
		return holeOfPut;
	}
	public void setHoleOfPut(Integer[] holeOfPut) {
		this.holeOfPut = holeOfPut;
	}
	public Integer[] getHoleOfFairway() {
		return holeOfFairway;
	}
	public void setHoleOfFairway(Integer[] holeOfFairway) {
		this.holeOfFairway = holeOfFairway;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ScorePlayer)) {
			return false;
		}
		
		ScorePlayer another = (ScorePlayer) o;
		// The id, tee ground, owning score and hole arrays play no part; only the players are
		// compared.
		return getPlayer().equals(another.getPlayer());
	}
	@Override
	public int hashCode() {
		// A null player hashes to 0; otherwise the player's hash is used, so rows that are equal
		// also share a hash.
		return getPlayer() == null ? 0 : getPlayer().hashCode();
	}
	public Integer[] getHoleOfBunker() {
		return holeOfBunker;
	}
	public void setHoleOfBunker(Integer[] holeOfBunker) {
		this.holeOfBunker = holeOfBunker;
	}
	public Integer[] getHoleOfPunish() {
		return holeOfPunish;
	}
	public void setHoleOfPunish(Integer[] holeOfPunish) {
		this.holeOfPunish = holeOfPunish;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Score getScore() {
		return score;
	}
	public void setScore(Score score) {
		this.score = score;
	}
	
}
