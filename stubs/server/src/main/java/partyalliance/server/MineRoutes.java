// Part of the back-end replacement: mine tab: profile, settings, password, version, notes and trace, releases, favourites.
package partyalliance.server;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import partyalliance.server.ReplacementServer.Call;
import partyalliance.server.ReplacementServer.Member;
import partyalliance.server.ReplacementServer.Route;

final class MineRoutes {

	/** Points a member gets once for a complete profile. */
	static final int COMPLETE_PROFILE_POINTS = 50;
	private static final int PAGE = 20;

	/** The industries of the profile (code to name), as the app's industry picker lists them. */
	static final Map<String, String> INDUSTRIES = new LinkedHashMap<String, String>();
	/** The project roles (code to name). */
	static final String[] ROLES = { "业主", "设计师", "工程总包", "工程分包", "施工方", "建材商", "厂商", "居间人" };
	/** The areas (id to name) of the app's location list. */
	static final Map<Integer, String> AREAS = new LinkedHashMap<Integer, String>();

	static {
		String[] industries = { "16", "土木建设", "12", "装饰装修", "13", "园林绿化", "20", "钢结构", "9", "消防工程", "4", "暖通工程",
				"5", "电气工程", "7", "给排水工程", "19", "路桥隧工程", "3", "电梯整梯", "10", "智能弱电", "18", "水利工程", "1", "建筑材料",
				"2", "工程机械", "14", "交通运输", "17", "其他" };
		for (int i = 0; i < industries.length; i += 2) {
			INDUSTRIES.put(industries[i], industries[i + 1]);
		}
		Object[] areas = { 2703, "全国", 1, "北京", 2, "上海", 3, "广东", 4, "浙江", 5, "江苏", 101, "东城区", 102, "西城区", 103, "朝阳区",
				201, "黄浦区", 202, "徐汇区", 203, "浦东新区", 301, "广州", 302, "深圳", 303, "珠海", 401, "杭州", 402, "宁波", 403, "温州",
				501, "南京", 502, "苏州", 503, "无锡" };
		for (int i = 0; i < areas.length; i += 2) {
			AREAS.put((Integer) areas[i], (String) areas[i + 1]);
		}
	}

	private MineRoutes() {
	}

