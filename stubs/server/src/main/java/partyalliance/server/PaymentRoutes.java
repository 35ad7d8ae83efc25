// Part of the back-end replacement: membership, points, publishing a project, wallet and withdrawals.
package partyalliance.server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import partyalliance.server.ReplacementServer.Call;
import partyalliance.server.ReplacementServer.Member;
import partyalliance.server.ReplacementServer.Route;

/**
 * Membership, points, orders, wallet and withdrawals, all decided from stored state.
 * <ul>
 * <li>Member.fields: "vipLevel" (1 free, 2 junior, 3 mid, 4 senior, 5 monthly), "jifen" (points),
 * "vipProvinceId" (the province of a junior membership), "privCount"/"privDays" (remaining privileges),
 * "msg" (the privileges text the app shows, e.g. 剩余权限25次/30天).</li>
 * <li>table("payOrders"): {out_trade_no, userId, kind ("member"|"points"), gradeId, provinceId, points,
 * price (fen), channel ("weixin"|"alipay"), paid (Boolean)}. An order is paid only by the payment
 * provider's notification (pay/notify with out_trade_no), which then applies it.</li>
 * <li>table("seniorApplications"): the trial applications of member_web/senior (the app's field names).</li>
 * <li>table("bills"): wallet records {userId, status ("1" being collected, "2" withdrawable, "3" paid out,
 * "4" withdrawn), type ("bank"|"alipay"), price (fen, string), creattime (epoch seconds, string), realUser,
 * account}. Available = withdrawable minus paid out minus withdrawn.</li>
 * <li>table("projects"): a published project is stored as the help-project row documented in ProjectRoutes.</li>
 * </ul>
 */
final class PaymentRoutes {

	/** Price list in fen: junior (a year), monthly. */
	static final int JUNIOR_PRICE = 19900;
	static final int MONTHLY_PRICE = 4900;
	/** Points a junior membership costs when exchanged. */
	static final int JUNIOR_POINTS = 5000;
	/** Points earned by publishing a project. */
	static final int PUBLISH_POINTS = 10;
	/** Points packages: price in fen to points. */
	private static final int[][] POINTS_PACKAGES = { { 9900, 500 }, { 19900, 1200 }, { 29900, 2100 } };
	/** Provinces a junior membership can be bought for (the app's area list). */
	private static final String[][] PROVINCES = { { "1", "北京" }, { "2", "上海" }, { "3", "广东" }, { "4", "浙江" },
			{ "5", "江苏" } };
	/** Subdivisions of the project form: {id, name, parent_id}. */
	private static final Object[][] SUBDIVISIONS = { { 1, "建筑工程", 0 }, { 2, "市政工程", 0 }, { 3, "装饰装修", 0 },
			{ 11, "土建", 1 }, { 12, "钢结构", 1 }, { 13, "幕墙", 1 }, { 21, "道路桥梁", 2 }, { 22, "给排水", 2 },
			{ 31, "室内装修", 3 }, { 32, "外墙装饰", 3 } };

	private PaymentRoutes() {
	}

	static void install(final ReplacementServer server) {
		membership(server);
		orders(server);
		wallet(server);
		publishing(server);
	}

