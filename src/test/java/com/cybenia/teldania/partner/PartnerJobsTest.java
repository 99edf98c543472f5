package com.cybenia.teldania.partner;

import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;

import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.Session;
import com.cybenia.teldania.partner.activity.PartnerDetailActivity;
import com.cybenia.teldania.partner.activity.PartnerListActivity;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cybenia.teldania.common.Session.follow;
import static com.cybenia.teldania.common.Session.text;
import static com.cybenia.teldania.common.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Find a VIP partner merchant. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {

	/** Home "partners" as a VIP without a partner of their own (test-only store setup) → partners by city → one → map and call. */
	@Test
	public void vipFindsPartner() {
		MainTabActivity tabs = Session.tabs("Max", true);
		Session.home(tabs).findViewById(R.id.relativelayout_5).performClick();
		PartnerListActivity list = (PartnerListActivity) follow(tabs);
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.listview);
		JobSupport.waitFor("partners", 5000, () -> rows.getChildCount() == 6);
		assertEquals("北京 (1)", texts(rows.getChildAt(0)).get(0));
		// groups sort by the letter strip (B, then the two S cities in server order), children follow their group
		assertEquals("三亚 (1)", texts(rows.getChildAt(4)).get(0));
		rows.performItemClick(rows.getChildAt(5), 5, 0);
		PartnerDetailActivity detail = (PartnerDetailActivity) follow(list);
		assertEquals(PartnerDetailActivity.MODE_SPECIAL, detail.getIntent().getIntExtra("mode", 0));
		JobSupport.waitFor("partner", 5000, () -> text(detail, R.id.textview_1).length() > 0);
		assertEquals("12 Bay Road, Sanya", text(detail, R.id.textview_1));
		detail.findViewById(R.id.imageview_1).performClick();
		assertEquals(Uri.parse("geo:18.26,109.5?q=18.26,109.5"), shadowOf(detail).getNextStartedActivity().getData());
		detail.findViewById(R.id.linearlayout).performClick();
		assertEquals(Uri.parse("tel:0898-80000202"), shadowOf(detail).getNextStartedActivity().getData());
	}

	/** The partner data stays VIP-only: a user who is not VIP gets nothing, even past the home gate. */
	@Test
	public void partnersStayVipOnly() {
		Session.login("Ned");
		PartnerListActivity list = Session.start(PartnerListActivity.class, new Intent());
		JobSupport.waitFor("refusal", 5000, () -> "Partner merchants are for VIP members only".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ExpandableListView) list.findViewById(R.id.listview)).getExpandableListAdapter().getGroupCount());
	}
}
