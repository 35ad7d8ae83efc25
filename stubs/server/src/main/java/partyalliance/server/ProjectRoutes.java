// Part of the back-end replacement: find-projects lists, subscriptions, filter, banners, little helper.
package partyalliance.server;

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
 * Shared tables and their row fields (the JSON field names the app reads):
 * <ul>
 * <li>"projects", two kinds of row:
 * <ul>
 * <li>help project (互助项目, the app's ProjectData), as a publish (qlm_lm/projectinfo/create_project.do) stores it:
 * id (long, server.nextId()), membersId (long, the publisher's userId), memberName, membersHeadImage, name,
 * projectType (int, type code), projectStage (int), projectArea (int, province id), moneyReleaseDemand,
 * moneyRole, moneyIndustry, moneyCooperativeNeeds, relationStatus, periodDays (int), controlTime (long,
 * seconds), showPhone (int, 1 = shown), projectView (int); optional controlResult (2 published, 1 under
 * review, 3 rejected; a row without it counts as published), groupId.</li>
 * <li>engineering project (工程项目, the app's SubscripProject), recognised by its projectId: projectId (int,
 * server.nextId()), title, description (HTML), areaId (int, province id of the catalogue below), areaName,
 * categoryId (int), categoryName, stageName, trackName, createTime (text), pushTime (long, seconds),
 * isMarrow (int), viewedMember (list of avatar urls).</li>
 * </ul>
 * </li>
 * <li>"subscriptions": memberId (userId), areaId (list of province ids, or absent), categoryId (list of
 * category ids, or absent). Area 2703 (全国) stands for every area.</li>
 * <li>"attentions": memberId, projectId (an engineering project the member follows).</li>
 * <li>"banners": id (int), image, showType (int: 1 web page, 2 screen name), url, title, content; clicks
 * (int) counts banner/actionlog.do.</li>
 * <li>"payOrders" (PaymentRoutes' table), kind "help": the help service of a project bought from its web page:
 * out_trade_no, userId, kind, price (fen), channel (alipay / weixin), paid (false until the payment service
 * confirms it), projectId, memberName, companyName, phone.</li>
 * </ul>
 */
final class ProjectRoutes {

	/** 全国: a subscription to it covers every area. */
	static final int NATIONWIDE = 2703;
	private static final int PAGE = 20;
	private static final String[] AREAS = { "全国", "北京", "上海", "广东", "浙江", "江苏" };
	private static final int[] AREA_IDS = { NATIONWIDE, 1, 2, 3, 4, 5 };
	private static final String[] CATEGORIES = { "房建工程", "市政工程", "交通工程", "水利工程", "电力工程",
			"装饰装修" };

	private ProjectRoutes() {
	}

	static void install(final ReplacementServer server) {
		// the catalogue of areas (the provinces of res/xml/area.xml) and engineering categories
		server.route("project_web/args/config", new Route() {
			public Object answer(Call call) {
				List<Object> areas = new ArrayList<Object>();
				for (int i = 0; i < AREAS.length; i++) {
					Map<String, Object> area = new LinkedHashMap<String, Object>();
					area.put("areaId", AREA_IDS[i]);
					area.put("areaName", AREAS[i]);
					areas.add(area);
				}
				List<Object> categories = new ArrayList<Object>();
				for (int i = 0; i < CATEGORIES.length; i++) {
					Map<String, Object> category = new LinkedHashMap<String, Object>();
					category.put("cateogryId", i + 1);
					category.put("categoryName", CATEGORIES[i]);
					categories.add(category);
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("version", 1);
				datas.put("area", areas);
				datas.put("category", categories);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		server.route("project_web/member/subscription", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-999);
				}
				Map<String, Object> subscription = subscription(server, member, "POST".equals(call.method));
				if ("POST".equals(call.method)) {
					// one dimension per call: the ids repeat in the query
					List<Integer> areaIds = ints(call, "areaId");
					List<Integer> categoryIds = ints(call, "categoryId");
					if (!areaIds.isEmpty()) {
						subscription.put("areaId", areaIds);
					}
					if (!categoryIds.isEmpty()) {
						subscription.put("categoryId", categoryIds);
					}
					return ReplacementServer.status(200);
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("areaId", subscription == null ? null : subscription.get("areaId"));
				datas.put("categoryId", subscription == null ? null : subscription.get("categoryId"));
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// the engineering projects of my subscription; 404 = no subscription (the app then asks for recommendations)
		server.route("project_web/project/subscription", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> subscription = subscription(server, member, false);
				if (!subscribes(subscription)) {
					return ReplacementServer.status(404);
				}
				return ReplacementServer.status(200, "datas", page(call, subscribed(server, subscription)));
			}
		});
		server.route("project_web/project/recommendation/1", new Route() {
			public Object answer(Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> help = helpProjects(server);
				List<Map<String, Object>> engineering = engineeringProjects(server);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("projectDatas", help.subList(0, Math.min(5, help.size())));
				datas.put("subscripProjects", engineering.subList(0, Math.min(5, engineering.size())));
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// the latest engineering projects, filtered by category and province (-1 or empty = all)
		server.route("project_web/project", new Route() {
			public Object answer(Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> project : engineeringProjects(server)) {
					if (matches(call.get("categoryId"), project.get("categoryId"))
							&& matches(call.get("provinceId"), project.get("areaId"))) {
						list.add(project);
					}
				}
				return ReplacementServer.status(200, "datas", page(call, list));
			}
		});
		// the engineering projects I follow: GET lists them, POST follows one, DELETE stops following it
		server.route("project_web/project/attention", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> attentions = server.table("attentions");
				if ("GET".equals(call.method)) {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> project : engineeringProjects(server)) {
						if (find(attentions, member.userId, project.get("projectId")) != null) {
							list.add(project);
						}
					}
					return ReplacementServer.status(200, "datas", page(call, list));
				}
				Map<String, Object> project = null;
				for (Map<String, Object> row : engineeringProjects(server)) {
					if (same(row.get("projectId"), call.get("projectId"))) {
						project = row;
					}
				}
				if (project == null) {
					return ReplacementServer.status(101);
				}
				Map<String, Object> attention = find(attentions, member.userId, project.get("projectId"));
				if ("DELETE".equals(call.method)) {
					if (attention != null) {
						attentions.remove(attention);
					}
				} else if (attention == null) {
					attention = new LinkedHashMap<String, Object>();
					attention.put("memberId", member.userId);
					attention.put("projectId", project.get("projectId"));
					attentions.add(attention);
				}
				return ReplacementServer.status(200);
			}
		});
		// the little helper's engineering projects: those that match my subscription
		server.route("project_web/project/help", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> subscription = subscription(server, member, false);
				List<Map<String, Object>> list = subscribes(subscription) ? subscribed(server, subscription)
						: new ArrayList<Map<String, Object>>();
				return ReplacementServer.status(200, "datas", page(call, list));
			}
		});
		// the help projects, filtered by type code (industry) and province (areaStr); 0, -1 or empty = all
		server.route("project_web/aidproject", new Route() {
			public Object answer(Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> project : helpProjects(server)) {
					if (matches(call.get("industry"), project.get("projectType"))
							&& matches(call.get("areaStr"), project.get("projectArea"))) {
						list.add(project);
					}
				}
				return ReplacementServer.status(200, "datas", page(call, list));
			}
		});
		// the little helper's help projects: what other members asked for help with
		server.route("projectsinfo/batch_project_help_new.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> project : helpProjects(server)) {
					if (!same(project.get("membersId"), member.userId)) {
						list.add(project);
					}
				}
				return ReplacementServer.status(200, "datas", page(call, list));
			}
		});
		// the publisher shows (1) or hides (0) his phone on his help project
		server.route("qlm_lm/projectinfo/setshowphone.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				for (Map<String, Object> project : helpProjects(server)) {
					if (same(project.get("id"), call.get("prodId")) && same(project.get("membersId"), member.userId)) {
						project.put("showPhone", "1".equals(call.get("showPhone")) ? 1 : 0);
						return ReplacementServer.status(200);
					}
				}
				return ReplacementServer.status(101);
			}
		});
		server.route("banner/show.do", new Route() {
			public Object answer(Call call) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> banner : server.table("banners")) {
					Map<String, Object> shown = new LinkedHashMap<String, Object>(banner);
					shown.remove("clicks");
					list.add(shown);
				}
				return ReplacementServer.status(200, "datas", list);
			}
		});
		server.route("banner/actionlog.do", new Route() {
			public Object answer(Call call) {
				for (Map<String, Object> banner : server.table("banners")) {
					if (same(banner.get("id"), call.get("bannerId"))) {
						synchronized (banner) {
							banner.put("clicks", (int) number(banner.get("clicks")) + 1);
						}
						return ReplacementServer.status(200);
					}
				}
				return ReplacementServer.status(101);
			}
		});
		server.route("count_member/search_projects.do", new Route() {
			public Object answer(Call call) {
				return ReplacementServer.status(200);
			}
		});
		// orders for a help project's paid service; the payment itself is the payment service's answer
		server.route("member_web/pay/alipay/member2/privileges", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = order(server, call, "alipay");
				if (order == null) {
					return "";
				}
				// the Alipay order-info string
				return "partner=\"2088000000000001\"&out_trade_no=\"" + order.get("out_trade_no")
						+ "\"&subject=\"项目帮忙服务\"&total_fee=\"" + call.get("money") + "\"&notify_url=\""
						+ server.url() + "pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"";
			}
		});
		server.route("member_web/pay/weixinpay/member2/privileges", new Route() {
			public Object answer(Call call) {
				Map<String, Object> order = order(server, call, "weixin");
				if (order == null) {
					return ReplacementServer.status(-999);
				}
				String tradeNo = String.valueOf(order.get("out_trade_no"));
				Map<String, Object> answer = ReplacementServer.status(200);
				answer.put("appid", "wxpartyalliance");
				answer.put("partnerid", "1000000001");
				answer.put("prepayid", "wx" + tradeNo);
				answer.put("package", "Sign=WXPay");
				answer.put("noncestr", Integer.toHexString(tradeNo.hashCode()));
				answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				answer.put("sign", Integer.toHexString(answer.hashCode()).toUpperCase());
				answer.put("out_trade_no", tradeNo);
				return answer;
			}
		});
	}

	/** The member's subscription row; with create, a new empty one when there is none. */
	static Map<String, Object> subscription(ReplacementServer server, Member member, boolean create) {
		List<Map<String, Object>> table = server.table("subscriptions");
		synchronized (table) {
			for (Map<String, Object> row : table) {
				if (member.userId.equals(row.get("memberId"))) {
					return row;
				}
			}
			if (!create) {
				return null;
			}
			Map<String, Object> row = new java.util.concurrent.ConcurrentHashMap<String, Object>();
			row.put("memberId", member.userId);
			table.add(row);
			return row;
		}
	}

	/** True when the member has chosen areas or categories. */
	private static boolean subscribes(Map<String, Object> subscription) {
		return subscription != null && (subscription.get("areaId") != null || subscription.get("categoryId") != null);
	}

	/** The engineering projects (newest first) in the subscription's areas and categories. */
	private static List<Map<String, Object>> subscribed(ReplacementServer server, Map<String, Object> subscription) {
		List<?> areas = (List<?>) subscription.get("areaId");
		List<?> categories = (List<?>) subscription.get("categoryId");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> project : engineeringProjects(server)) {
			if (covers(areas, project.get("areaId"), true) && covers(categories, project.get("categoryId"), false)) {
				list.add(project);
			}
		}
		return list;
	}

	private static boolean covers(List<?> ids, Object id, boolean area) {
		if (ids == null || ids.isEmpty()) {
			return true;
		}
		for (Object each : ids) {
			if (same(each, id) || (area && number(each) == NATIONWIDE)) {
				return true;
			}
		}
		return false;
	}

	/** Engineering projects, newest first. */
	static List<Map<String, Object>> engineeringProjects(ReplacementServer server) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("projects")) {
			if (row.get("projectId") != null) {
				list.add(row);
			}
		}
		newestFirst(list, "projectId");
		return list;
	}

	/** Published help projects, newest first. */
	static List<Map<String, Object>> helpProjects(ReplacementServer server) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("projects")) {
			if (row.get("projectId") == null && row.get("id") != null
					&& (row.get("controlResult") == null || number(row.get("controlResult")) == 2)) {
				list.add(row);
			}
		}
		newestFirst(list, "id");
		return list;
	}

	private static void newestFirst(List<Map<String, Object>> list, final String id) {
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(number(b.get(id)), number(a.get(id)));
			}
		});
	}

	/** Page pg (from 1) of 20. */
	private static List<Map<String, Object>> page(Call call, List<Map<String, Object>> list) {
		int pg = 1;
		try {
			pg = Math.max(1, Integer.parseInt(call.get("pg")));
		} catch (NumberFormatException e) {
			// first page
		}
		int from = Math.min(list.size(), (pg - 1) * PAGE);
		return new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + PAGE)));
	}

	/** An unpaid order (table payOrders, kind "help") for the help service of a project; null when refused. */
	private static Map<String, Object> order(ReplacementServer server, Call call, String channel) {
		Member member = server.memberByKey(call.get("key"));
		double money;
		try {
			money = Double.parseDouble(call.get("money"));
		} catch (NumberFormatException e) {
			return null;
		}
		if (member == null || money <= 0) {
			return null;
		}
		Map<String, Object> order = new java.util.concurrent.ConcurrentHashMap<String, Object>();
		order.put("out_trade_no", String.format("PH%d%06d", System.currentTimeMillis() / 1000, server.nextId()));
		order.put("userId", member.userId);
		order.put("kind", "help");
		order.put("price", (int) Math.round(money * 100));
		order.put("channel", channel);
		order.put("paid", Boolean.FALSE);
		for (String name : new String[] { "projectId", "memberName", "companyName", "phone" }) {
			order.put(name, call.get(name));
		}
		server.table("payOrders").add(order);
		return order;
	}

	private static Map<String, Object> find(List<Map<String, Object>> attentions, String memberId, Object projectId) {
		for (Map<String, Object> row : attentions) {
			if (memberId.equals(row.get("memberId")) && same(row.get("projectId"), projectId)) {
				return row;
			}
		}
		return null;
	}

	/** A filter value: empty, 0 or -1 take every row; otherwise the row's value must be the same number. */
	private static boolean matches(String filter, Object value) {
		if (filter.isEmpty() || "0".equals(filter) || "-1".equals(filter)) {
			return true;
		}
		return same(filter, value);
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && number(a) == number(b) && !Double.isNaN(number(a));
	}

	static double number(Object value) {
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Every value of a parameter that the query repeats (areaId=1&areaId=2), as numbers. */
	private static List<Integer> ints(Call call, String name) {
		List<Integer> list = new ArrayList<Integer>();
		for (String pair : call.query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				try {
					list.add(Integer.valueOf(pair.substring(eq + 1)));
				} catch (NumberFormatException e) {
					// not an id
				}
			}
		}
		return list;
	}
}
