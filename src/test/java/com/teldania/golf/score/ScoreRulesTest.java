package com.teldania.golf.score;

import com.teldania.golf.dao.CardDao;
import com.teldania.golf.model.score.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the score jobs rest on: local cards per user. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScoreRulesTest {

	/** Cards kept on the phone are counted, listed (oldest first) and deleted per user. */
	@Test
	public void localCardsBelongToTheirUser() throws Exception {
		CardDao dao = new CardDao(RuntimeEnvironment.getApplication());
		for (String user : new String[] { "7", "8", "7" }) {
			Card c = new Card();
			c.setUserId(user);
			c.setText("{\"courseName\":\"card of " + user + "\"}");
			c.setType("add");
			dao.createOrUpdate(c);
		}
		assertEquals(2, dao.getCardNum("7"));
		assertEquals(1, dao.getCardNum("8"));
		assertEquals(0, dao.getCardNum("9"));
		List<Card> mine = dao.queryAndOrderBy("userId", "7", "id");
		assertEquals(2, mine.size());
		assertEquals(true, mine.get(0).getId() < mine.get(1).getId());
		dao.deleteById("id", String.valueOf(mine.get(0).getId()));
		assertEquals(1, dao.getCardNum("7"));
		assertEquals(1, dao.getCardNum("8"));
	}
}
