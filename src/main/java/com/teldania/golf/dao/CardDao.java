/*
 * Gives ORMLite access to the Card table through the inherited helper and counts a user's cards.
 * getCardNum returns 0 when the query fails or returns null, so callers such as the badge never
 * get an exception. A result that is not an ArrayList fails the cast and also counts as 0.
 */
package com.teldania.golf.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teldania.golf.model.score.Card;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 名片管理
 * 
 */
public class CardDao extends BaseDao<Card, java.lang.Integer> {

	public CardDao(Context context) {
		super(context);
	}

	public Dao<Card, java.lang.Integer> getDao() throws SQLException {
		return getHelper().getDao(Card.class);
	}

	/**
	 * Ignores both arrays and returns an empty Card.
	 */
	public Card getData(String[] names, String[] values) throws SQLException {
		return new Card();
	}


	/**
	 * 获取该用户的名片张数
	 * 
	 * @param user_id 用户id
	 * @return 名片张数，查询失败时为0
	 */
	public int getCardNum(String user_id) {

		ArrayList<Card> list = null;
		try {
			list = (ArrayList<Card>) query("userId", user_id);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list == null) {
			list = new ArrayList<Card>();
		}

		return list.size();
	}
}