	private static void membership(final ReplacementServer server) {
		server.route("member_web/privileges/vipprice/1", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> answer = ReplacementServer.status(200);
				answer.put("onePrice", "¥" + JUNIOR_PRICE / 100);
				answer.put("baoyue", "¥" + MONTHLY_PRICE / 100);
				answer.put("threePrice", "¥999");
				String provinceId = text(member.fields.get("vipProvinceId"));
				answer.put("provinceId", provinceId);
				answer.put("areaName", provinceName(provinceId));
				return answer;
			}
		});
		server.route("member_web/privileges/isonline_new1", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return canBuy(-6, "请重新登录", "0");
				}
				int level = number(member.fields.get("vipLevel"));
				String buy = call.get("buyVipLevel");
				if ("5".equals(buy)) {
					if (level == 1) {
						return canBuy(200, "", "0");
					}
					if (level == 5) {
						return canBuy(-42, "您已是包月会员，续费后权限累加", "0");
					}
					return canBuy(-44, "您已是更高级别会员，无需购买包月服务", "0");
				}
				if ("2".equals(buy)) {
					if (level == 1) {
						return canBuy(200, "", "0");
					}
					if (level == 2 || level == 5) {
						return canBuy(-42, "您已是会员，续费或升级后权限累加", "0");
					}
					return canBuy(-42, "您已是更高级别会员，无需购买初级会员", "0");
				}
				if ("4".equals(buy)) {
					if (level == 4) {
						return canBuy(-42, "您已是高级会员", "0");
					}
					boolean applied = false;
					for (Map<String, Object> row : server.table("seniorApplications")) {
						if (member.userId.equals(row.get("userId"))) {
							applied = true;
						}
					}
					return canBuy(-43, "高级会员暂不开放购买，请申请试用", applied ? "1" : "0");
				}
				return canBuy(-999, "", "0");
			}
		});
		server.route("member_web/privileges/newvipinfo", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> answer = ReplacementServer.status(200);
				answer.put("vipLevel", number(member.fields.get("vipLevel")));
				answer.put("msg", text(member.fields.get("msg")));
				return answer;
			}
		});
		// 积分换购初级会员
		server.route("member_web/privileges", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				synchronized (member) {
					if (rank(number(member.fields.get("vipLevel"))) > rank(2)) {
						return ReplacementServer.status(-42);
					}
					if (provinceName(call.get("provinceId")).isEmpty()) {
						return ReplacementServer.status(-999);
					}
					int points = number(member.fields.get("jifen"));
					if (points < JUNIOR_POINTS) {
						return ReplacementServer.status(-24);
					}
					member.fields.put("jifen", points - JUNIOR_POINTS);
					becomeMember(member, 2, call.get("provinceId"));
				}
				return ReplacementServer.status(200);
			}
		});
		server.route("member_web/senior", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				String[] required = { "companyName", "position", "industryId", "personalBusiness", "userName",
						"phoneNumber", "type" };
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", member.userId);
				for (String name : required) {
					if (call.get(name).trim().isEmpty()) {
						return ReplacementServer.status(-2);
					}
					row.put(name, call.get(name));
				}
				server.table("seniorApplications").add(row);
				return ReplacementServer.status(200);
			}
		});
	}

	private static Map<String, Object> canBuy(int status, String msg, String isApply) {
		Map<String, Object> answer = ReplacementServer.status(status);
		answer.put("msg", msg);
		answer.put("isApply", isApply);
		return answer;
	}

	private static void orders(final ReplacementServer server) {
		server.route("member_web/pay/weixinpay/member/privileges", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = memberOrder(server, call, "weixin");
				if (order == null) {
					return ReplacementServer.status(-999);
				}
				return weixinOrder(order);
			}
		});
		// The Alipay order string as raw text (not JSON); empty when no order can be made.
		server.route("member_web/pay/alipay/member/privileges", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = memberOrder(server, call, "alipay");
				return order == null ? "" : alipayOrder(server, order, "会员服务");
			}
		});
		// 积分充值 (WeChat): price in fen
		server.route("weixin/unifiedorder.do", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = pointsOrder(server, call, call.get("price"), "weixin");
				if (order == null) {
					return ReplacementServer.status(-999);
				}
				return weixinOrder(order);
			}
		});
		// 积分充值 (Alipay): price in yuan ("99.0")
		server.route("alipay/saveorder.do", new Route() {
			public Object answer(Call call) {
				String fen;
				try {
					fen = String.valueOf(Math.round(Double.parseDouble(call.get("price")) * 100));
				} catch (NumberFormatException e) {
					fen = "";
				}
				Map<String, Object> order = pointsOrder(server, call, fen, "alipay");
				if (order == null) {
					return ReplacementServer.status(-999);
				}
				return ReplacementServer.status(200, "out_trade_no", order.get("out_trade_no"));
			}
		});
		// Whether a points order of this member was paid (and so credited).
		server.route("alipay/addscorenew.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				Map<String, Object> order = order(server, call.get("out_trade_no").replace("\"", ""));
				if (member == null || order == null || !member.userId.equals(order.get("userId"))
						|| !Boolean.TRUE.equals(order.get("paid"))) {
					return ReplacementServer.status(-999);
				}
				return ReplacementServer.status(200);
			}
		});
		// The payment provider's notification that an order was paid: applies it once.
		server.route("pay/notify", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = order(server, call.get("out_trade_no"));
				if (order == null) {
					return ReplacementServer.status(-999);
				}
				Member member = server.memberById(String.valueOf(order.get("userId")));
				if (member == null) {
					return ReplacementServer.status(-999);
				}
				synchronized (member) {
					if (!Boolean.TRUE.equals(order.get("paid"))) {
						order.put("paid", Boolean.TRUE);
						if ("points".equals(order.get("kind"))) {
							member.fields.put("jifen", number(member.fields.get("jifen")) + number(order.get("points")));
						} else if (!"help".equals(order.get("kind"))) {
							becomeMember(member, number(order.get("gradeId")), text(order.get("provinceId")));
						}
					}
				}
				return ReplacementServer.status(200);
			}
		});
	}

	/** A membership order: gradeId 2 (junior, for a province of the list) or 5 (monthly); null when refused. */
	private static Map<String, Object> memberOrder(ReplacementServer server, Call call, String channel) {
		Member member = server.memberByKey(call.get("key"));
		if (member == null) {
			return null;
		}
		String grade = call.get("gradeId");
		int price;
		if ("2".equals(grade) && !provinceName(call.get("provinceId")).isEmpty()) {
			price = JUNIOR_PRICE;
		} else if ("5".equals(grade)) {
			price = MONTHLY_PRICE;
		} else {
			return null;
		}
		if (rank(number(member.fields.get("vipLevel"))) > rank(Integer.parseInt(grade))) {
			return null;
		}
		Map<String, Object> order = newOrder(server, member, "member", price, channel);
		order.put("gradeId", grade);
		order.put("provinceId", "5".equals(grade) ? "0" : call.get("provinceId"));
		server.table("payOrders").add(order);
		return order;
	}

	/** A points order for one of the packages (price in fen); null when refused. */
	private static Map<String, Object> pointsOrder(ReplacementServer server, Call call, String fen, String channel) {
		Member member = server.memberByKey(call.get("key"));
		if (member == null) {
			return null;
		}
		for (int[] pack : POINTS_PACKAGES) {
			if (String.valueOf(pack[0]).equals(fen)) {
				Map<String, Object> order = newOrder(server, member, "points", pack[0], channel);
				order.put("points", pack[1]);
				server.table("payOrders").add(order);
				return order;
			}
		}
		return null;
	}

	private static Map<String, Object> newOrder(ReplacementServer server, Member member, String kind, int price,
			String channel) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("out_trade_no", String.format("PA%d%06d", System.currentTimeMillis() / 1000, server.nextId()));
		order.put("userId", member.userId);
		order.put("kind", kind);
		order.put("price", price);
		order.put("channel", channel);
		order.put("paid", Boolean.FALSE);
		return order;
	}

	private static Map<String, Object> order(ReplacementServer server, String tradeNo) {
		for (Map<String, Object> order : server.table("payOrders")) {
			if (order.get("out_trade_no").equals(tradeNo)) {
				return order;
			}
		}
		return null;
	}

	/** The WeChat pay parameters of an order (all strings), signed like a unified order. */
	private static Map<String, Object> weixinOrder(Map<String, Object> order) {
		Map<String, Object> answer = ReplacementServer.status(200);
		String tradeNo = (String) order.get("out_trade_no");
		answer.put("appid", "wxpartyalliance");
		answer.put("partnerid", "1000000001");
		// WeChat Pay issues the prepayid from its unified-order call; this stub builds it from the
		// order number instead, and the signature below uses a fixed key rather than a merchant's
		// own API key.
		answer.put("prepayid", "wx" + tradeNo);
		answer.put("package", "Sign=WXPay");
		answer.put("noncestr", md5(tradeNo + "nonce").substring(0, 16));
		answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (String name : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
			text.append(name).append('=').append(answer.get(name)).append('&');
		}
		answer.put("sign", md5(text + "key=partyalliance").toUpperCase());
		answer.put("out_trade_no", tradeNo);
		return answer;
	}

	/** An Alipay order-info string for an order, its values quoted, with the notification address. */
	private static String alipayOrder(ReplacementServer server, Map<String, Object> order, String subject) {
		String info = "partner=\"2088000000000001\"&seller_id=\"pay@partyalliance.example\"&out_trade_no=\""
				+ order.get("out_trade_no") + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\""
				+ String.format("%.2f", number(order.get("price")) / 100.0) + "\"&notify_url=\"" + server.url()
				+ "pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"";
	}

	/**
	 * Applies a bought level: the higher-ranked of the current and the bought one is kept, and the privileges
	 * add up (junior 200 times a year, monthly 25 times in 30 days).
	 */
	static void becomeMember(Member member, int grade, String provinceId) {
		int level = number(member.fields.get("vipLevel"));
		if (rank(grade) >= rank(level)) {
			member.fields.put("vipLevel", grade);
		}
		if (grade == 2 && !provinceName(provinceId).isEmpty()) {
			member.fields.put("vipProvinceId", provinceId);
		}
		int count = number(member.fields.get("privCount")) + (grade == 2 ? 200 : 25);
		int days = number(member.fields.get("privDays")) + (grade == 2 ? 365 : 30);
		member.fields.put("privCount", count);
		member.fields.put("privDays", days);
		member.fields.put("msg", "剩余权限" + count + "次/" + days + "天");
	}

	/** Order of the levels: free, monthly, junior, mid, senior. */
	private static int rank(int level) {
		switch (level) {
		case 5:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		default:
			return 0;
		}
	}

	private static void wallet(final ReplacementServer server) {
		server.route("qlm_lm/money_mybags/getmoney.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				long frozen = 0;
				long total = 0;
				for (Map<String, Object> bill : bills(server, member)) {
					long price = number(bill.get("price"));
					if ("1".equals(bill.get("status"))) {
						frozen += price;
						total += price;
					} else if ("2".equals(bill.get("status"))) {
						total += price;
					}
				}
				Map<String, Object> money = new LinkedHashMap<String, Object>();
				money.put("frozprice", yuan(frozen));
				money.put("avaprice", yuan(available(server, member)));
				money.put("totail", yuan(total));
				List<Object> datas = new ArrayList<Object>();
				datas.add(money);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		server.route("qlm_lm/money_withdraw/findList.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> bills = bills(server, member);
				Collections.sort(bills, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare(number(b.get("creattime")), number(a.get("creattime")));
					}
				});
				int page = Math.max(1, number(call.get("pg")));
				List<Object> datas = new ArrayList<Object>();
				for (int i = (page - 1) * 20; i < Math.min(bills.size(), page * 20); i++) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String name : new String[] { "status", "type", "price", "creattime", "realUser" }) {
						row.put(name, text(bills.get(i).get(name)));
					}
					datas.add(row);
				}
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		server.route("qlm_lm/money_withdraw/withdraw.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				String type = call.get("type");
				boolean bank = "bank".equals(type);
				if (!bank && !"alipay".equals(type) || call.get("account").trim().isEmpty()
						|| call.get("mobile").trim().isEmpty()
						|| bank && (!call.get("bankcard").matches("[0-9]{1,30}") || call.get("accountcity").isEmpty()
								|| call.get("accountbank").isEmpty() || call.get("accountbankbranch").isEmpty())) {
					return ReplacementServer.status(-2);
				}
				long price;
				try {
					price = Long.parseLong(call.get("price"));
				} catch (NumberFormatException e) {
					return ReplacementServer.status(-2);
				}
				synchronized (member) {
					if (price <= 0 || price > available(server, member)) {
						return ReplacementServer.status(-24);
					}
					Map<String, Object> bill = new LinkedHashMap<String, Object>();
					bill.put("userId", member.userId);
					bill.put("status", "4");
					bill.put("type", type);
					bill.put("price", String.valueOf(price));
					bill.put("creattime", String.valueOf(System.currentTimeMillis() / 1000));
					bill.put("realUser", bank ? call.get("account") : member.trueName);
					bill.put("account", bank ? call.get("bankcard") : call.get("account"));
					server.table("bills").add(bill);
				}
				return ReplacementServer.status(200);
			}
		});
	}

	private static List<Map<String, Object>> bills(ReplacementServer server, Member member) {
		List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> bill : server.table("bills")) {
			if (member.userId.equals(bill.get("userId"))) {
				bills.add(bill);
			}
		}
		return bills;
	}

	/** Withdrawable money in fen: collected commissions less what was paid out or withdrawn. */
	private static long available(ReplacementServer server, Member member) {
		long available = 0;
		for (Map<String, Object> bill : bills(server, member)) {
			if ("2".equals(bill.get("status"))) {
				available += number(bill.get("price"));
			} else if ("3".equals(bill.get("status")) || "4".equals(bill.get("status"))) {
				available -= number(bill.get("price"));
			}
		}
		return available;
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	private static void publishing(final ReplacementServer server) {
		server.route("industryTreeProjectDetail/industryTreeProjectDetail.do", new Route() {
			public Object answer(Call call) {
				List<Object> tree = new ArrayList<Object>();
				for (Object[] item : SUBDIVISIONS) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", item[0]);
					row.put("name", item[1]);
					row.put("parent_id", item[2]);
					tree.add(row);
				}
				return ReplacementServer.status(200, "datas", tree);
			}
		});
		server.route("qlm_lm/projectinfo/create_project.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return published(-6, "", "请重新登录");
				}
				String demand = call.get("moneyReleaseDemand");
				boolean complete = demand.matches("[1-7]") && !call.get("name").trim().isEmpty();
				for (String name : new String[] { "relationStatus", "stage", "type", "periodDays", "moneyIndustry",
						"moneyRole" }) {
					complete &= !call.get(name).trim().isEmpty();
				}
				if ("4".equals(demand)) {
					complete &= !call.get("moneyCooperativeNeeds").trim().isEmpty();
				}
				if (!complete) {
					return published(-2, "", "请填写完整信息");
				}
				long id = server.nextId();
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", id);
				row.put("membersId", Long.parseLong(member.userId));
				row.put("memberName", text(member.trueName));
				row.put("membersHeadImage", text(member.fields.get("headimage")));
				row.put("name", call.get("name").trim());
				row.put("projectType", number(call.get("type")));
				row.put("projectStage", number(call.get("stage")));
				row.put("projectArea", firstProvince(text(member.fields.get("areasSelected"))));
				for (String name : new String[] { "moneyReleaseDemand", "moneyRole", "moneyIndustry",
						"moneyCooperativeNeeds", "relationStatus", "industrysDetail", "groupId" }) {
					if (!call.get(name).isEmpty()) {
						row.put(name, call.get(name));
					}
				}
				row.put("periodDays", number(call.get("periodDays")));
				row.put("controlTime", System.currentTimeMillis() / 1000);
				// published anonymously (moneyAnonymous=1): the phone stays hidden until the publisher shows it
				row.put("showPhone", 0);
				row.put("projectView", 0);
				row.put("controlResult", 2);
				server.table("projects").add(row);
				synchronized (member) {
					member.fields.put("jifen", number(member.fields.get("jifen")) + PUBLISH_POINTS);
				}
				return published(200, String.valueOf(id), "发布成功，获得" + PUBLISH_POINTS + "积分");
			}
		});
	}

	private static Map<String, Object> published(int status, String proId, String msg) {
		Map<String, Object> answer = ReplacementServer.status(status);
		answer.put("proId", proId);
		answer.put("msg", msg);
		return answer;
	}

	/** The first province of a member's business areas ({"provId":[cityIds]}), 0 when none. */
	private static int firstProvince(String areasSelected) {
		java.util.regex.Matcher province = java.util.regex.Pattern.compile("\"(\\d+)\"\\s*:").matcher(areasSelected);
		return province.find() ? Integer.parseInt(province.group(1)) : 0;
	}

	static String provinceName(String id) {
		for (String[] province : PROVINCES) {
			if (province[0].equals(id)) {
				return province[1];
			}
		}
		return "";
	}

	/** A stored number, whether kept as a number or as text (other areas write these fields too). */
	static int number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
