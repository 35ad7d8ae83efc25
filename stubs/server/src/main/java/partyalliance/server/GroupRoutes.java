// Part of the back-end replacement: groups tab, group search, join requests, creating groups.
package partyalliance.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared records this file writes (the IM and group-notice routes read them):
 * <ul>
 * <li>server.table("groups"): one row per group, {"groupId": int, "name", "headImg" (URL), "headImgId",
 * "info" (introduction), "notice" (join condition), "area": [province id, ...], "industry": [StaticUtil.PROJECT_CODE
 * value, ...], "num": int (member limit, 50), "level": int (1 plain, 2 silver, 3 gold crown), "ownerId": userId
 * (string), "createTime": long (seconds), "status": int (Config.GROUP_STATUS_*; 1 = passed: this replacement has no
 * review desk, so a group is open once created; the lists show only groups with status 1)}. The member count (currNum) is counted from groupMembers.</li>
 * <li>server.table("groupMembers"): one row per member of a group, {"groupId": int, "memberId": userId (string),
 * "managerLevel": int (1 owner, 2 manager, 0 member), "joinTime": long (seconds)}.</li>
 * <li>server.table("joinRequests"): one row per request to join a group, shaped as the owner's group notice
 * (GroupNotifyData, type 2 "new member"): {"noticeId": int, "groupId": int, "groupName", "groupImg", "sendId":
 * applicant's userId (string), "sendName", "sendImg", "reason", "result": int (0 waiting, 1 agreed, 2 refused),
 * "isRead": int (0), "createTime": long (seconds)}.</li>
 * <li>server.table("groupImages"): one row per uploaded group picture, {"id" (string, the create form's headImgId),
 * "headImg" (URL), "ownerId": userId, "size": bytes}; this replacement answers JSON only, so the picture itself is
 * not served at that URL.</li>
 * </ul>
 */
final class GroupRoutes {

	static final int PAGE = 20;
	/** Config.GROUP_OVERNUM */
	static final int GROUP_OVERNUM = 601;
	/** groups one member may create (CreateGroupActivity: "每人最多只能创建2个群") */
	static final int OWN_LIMIT = 2;
	/** a new group's level (1 plain) and member limit */
	static final int LEVEL = 1, NUM = 50;

	private GroupRoutes() {
	}

	static void install(final ReplacementServer server) {
		// 群列表：我的群（type 0）在前，其余为推荐（type 1）；q 为按名称搜索
		server.route("groups", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				String q = call.get("q").trim().toLowerCase();
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> group : server.table("groups")) {
					if (number(group.get("status"), 1) != 1
							|| q.length() > 0 && !String.valueOf(group.get("name")).toLowerCase().contains(q)) {
						continue;
					}
					boolean member = level(server, group.get("groupId"), me.userId) >= 0;
					Map<String, Object> row = row(server, group, member ? 0 : 1);
					// 新建的在前；推荐的先列与我的业务地区、行业相同的群
					if (member) {
						mine.add(0, row);
					} else {
						int score = score(group, me);
						int at = 0;
						while (at < others.size() && score(server, others.get(at), me) > score) {
							at++;
						}
						others.add(at, row);
					}
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mine);
				rows.addAll(others);
				if (rows.isEmpty()) {
					return ReplacementServer.status(200, "datas", new LinkedHashMap<String, Object>());
				}
				int pg = Math.max(1, number(call.get("pg"), 1));
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("rows", rows.subList(Math.min(rows.size(), (pg - 1) * PAGE), Math.min(rows.size(), pg * PAGE)));
				datas.put("totalJoin", mine.size());
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 群头像上传：datas.headImg 为图片地址，datas.id 交给创建群
		server.route("group/img", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				byte[] image = call.files.get("headImg");
				if (image == null || image.length == 0) {
					return ReplacementServer.status(400);
				}
				String id = String.valueOf(server.nextId());
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("headImg", server.url() + "group_web/group/img/" + id + ".jpg");
				datas.put("id", id);
				Map<String, Object> stored = new LinkedHashMap<String, Object>(datas);
				stored.put("ownerId", me.userId);
				stored.put("size", image.length);
				server.table("groupImages").add(stored);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 创建群：创建者为群主
		server.route("group", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				String name = call.get("name").trim();
				if (name.length() == 0 || name.length() > 10 || !between(call.get("info"), 10, 300)
						|| !between(call.get("notice"), 10, 300)) {
					return ReplacementServer.status(400);
				}
				if (own(server, me) >= OWN_LIMIT) {
					return ReplacementServer.status(401);
				}
				long now = System.currentTimeMillis() / 1000;
				int groupId = server.nextId();
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("groupId", groupId);
				group.put("name", name);
				group.put("headImg", call.get("headImg"));
				group.put("headImgId", call.get("headImgId"));
				group.put("info", call.get("info").trim());
				group.put("notice", call.get("notice").trim());
				group.put("area", numbers(call, "area"));
				group.put("industry", numbers(call, "industry"));
				group.put("num", NUM);
				group.put("level", LEVEL);
				group.put("ownerId", me.userId);
				group.put("createTime", now);
				group.put("status", 1);
				server.table("groups").add(group);
				Map<String, Object> owner = new LinkedHashMap<String, Object>();
				owner.put("groupId", groupId);
				owner.put("memberId", me.userId);
				owner.put("managerLevel", 1);
				owner.put("joinTime", now);
				server.table("groupMembers").add(owner);
				return ReplacementServer.status(200, "datas", group);
			}
		});
		// 建群条件：发布过项目、资料完善、还可创建几个群（CreateGroupPreActivity / CreateGroupActivity 的 pageType）
		server.route("group/condition", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				boolean project = false;
				for (Map<String, Object> row : ProjectRoutes.helpProjects(server)) {
					project |= same(row.get("membersId"), me.userId);
				}
				boolean complete = MineRoutes.complete(me);
				int left = OWN_LIMIT - own(server, me);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("pageType", !project ? (complete ? "create_ProjectPage" : "both") : !complete ? "consummateDate_Page"
						: left > 0 ? "create_Page" : "create_ProjectPage_Full");
				datas.put("pageNum", String.valueOf(left));
				datas.put("level", LEVEL);
				datas.put("memberNum", NUM);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 申请加群：群满时 601 与 msg；群主在群通知里看到（joinRequests）
		server.route("group/apl", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> group = group(server, call.get("groupId"));
				if (group == null) {
					return ReplacementServer.status(-999);
				}
				if (count(server, group.get("groupId")) >= number(group.get("num"), 0)) {
					return ReplacementServer.status(GROUP_OVERNUM, "msg", "该群人数已满，换个群吧");
				}
				if (level(server, group.get("groupId"), me.userId) >= 0) {
					return ReplacementServer.status(200);
				}
				Map<String, Object> request = null;
				for (Map<String, Object> row : server.table("joinRequests")) {
					if (same(row.get("groupId"), group.get("groupId")) && me.userId.equals(row.get("sendId"))
							&& number(row.get("result"), 0) == 0) {
						request = row;
					}
				}
				if (request == null) {
					request = new LinkedHashMap<String, Object>();
					request.put("noticeId", server.nextId());
					request.put("groupId", group.get("groupId"));
					request.put("groupName", group.get("name"));
					request.put("groupImg", group.get("headImg"));
					request.put("sendId", me.userId);
					request.put("sendName", me.trueName == null ? "" : me.trueName);
					Object head = me.fields.get("headimage");
					request.put("sendImg", head == null ? "" : String.valueOf(head));
					request.put("result", 0);
					request.put("isRead", 0);
					server.table("joinRequests").add(request);
				}
				request.put("reason", call.get("reason"));
				request.put("createTime", System.currentTimeMillis() / 1000);
				return ReplacementServer.status(200);
			}
		});
		// 群的点击统计：应用不读回答
		server.route("group/log", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return ReplacementServer.status(server.memberByKey(call.get("key")) == null ? -6 : 200);
			}
		});
	}

	/** A row of the group lists (SearchGroupBean). */
	private static Map<String, Object> row(ReplacementServer server, Map<String, Object> group, int type) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "groupId", "name", "level", "headImg", "info", "notice", "num" }) {
			row.put(field, group.get(field));
		}
		row.put("type", type);
		row.put("currNum", count(server, group.get("groupId")));
		return row;
	}

	static Map<String, Object> group(ReplacementServer server, Object groupId) {
		for (Map<String, Object> group : server.table("groups")) {
			if (same(group.get("groupId"), groupId)) {
				return group;
			}
		}
		return null;
	}

	/** The member's managerLevel in the group, or -1 when not a member. */
	static int level(ReplacementServer server, Object groupId, String userId) {
		for (Map<String, Object> member : server.table("groupMembers")) {
			if (same(member.get("groupId"), groupId) && userId.equals(String.valueOf(member.get("memberId")))) {
				return number(member.get("managerLevel"), 0);
			}
		}
		return -1;
	}

	/** How many groups the member owns (managerLevel 1). */
	private static int own(ReplacementServer server, ReplacementServer.Member me) {
		int own = 0;
		for (Map<String, Object> member : server.table("groupMembers")) {
			if (me.userId.equals(String.valueOf(member.get("memberId"))) && number(member.get("managerLevel"), 0) == 1) {
				own++;
			}
		}
		return own;
	}

	static int count(ReplacementServer server, Object groupId) {
		int count = 0;
		for (Map<String, Object> member : server.table("groupMembers")) {
			if (same(member.get("groupId"), groupId)) {
				count++;
			}
		}
		return count;
	}

	/** How many of the group's areas and industries are the member's (areasSelected provinces, hangye). */
	private static int score(Map<String, Object> group, ReplacementServer.Member me) {
		int score = 0;
		Object areas = me.fields.get("areasSelected");
		if (areas != null) {
			Matcher province = Pattern.compile("\"(\\d+)\"\\s*:").matcher(String.valueOf(areas));
			while (province.find()) {
				if (String.valueOf(group.get("area")).matches(".*\\b" + province.group(1) + "\\b.*")) {
					score++;
					break;
				}
			}
		}
		Object industry = me.fields.get("hangye");
		if (industry != null && String.valueOf(group.get("industry")).matches(".*\\b" + number(industry, -1) + "\\b.*")) {
			score++;
		}
		return score;
	}

	private static int score(ReplacementServer server, Map<String, Object> row, ReplacementServer.Member me) {
		return score(group(server, row.get("groupId")), me);
	}

	/** Every value of a repeated form field (area=1&area=5), as numbers. */
	private static List<Integer> numbers(ReplacementServer.Call call, String name) {
		List<Integer> values = new ArrayList<Integer>();
		for (String pair : (call.body + "&" + call.query).split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
					int value = number(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), -1);
					if (value >= 0 && !values.contains(value)) {
						values.add(value);
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	private static boolean between(String text, int min, int max) {
		return text.trim().length() >= min && text.trim().length() <= max;
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && number(a, -1) == number(b, -2);
	}

	static int number(Object value, int otherwise) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