	static void install(final ReplacementServer server) {
		server.route("members/get_member_jifen_new.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				return ReplacementServer.status(200, "jifen", String.valueOf(number(member.fields.get("jifen"))));
			}
		});
		server.route("qlm_lm/memberinfo/change_password.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				int status;
				if (member == null) {
					status = -6;
				} else if (call.get("oldPwd").isEmpty() || call.get("newPwd").isEmpty()) {
					status = -2;
				} else if (!member.password.equals(call.get("oldPwd"))) {
					status = -8;
				} else if (!ReplacementServer.isPassword(call.get("newPwd"))) {
					status = -999;
				} else {
					member.password = call.get("newPwd");
					status = 200;
				}
				return ReplacementServer.status(status, "key", member == null ? "" : member.key);
			}
		});
		server.route("qlm_lm/memberinfo/edit_info_20151228.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				String item = call.get("editItem");
				String value = call.get("itemValue");
				if (value.trim().isEmpty()) {
					return ReplacementServer.status(-2);
				}
				if (item.equals("gongsi") || item.equals("zhiwei") || item.equals("areasSelected")) {
					member.fields.put(item, value);
				} else if (item.equals("trueName")) {
					member.trueName = value;
				} else if (item.equals("hangye") && INDUSTRIES.containsKey(value)) {
					member.fields.put("hangye", INDUSTRIES.get(value));
					member.fields.put("hangyeOther", value.equals("17") ? call.get("hangyeOther") : "");
				} else {
					return ReplacementServer.status(-2);
				}
				return ReplacementServer.status(200);
			}
		});
		server.route("qlm_lm/memberinfodetails/edit_info.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				int role = call.get("itemValue").matches("\\d") ? Integer.parseInt(call.get("itemValue")) : 0;
				if (!call.get("editItem").equals("moneyRole") || role < 1 || role > ROLES.length) {
					return ReplacementServer.status(-2);
				}
				member.fields.put("moneyRole", ROLES[role - 1]);
				return ReplacementServer.status(200);
			}
		});
		server.route("AppLM_V2/members/uploadHeadImg.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				byte[] picture = call.files.get("headimage");
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				if (picture == null || picture.length == 0) {
					return ReplacementServer.status(-2);
				}
				String location = server.url() + "AppLM_V2/headimage/" + member.userId + "_" + server.nextId() + ".jpg";
				member.fields.put("headimage", location);
				return ReplacementServer.status(200, "imageslocation", location);
			}
		});
		server.route("qlm_lm/memberinfo/modfy_info_add_jifen.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				if (!complete(member)) {
					return ReplacementServer.status(-2);
				}
				// the reward is given once
				if (member.fields.put("profileRewarded", true) == null) {
					member.fields.put("jifen", number(member.fields.get("jifen")) + COMPLETE_PROFILE_POINTS);
				}
				return ReplacementServer.status(200);
			}
		});
		version(server);
		beforeProjects(server);
		notesAndTraces(server);
	}

	/** The released versions (rows v_number, v_size, v_content); a fresh back end holds the app's first version. */
	private static void version(final ReplacementServer server) {
		final List<Map<String, Object>> versions = server.table("versions");
		if (versions.isEmpty()) {
			Map<String, Object> first = new LinkedHashMap<String, Object>();
			first.put("v_number", "1");
			first.put("v_size", "5.20");
			first.put("v_content", "首个版本");
			versions.add(first);
		}
		server.route("version/get_version.do", new Route() {
			public Object answer(Call call) {
				Map<String, Object> answer = ReplacementServer.status(200);
				answer.putAll(latest(versions));
				return answer;
			}
		});
		// the package of the latest version
		server.route("qlm_lm.apk", new Route() {
			public Object answer(Call call) {
				return "PartyAlliance package, version " + latest(versions).get("v_number");
			}
		});
	}

	private static Map<String, Object> latest(List<Map<String, Object>> versions) {
		Map<String, Object> latest = versions.get(0);
		for (Map<String, Object> version : versions) {
			if (number(version.get("v_number")) > number(latest.get("v_number"))) {
				latest = version;
			}
		}
		return latest;
	}

	/** Project experience of the members: rows id, memberId, proprietorCompanyName, projectName, areaId, areaName. */
	private static void beforeProjects(final ReplacementServer server) {
		final List<Map<String, Object>> records = server.table("beforeProjects");
		server.route("beforeproject/get_before_project.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				return ReplacementServer.status(200, "datas", of(records, member));
			}
		});
		server.route("beforeproject/save_before_project.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				List<String> companies = all(call, "proprietorCompanyName");
				List<String> names = all(call, "projectName");
				List<String> areas = all(call, "areaId");
				if (companies.isEmpty() || companies.size() != names.size() || companies.size() != areas.size()) {
					return ReplacementServer.status(-2);
				}
				List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < companies.size(); i++) {
					Map<String, Object> record = record(companies.get(i), names.get(i), areas.get(i));
					if (record == null) {
						return ReplacementServer.status(-999);
					}
					record.put("id", server.nextId());
					record.put("memberId", member.userId);
					added.add(record);
				}
				records.addAll(added);
				return ReplacementServer.status(200);
			}
		});
		server.route("beforeproject/update_before_project.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> old = find(records, member, call.get("membersBeforeProjectRecordId"));
				Map<String, Object> record = record(call.get("proprietorCompanyName"), call.get("projectName"),
						call.get("areaId"));
				if (old == null || record == null) {
					return ReplacementServer.status(-999);
				}
				old.putAll(record);
				return ReplacementServer.status(200);
			}
		});
		server.route("beforeproject/delete_before_project.do", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> old = find(records, member, call.get("membersBeforeProjectRecordId"));
				if (old == null) {
					return ReplacementServer.status(-999);
				}
				// a member keeps at least one record
				if (of(records, member).size() == 1) {
					return ReplacementServer.status(-42);
				}
				records.remove(old);
				return ReplacementServer.status(200);
			}
		});
	}

	/** A record from the posted fields, null when one is empty or the area is unknown. */
	private static Map<String, Object> record(String company, String name, String areaId) {
		Integer area = areaId.matches("\\d+") ? Integer.valueOf(areaId) : null;
		if (company.trim().isEmpty() || name.trim().isEmpty() || !AREAS.containsKey(area)) {
			return null;
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("proprietorCompanyName", company);
		record.put("projectName", name);
		record.put("areaId", area);
		record.put("areaName", AREAS.get(area));
		return record;
	}

	private static Map<String, Object> find(List<Map<String, Object>> records, Member member, String id) {
		for (Map<String, Object> record : of(records, member)) {
			if (String.valueOf(record.get("id")).equals(id)) {
				return record;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> of(List<Map<String, Object>> records, Member member) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : records) {
			if (member.userId.equals(record.get("memberId"))) {
				mine.add(record);
			}
		}
		return mine;
	}

	/**
	 * A member's notes (table "notes": noteId, projectId, noteInfo, timing, createTime, list, memberId) with the
	 * project's title, and the shares (table "shares": shareId, projectId, remark, tag, createTime, shareImgs,
	 * memberId, projectTitle, ...), newest first, 20 a page.
	 */
	private static void notesAndTraces(final ReplacementServer server) {
		server.route("project_web/project/note/member", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> note : page(of(server.table("notes"), member), call)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(note);
					row.put("title", title(server, note.get("projectId")));
					row.put("timing", timing(note.get("timing")));
					notes.add(row);
				}
				return ReplacementServer.status(200, "datas", notes);
			}
		});
		server.route("project_web/project/share/member", new Route() {
			public Object answer(Call call) {
				Member member = server.memberByKey(call.get("key"));
				if (member == null) {
					return ReplacementServer.status(-6);
				}
				return ReplacementServer.status(200, "datas", shares(server, member, call));
			}
		});
		server.route("project_web/project/share/user/*", new Route() {
			public Object answer(Call call) {
				Member member = server.memberById(call.tail);
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				if (member == null) {
					return ReplacementServer.status(-999);
				}
				return ReplacementServer.status(200, "datas", shares(server, member, call));
			}
		});
	}

	private static List<Map<String, Object>> shares(ReplacementServer server, Member member, Call call) {
		return page(of(server.table("shares"), member), call);
	}

	/** Page pg (from 1) of the rows, newest first. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Call call) {
		int pg = call.get("pg").matches("\\d+") ? Math.max(1, Integer.parseInt(call.get("pg"))) : 1;
		List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			newest.add(rows.get(i));
		}
		return newest.subList(Math.min(newest.size(), (pg - 1) * PAGE), Math.min(newest.size(), pg * PAGE));
	}

	/** The title of a project of the "projects" table, "" when it is not there. */
	private static String title(ReplacementServer server, Object projectId) {
		for (Map<String, Object> project : server.table("projects")) {
			if (String.valueOf(project.get("id")).equals(String.valueOf(projectId))
					|| String.valueOf(project.get("projectId")).equals(String.valueOf(projectId))) {
				Object title = project.containsKey("title") ? project.get("title") : project.get("name");
				return title == null ? "" : String.valueOf(title);
			}
		}
		return "";
	}

	/** A note's alarm as the list shows it ("yyyy.MM.dd HH:mm"), "" when none is set. */
	private static String timing(Object timing) {
		String text = timing == null ? "" : String.valueOf(timing);
		return text.matches("\\d{10,}") ? new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(text)))
				: text;
	}

	/** Every value of a parameter that may repeat in the query string, in order. */
	private static List<String> all(Call call, String name) {
		List<String> values = new ArrayList<String>();
		for (String pair : call.query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
					values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	static boolean complete(Member member) {
		String[] items = { "gongsi", "zhiwei", "areasSelected", "hangye", "moneyRole" };
		for (String item : items) {
			if (member.fields.get(item) == null || String.valueOf(member.fields.get(item)).trim().isEmpty()) {
				return false;
			}
		}
		return member.trueName != null && !member.trueName.isEmpty();
	}

	private static int number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String text = value == null ? "" : String.valueOf(value).trim();
		return text.matches("-?\\d+") ? Integer.parseInt(text) : 0;
	}
}
