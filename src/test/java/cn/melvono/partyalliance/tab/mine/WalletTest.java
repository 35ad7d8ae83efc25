/*
 * Seeds commission bills into the replacement server's "bills" table and tests the wallet: its
 * withdrawable (status 2), in-progress (status 1) and total amounts, an Alipay withdrawal recorded
 * as a status "4" bill with the price in fen, the bills list that follows, and two refusals. One
 * refusal is the app's balance check; the other comes from the server, when a second screen still
 * offers a balance that the first withdrawal has already spent.
 */
package cn.melvono.partyalliance.tab.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.melvono.partyalliance.R;

public class WalletTest extends PayTestBase {

	/** A commission of the member's on the server's books (status 1 being collected, 2 withdrawable). */
	private void commission(String status, String fen, String from) {
		Map<String, Object> bill = new LinkedHashMap<String, Object>();
		bill.put("userId", member.userId);
		bill.put("status", status);
		bill.put("type", "");
		bill.put("price", fen);
		bill.put("creattime", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
		bill.put("realUser", from);
		server.table("bills").add(bill);
	}

	/**
	 * Collects the member's bills with status "4", which is how withdrawals are recorded.
	 */
	private List<Map<String, Object>> withdrawals() {
		List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
		for (Map<String, Object> bill : server.table("bills")) {
			if (member.userId.equals(bill.get("userId")) && "4".equals(bill.get("status"))) {
				list.add(bill);
			}
		}
		return list;
	}

	/** The wallet (nothing in the app starts it) with its balance loaded. */
	private MyWalletActivity wallet(final String available) throws Exception {
		// Started directly and then held until the withdrawable label shows the expected amount,
		// which proves the balance has loaded.
		final MyWalletActivity wallet = start(MyWalletActivity.class, new Intent());
		waitFor(() -> available.equals(text(wallet, R.id.sure_propose_menony)));
		return wallet;
	}

	@Test
	public void aWithdrawalIsRecordedAndListed() throws Exception {
		loginAs(1, 0);
		commission("2", "12000", "赵六");
		commission("1", "5000", "钱七");
		// 12000 fen of status 2 shows as 120.00 withdrawable, 5000 fen of status 1 as 50.00 in
		// progress, and the two together as 170.00.
		MyWalletActivity wallet = wallet("120.00");
		assertEquals("50.00", text(wallet, R.id.be_in_progress_monery));
		assertEquals("170.00", text(wallet, R.id.count_exquisite));
		wallet.findViewById(R.id.sure_progress_monery).performClick();
		assertTrue(shows(follow(PromptActivity.class, nextStarted(wallet)), "可提现金额"));

		wallet.findViewById(R.id.tv_Withdrawals).performClick();
		WithdrawalsActivity ways = follow(WithdrawalsActivity.class, nextStarted(wallet));
		ways.findViewById(R.id.ll_ailpay).performClick();
		final WithdrawalsSumMoneryActivity amount = follow(WithdrawalsSumMoneryActivity.class, nextStarted(ways));
		// the Alipay form asks for no bank card
		assertFalse(amount.findViewById(R.id.ed_open_an_account_input).isShown());
		assertTrue(shows(amount, "账        号"));
		type(amount, R.id.ed_code_tv, "wxm@example.com");
		// 30.5 yuan is recorded on the server as 3050 fen.
		type(amount, R.id.ed_bank_sure_monery, "30.5");
		// numbers of the newer 14x, 16x, 17x and 19x ranges are mobile numbers too
		type(amount, R.id.ed_bank_phone_code_input, "17712345678");
		amount.findViewById(R.id.btn_Withdrawals_ks).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& withdrawals().size() == 1);
		// Dismissing the success dialog finishes both the amount screen and the ways screen.
		ShadowDialog.getLatestDialog().dismiss();
		idleFor(100);
		assertTrue(amount.isFinishing() && ways.isFinishing());
		assertEquals("3050", withdrawals().get(0).get("price"));
		assertEquals("alipay", withdrawals().get(0).get("type"));

		// 120.00 − 30.50 leaves 89.50 withdrawable.
		wallet = wallet("89.50");
		wallet.findViewById(android.pattern.R.id.btn_top_bar_right).performClick();
		final PayBillsActivity bills = follow(PayBillsActivity.class, nextStarted(wallet));
		// The list shows the withdrawal line, its amount as −30.50, and a commission line naming
		// the bill's realUser.
		waitFor(() -> listShows(bills.findViewById(R.id.listview_billspays), "提现到支付宝"));
		assertTrue(listShows(bills.findViewById(R.id.listview_billspays), "-30.50"));
		assertTrue(listShows(bills.findViewById(R.id.listview_billspays), "向赵六收取佣金"));

		// the withdrawal login and details screens (nothing starts them)
		WithdrawalsPassWordActivity login = start(WithdrawalsPassWordActivity.class, new Intent());
		assertTrue(shows(login, "登录验证"));
		login.findViewById(R.id.btn_Withdrawals_km).performClick();
		assertTrue(shows(follow(WithdrawalSdetailsActivity.class, nextStarted(login)), "提现详情"));
	}

