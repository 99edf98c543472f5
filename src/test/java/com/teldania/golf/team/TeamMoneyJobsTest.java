/*
 * Robolectric tests that drive the team money screens the way a user would, from the team home to
 * an outcome read back through the server API. Each test registers users and builds a team through
 * TeamTesting, opens the team home, and walks forward with next, which builds each screen from the
 * intent its predecessor started. It walks back with back, which waits for a screen to finish and
 * hands its result to its parent, so every back needs an earlier next for that screen. charge and
 * chargeId make and read charges through the API so a test can start from an existing charge, and
 * cardForm, fillCard and pickBank reach and fill the withdrawal card form.
 */
package com.teldania.golf.team;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.activity.PayActivity;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.team.cash.CashCardInfoExpandableListActivity;
import com.teldania.golf.team.cash.CashCardInfoListActivity;
import com.teldania.golf.team.cash.CashSetCardInfoActivity;
import com.teldania.golf.team.cash.CashSetPriceActivity;
import com.teldania.golf.team.cash.CashSetPwdActivity;
import com.teldania.golf.team.cash.CashSuccessActivity;
import com.teldania.golf.team.cash.TeamIndexCashActivity;
import com.teldania.golf.team.pay.TeamPayActivity;
import com.teldania.golf.team.pay.TeamPayEditActivity;
import com.teldania.golf.team.pay.TeamPayFindUsersActivity;
import com.teldania.golf.team.pay.TeamPayInputActivity;
import com.teldania.golf.team.pay.TeamPayListActivity;
import com.teldania.golf.team.pay.TeamPayLogActivity;
import com.teldania.golf.team.pay.TeamPayPriceActivity;
import com.teldania.golf.team.pay.TeamPayUsersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.teldania.golf.team.TeamTesting.api;
import static com.teldania.golf.team.TeamTesting.back;
import static com.teldania.golf.team.TeamTesting.click;
import static com.teldania.golf.team.TeamTesting.confirm;
import static com.teldania.golf.team.TeamTesting.home;
import static com.teldania.golf.team.TeamTesting.item;
import static com.teldania.golf.team.TeamTesting.itemOf;
import static com.teldania.golf.team.TeamTesting.items;
import static com.teldania.golf.team.TeamTesting.next;
import static com.teldania.golf.team.TeamTesting.smsCode;
import static com.teldania.golf.team.TeamTesting.tapRow;
import static com.teldania.golf.team.TeamTesting.team;
import static com.teldania.golf.team.TeamTesting.typeInDialog;
import static com.teldania.golf.team.TeamTesting.typePassword;
import static com.teldania.golf.team.TeamTesting.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The team money jobs from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeamMoneyJobsTest {

	/** The builder creates a charge: name and end time, an amount for members, the members. */
	@Test
	public void createATeamCharge() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		// The second user is invited and accepts, so the team has two members: the builder and one
		// other.
		int teamId = team(lin, "Sunday Eagles", wu);
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		click(home, R.id.pay);
		TeamIndexCashActivity cash = next(home, TeamIndexCashActivity.class);
		click(cash, R.id.pay);
		TeamPayListActivity charges = next(cash, TeamPayListActivity.class);
		// On the charge list, the title bar's complete button opens the form for a new charge.
		click(charges, R.id.title_complete);
		TeamPayInputActivity input = next(charges, TeamPayInputActivity.class);
		ListView form = (ListView) input.findViewById(R.id.listview);
		((EditText) form.getChildAt(0).findViewById(R.id.tv_content)).setText("Spring shirts");
		// Row 1 of the form opens the date-time dialog; pickDateTime sets ten days from today at
		// 18:00 and confirms it.
		tapRow(form, 1, 0);
		TeamTesting.pickDateTime(10, 18);
		((EditText) input.findViewById(R.id.edit)).setText("Two shirts each");
		click(input, R.id.title_complete);
		TeamPayPriceActivity price = next(input, TeamPayPriceActivity.class);
		ListView titles = (ListView) price.findViewById(R.id.listview);
		// The price screen loads its five rows before they can be filled, and each row gets 150.
		JobSupport.waitFor("the titles", 10000, () -> items(titles).size() == 5);
		for (int i = 0; i < 5; i++) {
			TeamTesting.typeAndLeave(titles.getChildAt(i).findViewById(R.id.tvRrice), "150");
		}
		click(price, R.id.title_complete);
		TeamPayUsersActivity users = next(price, TeamPayUsersActivity.class);
		// The total is expected to be 300.00, which is what two members at 150 each come to.
		JobSupport.waitFor("the members", 10000, () -> TeamTesting.text(users, R.id.tvPrice).equals("300.00"));
		click(users, R.id.title_complete);
		// The two confirms answer two different dialogs in turn; the second waits for a new one
		// because the first was recorded as answered.
		confirm();
		confirm();
		// The screens are unwound from the top, because back waits for each screen to finish
		// before handing its result to the one below.
		back(users);
		back(price);
		back(input);
		JSONArray list = api(lin, "GET", "/team/charge-list-load", "teamId=" + teamId + "&page=1&count=10").getJSONArray("result");
		assertEquals("Spring shirts", list.getJSONObject(0).getString("name"));
		assertEquals("300.00", list.getJSONObject(0).getString("grossShouldPay"));
		// Both members are still unpaid, since nobody has paid yet.
		assertEquals(2, list.getJSONObject(0).getJSONArray("notPayTeamMember").size());
	}

	/** The builder marks a member paid with a remark, reads the log and the team balance; deletes the charge. */
	@Test
	public void manageAChargeAndReadTheTeamBalance() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		// The charge asks 150 from each of the two members, so the balance rises only as they are
		// marked paid.
		charge(lin, teamId, "Spring shirts", "150", lin, wu);
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		click(home, R.id.pay);
		TeamIndexCashActivity cash = next(home, TeamIndexCashActivity.class);
		click(cash, R.id.pay);
		TeamPayListActivity charges = next(cash, TeamPayListActivity.class);
		ListView list = (ListView) charges.findViewById(R.id.listview);
		JobSupport.waitFor("the charge", 10000, () -> itemOf(list, "Spring shirts") >= 0);
		tapRow(list, 0);
		TeamPayEditActivity edit = next(charges, TeamPayEditActivity.class);
		// Section 0 of the charge screen is the unpaid grid; a long press on the second member
		// opens a remark box, which is filled and confirmed.
		TeamTesting.longPressPayer(edit, 0, "Wu");
		typeInDialog("Paid in cash");
		confirm();
		// The app saves the change in the background, so the test polls the charge detail until
		// exactly one member shows as paid.
		JobSupport.waitFor("Wu paid", 10000, () -> api(lin, "GET", "/team/charge-detail-load", "chargeId=" + chargeId(lin, teamId))
				.getJSONObject("result").getJSONArray("payedTeamMember").size() == 1);
		click(edit, R.id.pay_log);
		TeamPayLogActivity log = next(edit, TeamPayLogActivity.class);
		ListView logs = (ListView) log.findViewById(R.id.listview);
		JobSupport.waitFor("the log", 10000, () -> items(logs).toString().contains("Paid in cash"));
		JSONObject balance = api(lin, "GET", "/team/teamBalanceIndex", "teamId=" + teamId + "&page=1&count=10").getJSONObject("result");
		// Only the second member's 150 has been paid in.
		assertEquals("150.00", balance.getString("balance"));
		// A second tap on pay starts a new cash screen; next skips intents it has already taken
		// and builds the new one.
		TeamIndexCashActivity again = next(home, TeamIndexCashActivity.class, () -> click(home, R.id.pay));
		ListView changes = (ListView) again.findViewById(R.id.xListView);
		JobSupport.waitFor("the balance log", 10000, () -> items(changes).toString().contains("150"));
		ListView list2 = (ListView) charges.findViewById(R.id.listview);
		// The charge list screen from earlier is still alive in the background, so its long-click
		// listener is called directly with position equal to the header count, which is the first
		// data row.
		list2.getOnItemLongClickListener().onItemLongClick(list2, item(list2, 0), list2.getHeaderViewsCount(), 0);
		confirm();
		JobSupport.waitFor("the charge deleted", 10000,
				() -> api(lin, "GET", "/team/charge-list-load", "teamId=" + teamId + "&page=1&count=10").getJSONArray("result").isEmpty());
	}

	/** The team password (SMS code), a withdrawal card, then a withdrawal of the balance. */
	@Test
	public void passwordCardAndWithdrawal() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		// The charge asks 150 from the second member only.
		int chargeId = charge(lin, teamId, "Spring shirts", "150", wu);
		// That member is marked paid through the API, moving the team balance to 150 without using
		// the screens.
		api(lin, "POST", "/team/charge-status-modify", null, "charge.id", String.valueOf(chargeId), "teamMember.member.id", wu.getString("id"),
				"beforeChargeStatus", "NOTPAY", "remark", "cash");
		TeamIndexActivity home = home(lin, "Sunday Eagles");
		click(home, R.id.pay);
		TeamIndexCashActivity cash = next(home, TeamIndexCashActivity.class);
		JobSupport.waitFor("the balance", 10000, () -> items((ListView) cash.findViewById(R.id.xListView)).size() == 1);
		// With no team password set yet, withdrawing opens the password screen first.
		click(cash, R.id.cash);
		CashSetPwdActivity pwd = next(cash, CashSetPwdActivity.class);
		click(pwd, R.id.set_get_code);
		// The server keeps the SMS code it sent, so the test polls until a code exists for the
		// builder's number.
		JobSupport.waitFor("the SMS code", 10000, () -> smsCode(lin) != null);
		((EditText) pwd.findViewById(R.id.set_new_password)).setText("246810");
		((EditText) pwd.findViewById(R.id.set_confrim_password)).setText("246810");
		((EditText) pwd.findViewById(R.id.set_code)).setText(smsCode(lin));
		click(pwd, R.id.submit);
		confirm();
		back(pwd);
		// Once the password screen's result reaches the cash screen, it is the cash screen that
		// starts the withdrawal screen.
		CashSetPriceActivity withdraw = next(cash, CashSetPriceActivity.class);
		click(withdraw, R.id.title_complete);
		CashSetCardInfoActivity card = next(withdraw, CashSetCardInfoActivity.class);
		fillCard(card);
		// Submitting the card asks for the new six-digit password on the keypad and then shows a
		// box to confirm.
		click(card, R.id.qr);
		typePassword("246810");
		confirm();
		back(card);
		ListView accounts = (ListView) withdraw.findViewById(R.id.xListView);
		// The saved card is recognised by the last four digits of the number fillCard typed.
		JobSupport.waitFor("the card", 10000, () -> items(accounts).toString().contains("3331"));
		((EditText) withdraw.findViewById(R.id.etPrice)).setText("100");
		// The card row is chosen by clicking its clayout child, which is the view that carries the
		// row's click handler.
		item(accounts, 0).findViewById(R.id.clayout).performClick();
		click(withdraw, R.id.confirmCash);
		typePassword("246810");
		CashSuccessActivity done = next(withdraw, CashSuccessActivity.class);
		assertTrue(TeamTesting.texts(done.getWindow().getDecorView()).toString().contains("3331"));
		JSONObject balance = api(lin, "GET", "/team/teamBalanceIndex", "teamId=" + teamId + "&page=1&count=10").getJSONObject("result");
		// 150 paid in minus 100 withdrawn leaves 50.00.
		assertEquals("50.00", balance.getString("balance"));
	}

	/** A card number pasted as printed, in groups and with a space after it, keeps only its digits. */
	@Test
	public void pastedCardNumberKeepsItsDigits() {
		JSONObject lin = user("Lin");
		int teamId = team(lin, "Sunday Eagles");
		CashSetCardInfoActivity card = cardForm(lin, teamId);
		EditText number = (EditText) ((ListView) card.findViewById(R.id.xListView)).getChildAt(1).findViewById(R.id.tvCardEdit);
		// The number is typed with groups of four and a trailing space; when the field loses focus
		// the screen is expected to keep only the 19 digits.
		TeamTesting.typeAndLeave(number, "6222 0210 0111 2223 331 ");
		assertEquals("6222021001112223331", number.getText().toString());
	}

	/**
	 * A member pays a fee: the online payment page opens for the amount; left unpaid, the fee
	 * stays unpaid. Then he pays for himself and Lin (find): the order for both is taken (300), the
	 * payment stand-in cancels it.
	 */
	@Test
	public void payATeamFeeStaysUnpaid() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		charge(lin, teamId, "Spring shirts", "150", wu, lin);
		TeamIndexActivity home = home(wu, "Sunday Eagles");
		click(home, R.id.pay);
		// For a member who did not build the team, pay on the team home goes straight to the
		// charge list, with no cash screen in between.
		TeamPayListActivity charges = next(home, TeamPayListActivity.class);
		ListView list = (ListView) charges.findViewById(R.id.listview);
		JobSupport.waitFor("the charge", 10000, () -> itemOf(list, "Spring shirts") >= 0);
		tapRow(list, 0);
		TeamPayEditActivity edit = next(charges, TeamPayEditActivity.class);
		// This button opens the pay screen, which in turn starts the online payment screen as soon
		// as it is created.
		click(edit, R.id.cancel_team_pay);
		TeamPayActivity pay = next(edit, TeamPayActivity.class);
		PayActivity online = next(pay, PayActivity.class);
		// The amount is one member's 150, shown with a currency sign that is stripped before
		// comparing.
		assertEquals("150.0", TeamTesting.text(online, R.id.textview_1).replace("￥", ""));
		// The payment screen finishes without setting a result, so the pay screen receives a
		// cancel, records failed and finishes.
		online.finish();
		back(online);
		assertTrue(pay.isFinishing());
		assertEquals("failed", DataManager.getInstance(pay).readTempData("pay_status"));
		back(pay);
		// Once the pay screen's result reaches the charge screen, the stored status reads default
		// again.
		assertEquals("default", DataManager.getInstance(pay).readTempData("pay_status"));
		assertEquals("NOTPAY", api(wu, "GET", "/team/charge-detail-load", "chargeId=" + chargeId(lin, teamId)).getJSONObject("result")
				.getString("chargeStatus"));

		click(edit, R.id.find_team_pay);
		TeamPayFindUsersActivity find = next(edit, TeamPayFindUsersActivity.class);
		ListView unpaid = (ListView) find.findViewById(R.id.listview);
		// Both rows in the unpaid list are selected, so the member pays for the two of them.
		for (int i = 0; i < 2; i++) {
			item(unpaid, i).findViewById(R.id.clayout).performClick();
		}
		click(find, R.id.find_team_pay);
		// Two nested steps: the find screen starts the pay screen, which then starts the payment
		// screen.
		PayActivity both = next(next(find, TeamPayActivity.class), PayActivity.class);
		// Two members at 150 each give 300.0.
		assertEquals("300.0", TeamTesting.text(both, R.id.textview_1).replace("￥", ""));
		((android.view.ViewGroup) both.findViewById(R.id.linearlayout)).getChildAt(2).performClick();
		JobSupport.waitFor("the payment's outcome", 10000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& TeamTesting.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付取消"));
	}

	/** Another bank picked after the region and branch clears them, so the old bank's branch is not bound. */
	@Test
	public void anotherBankClearsTheCardsRegionAndBranch() {
		JSONObject lin = user("Lin");
		int teamId = team(lin, "Sunday Eagles");
		CashSetCardInfoActivity card = cardForm(lin, teamId);
		ListView rows = fillCard(card);
		// Choosing a different bank after the region and branch were filled is expected to clear
		// them, so saving the card must fail.
		pickBank(card, rows, "China Merchants Bank");
		click(card, R.id.qr);
		// The error box is found by its text, because another box may be shown on top of it.
		confirm(card.getString(R.string.cash_info_error));
		// No withdrawal card was stored for the team.
		assertTrue(api(lin, "GET", "/team/loadWithdrawInfoByTeamId", "teamId=" + teamId).getJSONArray("result").isEmpty());
	}

	/** The team password (246810) set through the API, then the withdrawal card form reached from the team's home. */
	private static CashSetCardInfoActivity cardForm(JSONObject builder, int teamId) {
		// The code has to be requested with type CREATETEAMPASS before settingTeamPass will accept
		// it, and cardForm sets the same 246810 password the other tests type.
		api(builder, "GET", "/team/team-request-sms-code", "teamId=" + teamId + "&type=CREATETEAMPASS");
		api(builder, "POST", "/team/settingTeamPass", null, "team.id", String.valueOf(teamId), "changeType", "CREATE",
				"contentAfter", "246810", "verificationCode", smsCode(builder));
		TeamIndexActivity home = home(builder, "Sunday Eagles");
		click(home, R.id.pay);
		TeamIndexCashActivity cash = next(home, TeamIndexCashActivity.class);
		// "Withdraw" does nothing until the team account has loaded.
		JobSupport.waitFor("the team account", 10000, () -> {
			click(cash, R.id.cash);
			// peek leaves the started intent in the queue, so the next call below still finds it.
			return org.robolectric.Shadows.shadowOf(cash).peekNextStartedActivityForResult() != null;
		});
		CashSetPriceActivity withdraw = next(cash, CashSetPriceActivity.class);
		// The withdrawal screen's complete button opens the card form.
		return next(withdraw, CashSetCardInfoActivity.class, () -> click(withdraw, R.id.title_complete));
	}

	/** The card form filled in (Lin Feng, Bank of China, Guangdong, Shenzhen, its branch); returns its rows. */
	private static ListView fillCard(CashSetCardInfoActivity card) {
		// The rows in order are holder name, card number, bank, province, city and branch search.
		ListView rows = (ListView) card.findViewById(R.id.xListView);
		TeamTesting.typeAndLeave(rows.getChildAt(0).findViewById(R.id.tvEdit), "Lin Feng");
		TeamTesting.typeAndLeave(rows.getChildAt(1).findViewById(R.id.tvCardEdit), "6222021001112223331");
		pickBank(card, rows, "Bank of China");
		tapRow(rows, 3, 0);
		// Province and city both open the same list class; each next takes the newest one that the
		// card form started.
		CashCardInfoExpandableListActivity provinces = next(card, CashCardInfoExpandableListActivity.class);
		TeamTesting.pickChild((ExpandableListView) provinces.findViewById(R.id.xListView), "Guangdong");
		back(provinces);
		tapRow(rows, 4, 0);
		CashCardInfoExpandableListActivity cities = next(card, CashCardInfoExpandableListActivity.class);
		TeamTesting.pickChild((ExpandableListView) cities.findViewById(R.id.xListView), "Shenzhen");
		back(cities);
		rows.getChildAt(5).findViewById(R.id.tvSearch).performClick();
		CashCardInfoListActivity branches = next(card, CashCardInfoListActivity.class);
		ListView branchList = (ListView) branches.findViewById(R.id.xListView);
		// The branch list depends on the bank and city chosen before it, so the wait lasts until
		// the expected branch appears.
		JobSupport.waitFor("the branches", 10000, () -> itemOf(branchList, "Bank of China Shenzhen Branch") >= 0);
		tapRow(branchList, itemOf(branchList, "Bank of China Shenzhen Branch"));
		back(branches);
		return rows;
	}

	/** The card form's bank row: the bank given, picked from the bank list. */
	private static void pickBank(CashSetCardInfoActivity card, ListView rows, String bank) {
		// Row 2 of the card form is the bank row, in a list without header rows.
		tapRow(rows, 2, 0);
		CashCardInfoListActivity banks = next(card, CashCardInfoListActivity.class);
		ListView bankList = (ListView) banks.findViewById(R.id.xListView);
		JobSupport.waitFor("the banks", 10000, () -> itemOf(bankList, bank) >= 0);
		tapRow(bankList, itemOf(bankList, bank));
		back(banks);
	}

	// ---- helpers

	/** A charge the builder creates through the API: `amount` for each member given. */
	static int charge(JSONObject builder, int teamId, String name, String amount, JSONObject... members) {
		// The form is a flat list of name-value pairs, which api pairs up; the end time is fixed
		// far ahead so the charge stays open.
		java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("name", name, "description", "",
				"endTime", "2030-01-01 18:00", "chargeType", "CLOTHING", "team.id", String.valueOf(teamId)));
		// Each member adds two pairs under its own index; two members add chargeDetails[0] and
		// chargeDetails[1], each with a member id and the amount.
		for (int i = 0; i < members.length; i++) {
			form.add("chargeDetails[" + i + "].member.member.id");
			form.add(members[i].getString("id"));
			form.add("chargeDetails[" + i + "].amount");
			form.add(amount);
		}
		return api(builder, "POST", "/team/charge-create", null, form.toArray(new String[0])).getJSONObject("result").getIntValue("id");
	}

	static int chargeId(JSONObject user, int teamId) {
		// This reads the first charge on page 1, which is the right one because each test team has
		// a single charge.
		return api(user, "GET", "/team/charge-list-load", "teamId=" + teamId + "&page=1&count=10").getJSONArray("result").getJSONObject(0)
				.getIntValue("id");
	}
}
