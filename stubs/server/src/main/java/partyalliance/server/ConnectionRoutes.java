// Part of the back-end replacement: connections, nearby, friends, a member's projects, my groups, group members.
package partyalliance.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.welrovik.tools.StaticUtil;

/**
 * Shared records this file reads and writes:
 * <ul>
 * <li>server.table("friends"): one row per friendship, {"memberId": userId, "friendId": userId} (user ids as
 * strings); the two members are friends of each other whichever of them is memberId.</li>
 * </ul>
 * Groups and their members are GroupRoutes' rows ("groups", "groupMembers"); a kick reaches the IM inbox
 * (ImRoutes.groupEvent). A member's profile comes from Member.fields under the user JSON's names: gongsi (company),
 * zhiwei (office), hangye (industry code of StaticUtil.PROJECT_CODE; 17 = other, text in hangyeOther),
 * areasSelected (JSON text {"provinceId":[cityId, ...]}), headimage, vipLevel. Projects are ProjectRoutes' rows.
 */
final class ConnectionRoutes {

	static final int PAGE = 20;

	private ConnectionRoutes() {
	}

	static void install(final ReplacementServer server) {
		// 搜人脉：关键字（姓名、公司、职务）、行业、地区（"" 或 "-1" 为全国）
		server.route("qlm_lm/friend/search_member.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = null;
				if (call.params.containsKey("key")) {
					me = server.memberByKey(call.get("key"));
					if (me == null) {
						return ReplacementServer.status(-6);
					}
				}
				String keyword = call.get("keyword").trim();
				String industry = call.get("industry");
				// the connections tab names the area areaId, the older search screen city
				String area = call.params.containsKey("areaId") ? call.get("areaId") : call.get("city");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (ReplacementServer.Member member : sorted(server.members.values())) {
					if (member == me || !inArea(member, area)) {
						continue;
					}
					if (industry.length() > 0 && !industry.equals(text(member, "hangye"))) {
						continue;
					}
					if (keyword.length() > 0 && !(String.valueOf(member.trueName).contains(keyword)
							|| text(member, "gongsi").contains(keyword) || text(member, "zhiwei").contains(keyword))) {
						continue;
					}
					rows.add(connection(server, me, member));
				}
				return ReplacementServer.status(200, "datas", page(rows, call.get("pg")));
			}
		});
		// 附近的人脉：与我的业务地区有交集的会员；未登录时按 areaId
		server.route("qlm_lm/friend/near_members.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = null;
				Set<String> near = new LinkedHashSet<String>();
				if (call.params.containsKey("key")) {
					me = server.memberByKey(call.get("key"));
					if (me == null) {
						return ReplacementServer.status(-6);
					}
					near.addAll(areas(me));
				} else if (call.get("areaId").length() > 0 && !"-1".equals(call.get("areaId"))) {
					near.add(call.get("areaId"));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (ReplacementServer.Member member : sorted(server.members.values())) {
					if (member == me) {
						continue;
					}
					Set<String> common = areas(member);
					common.retainAll(near);
					if (me == null && near.isEmpty() || !common.isEmpty()) {
						rows.add(connection(server, me, member));
					}
				}
				return ReplacementServer.status(200, "datas", page(rows, call.get("pg")));
			}
		});
		// 我的好友：第一页即全部好友（应用只请求第一页）
		server.route("qlm_lm/friend/all_friends.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (call.get("pg").length() == 0 || "1".equals(call.get("pg"))) {
					for (ReplacementServer.Member member : sorted(server.members.values())) {
						if (areFriends(server, me.userId, member.userId)) {
							Map<String, Object> row = profile(member);
							row.put("mobile", member.userName);
							row.put("isFriends", true);
							rows.add(row);
						}
					}
				}
				return ReplacementServer.status(200, "datas", rows);
			}
		});
		// 某会员已发布的互助项目（"projects" 表中 membersId 为该会员、审核已通过或无审核结果的行），新的在前
		server.route("qlm_lm/projectinfo/memberprojects.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> project : server.table("projects")) {
					Object result = project.get("controlResult");
					if (call.get("memberId").equals(id(project.get("membersId"))) && (result == null || "2".equals(id(result)))) {
						rows.add(0, project);
					}
				}
				return ReplacementServer.status(200, "datas", page(rows, call.get("pg")));
			}
		});
		groupRoutes(server);
	}

	/** My groups (ShowGroupActivity), the member manager's list and its kick and manager calls. */
	private static void groupRoutes(final ReplacementServer server) {
		// 我加入的群（含我建的），新加入的在前
		server.route("groups/own", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				return ReplacementServer.status(200, "datas", ownGroups(server, me));
			}
		});
		server.route("groups/own/size", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				return ReplacementServer.status(200, "datas", size(ownGroups(server, me).size()));
			}
		});
		// 群成员：groupdatas 为群主和管理员（群主在前），datas 为普通成员
		server.route("groups/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String[] path = call.tail.split("/");
				if (path.length != 3 || !"member".equals(path[1]) || !"level".equals(path[2])) {
					return null;
				}
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				if (GroupRoutes.group(server, path[0]) == null) {
					return ReplacementServer.status(-999, "msg", "群不存在");
				}
				List<Map<String, Object>> managers = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : server.table("groupMembers")) {
					ReplacementServer.Member member = server.memberById(String.valueOf(row.get("memberId")));
					if (!GroupRoutes.same(row.get("groupId"), path[0]) || member == null) {
						continue;
					}
					int level = GroupRoutes.number(row.get("managerLevel"), 0);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("memberId", Long.parseLong(member.userId));
					item.put("name", member.trueName == null ? "" : member.trueName);
					item.put("hangye", industryName(member));
					item.put("zhiwei", text(member, "zhiwei"));
					item.put("headImg", text(member, "headimage"));
					item.put("vipLevel", profile(member).get("vipLevel"));
					item.put("managerLevel", level);
					if (level == 1) {
						managers.add(0, item);
					} else if (level == 2) {
						managers.add(item);
					} else {
						members.add(item);
					}
				}
				Map<String, Object> answer = ReplacementServer.status(200, "datas", members);
				answer.put("groupdatas", managers);
				return answer;
			}
		});
		// 踢出成员（群主可踢管理员和成员，管理员可踢成员）；设为 / 取消管理员（仅群主）。POST，_method=DELETE 为删除
		server.route("group/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String[] path = call.tail.split("/");
				boolean delete = "DELETE".equalsIgnoreCase(call.get("_method"));
				if (path.length != 3 || !("member".equals(path[1]) && delete || "manager".equals(path[1]))) {
					return null;
				}
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if ("member".equals(path[1]) && me.userId.equals(path[2])) {
					// 自己退群属于群设置
					return null;
				}
				int mine = GroupRoutes.level(server, path[0], me.userId);
				Map<String, Object> target = null;
				for (Map<String, Object> row : server.table("groupMembers")) {
					if (GroupRoutes.same(row.get("groupId"), path[0]) && path[2].equals(String.valueOf(row.get("memberId")))) {
						target = row;
					}
				}
				int level = target == null ? -1 : GroupRoutes.number(target.get("managerLevel"), 0);
				if ("member".equals(path[1])) {
					if (target == null || level == 1 || !(mine == 1 || mine == 2 && level == 0)) {
						return ReplacementServer.status(-999, "msg", "没有权限删除该成员");
					}
					ImRoutes.groupEvent(server, target.get("groupId"), "kick", path[2]);
					server.table("groupMembers").remove(target);
					return ReplacementServer.status(200);
				}
				if (mine != 1) {
					return ReplacementServer.status(605, "msg", "只有群主可以设置管理员");
				}
				if (target == null || level == 1) {
					return ReplacementServer.status(604, "msg", "该成员不在群里");
				}
				target.put("managerLevel", delete ? 0 : 2);
				return ReplacementServer.status(200);
			}
		});
	}

	private static Map<String, Object> size(int size) {
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("dataSize", size);
		return datas;
	}

	/** The groups the member belongs to, as SearchGroupBean rows, the last joined first. */
	private static List<Map<String, Object>> ownGroups(ReplacementServer server, ReplacementServer.Member me) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> membership : server.table("groupMembers")) {
			Map<String, Object> group = GroupRoutes.group(server, membership.get("groupId"));
			if (group == null || !me.userId.equals(String.valueOf(membership.get("memberId")))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "groupId", "name", "level", "headImg", "info", "notice", "num" }) {
				row.put(field, group.get(field));
			}
			row.put("type", 0);
			row.put("currNum", GroupRoutes.count(server, group.get("groupId")));
			rows.add(0, row);
		}
		return rows;
	}

	static boolean areFriends(ReplacementServer server, String a, String b) {
		for (Map<String, Object> row : server.table("friends")) {
			String memberId = id(row.get("memberId"));
			String friendId = id(row.get("friendId"));
			if (a.equals(memberId) && b.equals(friendId) || b.equals(memberId) && a.equals(friendId)) {
				return true;
			}
		}
		return false;
	}

	/** An id stored as a number or a string, as a plain string ("12", not "12.0"). */
	static String id(Object value) {
		if (value instanceof Number) {
			return String.valueOf(((Number) value).longValue());
		}
		return String.valueOf(value);
	}

	/** A row of the connections lists (ConnectionData). */
	private static Map<String, Object> connection(ReplacementServer server, ReplacementServer.Member me,
			ReplacementServer.Member member) {
		Map<String, Object> row = profile(member);
		boolean friend = me != null && areFriends(server, me.userId, member.userId);
		row.put("phone", member.userName);
		row.put("isFriend", friend);
		row.put("swapStatus", friend ? "2" : "0");
		return row;
	}

	/** The fields that ConnectionData and FriendData share. */
	private static Map<String, Object> profile(ReplacementServer.Member member) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("memberId", member.userId);
		row.put("memberName", member.trueName == null ? "" : member.trueName);
		row.put("memberCompany", text(member, "gongsi"));
		row.put("memberOffice", text(member, "zhiwei"));
		String industry = industryName(member);
		row.put("memberIndustry", industry);
		row.put("memberIndustryStr", industry);
		Set<String> areas = areas(member);
		row.put("areaId", areas.isEmpty() ? "-1" : areas.iterator().next());
		Object vip = member.fields.get("vipLevel");
		row.put("vipLevel", vip instanceof Number ? ((Number) vip).intValue() : 0);
		if (member.fields.get("headimage") != null) {
			row.put("headImage", text(member, "headimage"));
		}
		return row;
	}

	private static String text(ReplacementServer.Member member, String field) {
		Object value = member.fields.get(field);
		return value == null ? "" : value instanceof Number ? id(value) : String.valueOf(value);
	}

	private static String industryName(ReplacementServer.Member member) {
		String code = text(member, "hangye");
		if ("17".equals(code) && text(member, "hangyeOther").length() > 0) {
			return text(member, "hangyeOther");
		}
		for (int i = 0; i < StaticUtil.PROJECT_CODE.length; i++) {
			if (String.valueOf(StaticUtil.PROJECT_CODE[i]).equals(code)) {
				return StaticUtil.PROJECT_ITEM[i];
			}
		}
		return "";
	}

	/** The province and city ids of the member's business areas (areasSelected), the cities after their province. */
	private static Set<String> areas(ReplacementServer.Member member) {
		Set<String> ids = new LinkedHashSet<String>();
		Object selected = member.fields.get("areasSelected");
		Map<?, ?> map = null;
		if (selected instanceof Map) {
			map = (Map<?, ?>) selected;
		} else if (selected instanceof String && ((String) selected).trim().startsWith("{")) {
			try {
				map = new Gson().fromJson((String) selected, Map.class);
			} catch (RuntimeException notJson) {
				// a profile edit may store another form: such a member has no areas to match
			}
		}
		if (map != null) {
			for (Map.Entry<?, ?> province : map.entrySet()) {
				ids.add(id(province.getKey()));
				if (province.getValue() instanceof Collection) {
					for (Object city : (Collection<?>) province.getValue()) {
						ids.add(id(city));
					}
				}
			}
		}
		return ids;
	}

	private static boolean inArea(ReplacementServer.Member member, String areaId) {
		return areaId.length() == 0 || "-1".equals(areaId) || areas(member).contains(areaId);
	}

	/** Members in the order they joined (by user id). */
	private static List<ReplacementServer.Member> sorted(Collection<ReplacementServer.Member> members) {
		List<ReplacementServer.Member> list = new ArrayList<ReplacementServer.Member>(members);
		java.util.Collections.sort(list, new java.util.Comparator<ReplacementServer.Member>() {
			public int compare(ReplacementServer.Member a, ReplacementServer.Member b) {
				return a.userId.length() != b.userId.length() ? a.userId.length() - b.userId.length()
						: a.userId.compareTo(b.userId);
			}
		});
		return list;
	}

	/** Page pg (from 1) of PAGE rows. */
	static <T> List<T> page(List<T> rows, String pg) {
		int page = pg.matches("\\d+") ? Math.max(1, Integer.parseInt(pg)) : 1;
		int from = Math.min(rows.size(), (page - 1) * PAGE);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}
}