	@Test
	public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
		loginAs(1, 0);
		commission("2", "10000", "赵六");
		MyWalletActivity wallet = wallet("100.00");
		wallet.findViewById(R.id.tv_Withdrawals).performClick();
		WithdrawalsActivity ways = follow(WithdrawalsActivity.class, nextStarted(wallet));
		ways.findViewById(R.id.ll_ailpay).performClick();
		WithdrawalsSumMoneryActivity first = follow(WithdrawalsSumMoneryActivity.class, nextStarted(ways));
		// Both amount screens are opened before any withdrawal, so both start from a balance of
		// 100.00.
		ways.findViewById(R.id.ll_credit_card).performClick();
		WithdrawalsSumMoneryActivity second = follow(WithdrawalsSumMoneryActivity.class, nextStarted(ways));

		// the app's own check: not more than the balance it was given
		type(first, R.id.ed_code_tv, "wxm@example.com");
		type(first, R.id.ed_bank_phone_code_input, "13800138000");
		// 100.01 is over the 100.00 balance and is refused before any request is sent.
		type(first, R.id.ed_bank_sure_monery, "100.01");
		first.findViewById(R.id.btn_Withdrawals_ks).performClick();
		assertEquals("提现金额不能大于总提现金额。", lastToast());
		type(first, R.id.ed_bank_sure_monery, "80");
		first.findViewById(R.id.btn_Withdrawals_ks).performClick();
		// 80 is accepted, and the server records one withdrawal.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && withdrawals().size() == 1);
		android.app.Dialog confirmed = ShadowDialog.getLatestDialog();

		// the second screen still offers 100.00; the server refuses what is no longer there
		type(second, R.id.ed_code_tv, "王小明");
		type(second, R.id.ed_open_an_account_input, "6222020200112233445");
		type(second, R.id.ed_Branch_bank_area_input, "杭州");
		type(second, R.id.ed_open_an_account_bank, "工商银行");
		type(second, R.id.ed_Branch_bank_input, "西湖支行");
		type(second, R.id.ed_bank_sure_monery, "50");
		type(second, R.id.ed_bank_phone_code_input, "13800138000");
		second.findViewById(R.id.btn_Withdrawals_ks).performClick();
		waitForRequests();
		// No new dialog appears, and the server still holds a single withdrawal.
		assertSame(confirmed, ShadowDialog.getLatestDialog());
		assertEquals(1, withdrawals().size());
		// the refusal is said, and the button takes the next try
		waitFor(() -> "提现失败,请稍后重试".equals(lastToast()));
		// An amount of 0 is refused on the app's side.
		type(second, R.id.ed_bank_sure_monery, "0");
		second.findViewById(R.id.btn_Withdrawals_ks).performClick();
		assertEquals("请填写有效提现金额。", lastToast());
		// 100.00 − 80 leaves 20.00.
		wallet("20.00");
	}
}
