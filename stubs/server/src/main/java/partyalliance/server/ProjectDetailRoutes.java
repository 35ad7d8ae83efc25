// Part of the back-end replacement: project detail, contacts, notes, footprints, group projects, commission screens.
package partyalliance.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of "projects" and "attentions" as ProjectRoutes describes them; an engineering project may
 * also hold the detail fields area, amount, startTime, endTime and projectTrack [{createTime, stage, state}].
 * Rows this file keeps:
 * - "projectContacts" (kept apart from the project rows, which the lists hand out whole): projectId, type (int,
 *   groups the contacts), typeName, company, linkMan, phone, telephone, address, email, fax
 * - "notes": noteId, projectId, memberId, noteInfo, timing (epoch ms as text, "" = none), createTime,
 *   list [{urlPath, thumbUrlPath}]
 * - "shares" (footprints): shareId, projectId, projectTitle, memberId, headImg, trueName, hangye, tag ("a#b"),
 *   remark, createTime, day (yyyy-MM-dd), shareImgs [{urlPath, thumbUrlPath}]
 * - "contactViews": memberId, projectId, headImg (a member who unlocked the contacts of a project)
 * - "favorites": memberId, projectId (favourite help projects)
 * - "privateMessages": proId (a help project's or a commission's id), fromMember, toMember, content, createTime, read
 * - "commissions" (commission projects, the app's ProjectCommData; none on a fresh back end): id, membersId, name, ...
 * Uploaded images (file0 ... file5) get an address each; this replacement answers JSON only, so the picture itself
 * is not served there.
 * Member fields read: "jifen" (points), "vipLevel" (1 ordinary, 2-5 member levels), "privCount", "privDays" and
 * "vipProvinceId" (the membership's views left, days and province, as PaymentRoutes stores them), "headimage", "hangye".
 */
final class ProjectDetailRoutes {

	/** Points that unlocking the contacts of one project costs a member without a membership level. */
	static final int CONTACT_POINTS = 100;
	private static final int PAGE = 20;

	private ProjectDetailRoutes() {
	}

	static void install(final ReplacementServer server) {
		final ProjectDetailRoutes r = new ProjectDetailRoutes();
		r.server = server;
		server.route("project_web/project/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.project(call);
			}
		});
		server.route("project_web/project/share/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.shares(call);
			}
		});
		server.route("project_web/project/viewed/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.viewed(call);
			}
		});
		server.route("project_web/project/share", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.share(call);
			}
		});
		server.route("project_web/project/note", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.note(call);
			}
		});
		server.route("member_web/privileges/consume", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.consume(call);
			}
		});
		server.route("member_web/privileges/noconsume", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.noconsume(call);
			}
		});
		server.route("member_web/privileges/jifen", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.unlock(call, true);
			}
		});
		server.route("member_web/privileges/number", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.unlock(call, false);
			}
		});
		server.route("qlm_lm/projectinfo/select_group_projects.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.groupProjects(call);
			}
		});
		server.route("qlm_lm/projectinfo/myprojects.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.myProjects(call);
			}
		});
		server.route("qlm_lm/projectinfo/my_favoites.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.favorites(call);
			}
		});
		server.route("project_web/aidproject/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.aidProject(call);
			}
		});
		server.route("projectsinfo/get_pro_by_id.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.helpProject(call);
			}
		});
		server.route("qlm_lm/projectinfo/delete_project.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.deleteProject(call);
			}
		});
		server.route("qlm_lm/promessagenew/add_messsage.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.addMessage(call);
			}
		});
		server.route("qlm_lm/money_aboveme/findList.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.commissionsAboutMe(call);
			}
		});
		server.route("qlm_lm/money_projectinfo/favorite_myPro_members.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				return r.writers(call, call.get("proId"));
			}
		});
	}

	private ReplacementServer server;

	// ---------------------------------------------------------------- project detail (F17, F19)

	private Object project(ReplacementServer.Call call) {
		String[] parts = call.tail.split("/");
		boolean detail = parts.length == 1 && "GET".equals(call.method);
		if (!parts[0].matches("\\d+") || !(detail || parts.length == 2 && parts[1].equals("contact"))) {
			// another area's path
			return null;
		}
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = engineering(parts[0]);
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		if (!detail) {
			return contacts(me, project);
		}
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "title", "description", "area", "amount", "stageName", "categoryName",
				"areaName", "createTime", "startTime", "endTime" }) {
			datas.put(field, project.get(field) == null ? "" : String.valueOf(project.get(field)));
		}
		datas.put("isAttention", find("attentions", me.userId, projectId(project)) != null ? 1 : 0);
		datas.put("projectTrack", project.get("projectTrack") == null ? new ArrayList<Object>() : project.get("projectTrack"));
		return ReplacementServer.status(200, "datas", datas);
	}

	/** The contacts of a project; until the member unlocked them (isRead 1) names and numbers are masked. */
	private Object contacts(ReplacementServer.Member me, Map<String, Object> project) {
		boolean read = find("contactViews", me.userId, projectId(project)) != null;
		Map<String, Object> answer = ReplacementServer.status(200, "isRead", read ? 1 : 0);
		Map<String, Object> simple = new LinkedHashMap<String, Object>();
		simple.put("provinceId", province(project));
		simple.put("projectTitle", project.get("title"));
		answer.put("simpleProject", simple);
		List<Object> datas = new ArrayList<Object>();
		for (Map<String, Object> row : rows("projectContacts", null, projectId(project))) {
			Map<String, Object> contact = new LinkedHashMap<String, Object>(row);
			contact.remove("projectId");
			if (!read) {
				for (String field : new String[] { "linkMan", "phone", "telephone", "email", "fax" }) {
					contact.put(field, mask(contact.get(field)));
				}
			}
			datas.add(contact);
		}
		answer.put("datas", datas);
		return answer;
	}

	private static String mask(Object text) {
		String value = text == null ? null : String.valueOf(text);
		if (value == null || value.isEmpty()) {
			return value;
		}
		StringBuilder masked = new StringBuilder(value.substring(0, Math.min(value.length(), value.length() > 6 ? 3 : 1)));
		while (masked.length() < value.length()) {
			masked.append('*');
		}
		return masked.toString();
	}

	// ---------------------------------------------------------------- unlocking the contacts (F20-F22)

	/**
	 * Whether the member may see the contacts: 254 = seen before (no charge), 253 = a membership with views left
	 * unlocks them, 252 = the member has the points, -24 = neither (buy prompt).
	 */
	private Object consume(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6, "msg", "登录信息失效，请重新登录");
		}
		Map<String, Object> project = engineering(call.get("informationId"));
		if (project == null) {
			return ReplacementServer.status(-3, "msg", "项目不存在");
		}
		if (find("contactViews", me.userId, projectId(project)) != null) {
			return ReplacementServer.status(254, "msg", "");
		}
		if (privileged(me, project)) {
			return ReplacementServer.status(253, "msg", "您是会员，查看本项目联系方式将使用1次查看权限（剩余"
					+ number(me.fields.get("privCount")) + "次），确定查看吗？");
		}
		if (number(me.fields.get("jifen")) >= CONTACT_POINTS) {
			return ReplacementServer.status(252, "msg", "查看本项目联系方式需要扣除" + CONTACT_POINTS + "积分，确定查看吗？");
		}
		return ReplacementServer.status(-24, "msg", "您的积分不足" + CONTACT_POINTS + "，开通会员或购买积分后可查看联系方式");
	}

	/**
	 * A membership (vipLevel 2 and up) with views left (privCount) for the project's province (vipProvinceId;
	 * empty or 0 = every province), as the membership purchase stores them.
	 */
	private static boolean privileged(ReplacementServer.Member me, Map<String, Object> project) {
		if (number(me.fields.get("vipLevel")) < 2 || number(me.fields.get("privCount")) <= 0) {
			return false;
		}
		Object province = me.fields.get("vipProvinceId");
		return province == null || "".equals(province) || same(province, 0) || same(province, project.get("areaId"));
	}

	/** Records a view that costs nothing: only a member who unlocked the project before. */
	private Object noconsume(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6, "msg", "登录信息失效，请重新登录");
		}
		Map<String, Object> project = engineering(call.get("informationId"));
		if (project == null || find("contactViews", me.userId, projectId(project)) == null) {
			return ReplacementServer.status(-38, "msg", "您还没有查看本项目联系方式的权限");
		}
		return ReplacementServer.status(-41, "msg", "已查看过");
	}

	/** Unlocks the contacts for points (jifen) or by the membership level (number); the check is made again here. */
	private Object unlock(ReplacementServer.Call call, boolean points) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6, "msg", "登录信息失效，请重新登录");
		}
		Map<String, Object> project = engineering(call.get("informationId"));
		if (project == null) {
			return ReplacementServer.status(-3, "msg", "项目不存在");
		}
		Object id = projectId(project);
		synchronized (me) {
			if (find("contactViews", me.userId, id) != null) {
				return ReplacementServer.status(200, "msg", "");
			}
			String msg = "";
			if (points) {
				int jifen = number(me.fields.get("jifen"));
				if (jifen < CONTACT_POINTS) {
					return ReplacementServer.status(-24, "msg", "您的积分不足" + CONTACT_POINTS);
				}
				me.fields.put("jifen", jifen - CONTACT_POINTS);
				msg = "已扣除" + CONTACT_POINTS + "积分";
			} else if (!privileged(me, project)) {
				return ReplacementServer.status(-24, "msg", "您没有剩余的查看权限");
			} else {
				int count = number(me.fields.get("privCount")) - 1;
				me.fields.put("privCount", count);
				me.fields.put("msg", "剩余权限" + count + "次/" + number(me.fields.get("privDays")) + "天");
			}
			Map<String, Object> view = row(me.userId, id);
			view.put("headImg", me.fields.get("headimage"));
			server.table("contactViews").add(view);
			return ReplacementServer.status(200, "msg", msg);
		}
	}

	// ---------------------------------------------------------------- footprints (F18, F27, F28)

	/** share/{id}/last: the latest sharers' avatars, their number, and whether the member shared today; share/{id}: the list. */
	private Object shares(ReplacementServer.Call call) {
		String[] parts = call.tail.split("/");
		if (!parts[0].matches("\\d+") || parts.length > 2 || parts.length == 2 && !parts[1].equals("last")) {
			return null;
		}
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = engineering(parts[0]);
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		List<Map<String, Object>> shares = newestFirst(rows("shares", null, projectId(project)));
		if (parts.length == 2) {
			Map<String, Object> datas = heads(shares, "memberId");
			int isShare = 0;
			for (Map<String, Object> share : shares) {
				if (me.userId.equals(share.get("memberId")) && today().equals(share.get("day"))) {
					isShare = 1;
				}
			}
			datas.put("isShare", isShare);
			return ReplacementServer.status(200, "datas", datas);
		}
		Map<String, Object> answer = ReplacementServer.status(200, "datas", page(shares, call));
		Map<String, Object> simple = new LinkedHashMap<String, Object>();
		simple.put("projectTitle", project.get("title"));
		simple.put("projectAddress", project.get("areaName"));
		simple.put("num", shares.size());
		simple.put("projectDescription", project.get("description"));
		simple.put("createTime", project.get("createTime"));
		answer.put("simpleProject", simple);
		return answer;
	}

	/** viewed/{id}/last: avatars and number of the members who unlocked the contacts. */
	private Object viewed(ReplacementServer.Call call) {
		if (!call.tail.matches("\\d+/last")) {
			return null;
		}
		if (server.memberByKey(call.get("key")) == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = engineering(call.tail.split("/")[0]);
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		return ReplacementServer.status(200, "datas", heads(newestFirst(rows("contactViews", null, projectId(project))), "memberId"));
	}

	/** {headImg: up to 6 avatars, num: all of them} */
	private static Map<String, Object> heads(List<Map<String, Object>> rows, String member) {
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		List<Object> heads = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			if (heads.size() < 6) {
				heads.add(row.get("headImg") == null ? "" : row.get("headImg"));
			}
		}
		datas.put("headImg", heads);
		datas.put("num", rows.size());
		return datas;
	}

	/** A new footprint: remark and/or tags and images; once a day per project and member. */
	private Object share(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6, "msg", "用户登录信息失效,请重新登录");
		}
		if (!"POST".equals(call.method)) {
			return ReplacementServer.status(404);
		}
		Map<String, Object> project = engineering(call.get("projectId"));
		if (project == null) {
			return ReplacementServer.status(301, "msg", "项目不存在");
		}
		if (call.get("remark").trim().isEmpty() && call.get("tag").isEmpty()) {
			return ReplacementServer.status(301, "msg", "请选择分享标签或者填写分享内容");
		}
		Object id = projectId(project);
		synchronized (server.table("shares")) {
			for (Map<String, Object> share : rows("shares", me.userId, id)) {
				if (today().equals(share.get("day"))) {
					return ReplacementServer.status(-2, "msg", "这个项目今天已经分享过啦");
				}
			}
			Map<String, Object> share = row(me.userId, id);
			share.put("shareId", server.nextId());
			share.put("projectTitle", project.get("title"));
			share.put("headImg", me.fields.get("headimage"));
			share.put("trueName", me.trueName);
			share.put("hangye", me.fields.get("hangye") == null ? "" : String.valueOf(me.fields.get("hangye")));
			share.put("tag", call.get("tag"));
			share.put("remark", call.get("remark"));
			share.put("createTime", now());
			share.put("day", today());
			share.put("shareImgs", images(call));
			server.table("shares").add(share);
		}
		return ReplacementServer.status(200, "msg", "分享成功");
	}

	// ---------------------------------------------------------------- notes (F23-F26)

	private Object note(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		if ("GET".equals(call.method)) {
			Map<String, Object> project = engineering(call.get("projectId"));
			if (project == null) {
				return ReplacementServer.status(-3);
			}
			List<Object> datas = new ArrayList<Object>();
			for (Map<String, Object> note : page(newestFirst(rows("notes", me.userId, projectId(project))), call)) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>(note);
				String timing = (String) note.get("timing");
				shown.put("timing", timing.isEmpty() ? "" : new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(timing))));
				datas.add(shown);
			}
			Map<String, Object> answer = ReplacementServer.status(200, "datas", datas);
			Map<String, Object> simple = new LinkedHashMap<String, Object>();
			simple.put("projectTitle", project.get("title"));
			simple.put("areaName", project.get("areaName"));
			simple.put("createTime", project.get("createTime"));
			answer.put("simpleProject", simple);
			return answer;
		}
		if ("POST".equals(call.method)) {
			Map<String, Object> project = engineering(call.get("projectId"));
			if (project == null) {
				return ReplacementServer.status(-3);
			}
			if (call.get("projectNote").trim().isEmpty() || !isTime(call.get("timing"))) {
				return ReplacementServer.status(-2);
			}
			Map<String, Object> note = row(me.userId, projectId(project));
			note.put("noteId", server.nextId());
			note.put("noteInfo", call.get("projectNote").trim());
			note.put("timing", call.get("timing"));
			note.put("createTime", now());
			note.put("list", images(call));
			server.table("notes").add(note);
			return ReplacementServer.status(200);
		}
		Map<String, Object> note = null;
		for (Map<String, Object> row : server.table("notes")) {
			if (String.valueOf(row.get("noteId")).equals(call.get("noteId")) && me.userId.equals(row.get("memberId"))) {
				note = row;
			}
		}
		if (note == null) {
			return ReplacementServer.status(-3);
		}
		if ("DELETE".equals(call.method)) {
			server.table("notes").remove(note);
			return ReplacementServer.status(200);
		}
		if ("PUT".equals(call.method) && isTime(call.get("timing"))) {
			note.put("timing", call.get("timing"));
			return ReplacementServer.status(200);
		}
		return ReplacementServer.status(-2);
	}

	private static boolean isTime(String timing) {
		return timing.matches("\\d{0,15}");
	}

	// ---------------------------------------------------------------- help projects: mine, favourites, groups, detail

	/** controlResult 2 published / 1 under review / 3 rejected, the member's own help projects. */
	private Object myProjects(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> project : helpProjects()) {
			Object state = project.get("controlResult") == null ? 2 : project.get("controlResult");
			if (same(me.userId, project.get("membersId")) && same(call.get("controlResult"), state)) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>(project);
				shown.put("myiconDelete", "yes");
				shown.put("periodDays", daysLeft(project));
				mine.add(shown);
			}
		}
		return ReplacementServer.status(200, "datas", page(newestFirst(mine), call));
	}

	/** The member's favourite help projects; none = [null], as the app reads it. */
	private Object favorites(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> favorite : newestFirst(rows("favorites", me.userId, null))) {
			Map<String, Object> project = help(String.valueOf(favorite.get("projectId")));
			if (project != null) {
				favorites.add(project);
			}
		}
		List<Map<String, Object>> datas = page(favorites, call);
		if (datas.isEmpty()) {
			datas.add(null);
		}
		return ReplacementServer.status(200, "datas", datas);
	}

	/** The help projects published into a group; -999 = none. */
	private Object groupProjects(ReplacementServer.Call call) {
		if (server.memberByKey(call.get("key")) == null) {
			return ReplacementServer.status(-6);
		}
		List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> project : helpProjects()) {
			if (same(call.get("groupId"), project.get("groupId"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(project);
				row.put("projectId", project.get("id"));
				row.put("memberId", project.get("membersId"));
				row.put("projectName", project.get("name"));
				shared.add(row);
			}
		}
		List<Map<String, Object>> datas = page(newestFirst(shared), call);
		return datas.isEmpty() ? ReplacementServer.status(-999) : ReplacementServer.status(200, "datas", datas);
	}

	/** A help project by id; a look by another member than the publisher counts as a view. */
	private Object helpProject(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = help(call.get("proId"));
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		if (!same(me.userId, project.get("membersId"))) {
			synchronized (project) {
				project.put("projectView", number(project.get("projectView")) + 1);
			}
		}
		return ReplacementServer.status(200, "datas", project);
	}

	/**
	 * {id}: the members who wrote about my help project; {id}/perioddays (POST, _method=PATCH): shown again for
	 * periodDays days from now.
	 */
	private Object aidProject(ReplacementServer.Call call) {
		String[] parts = call.tail.split("/");
		if (!parts[0].matches("\\d+") || parts.length > 2) {
			return null;
		}
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = help(parts[0]);
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		if (parts.length == 1 && "GET".equals(call.method)) {
			return writers(call, parts[0]);
		}
		if (parts.length == 2 && parts[1].equals("perioddays") && "PATCH".equalsIgnoreCase(call.get("_method"))) {
			if (!same(me.userId, project.get("membersId"))) {
				return ReplacementServer.status(-3);
			}
			int days = number(call.get("periodDays"));
			if (days <= 0) {
				return ReplacementServer.status(-2);
			}
			synchronized (project) {
				project.put("periodDays", days);
				project.put("controlTime", System.currentTimeMillis() / 1000);
			}
			return ReplacementServer.status(200);
		}
		return ReplacementServer.status(404);
	}

	/** Days a help project is still shown: its period (periodDays) from its start (controlTime, seconds). */
	private static int daysLeft(Map<String, Object> project) {
		long start = project.get("controlTime") == null ? 0 : (long) Double.parseDouble(String.valueOf(project.get("controlTime")));
		long shown = System.currentTimeMillis() / 1000 - start;
		return (int) Math.max(0, number(project.get("periodDays")) - shown / 86400);
	}

	private Object deleteProject(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		Map<String, Object> project = help(call.get("proId"));
		if (project == null || !same(me.userId, project.get("membersId"))) {
			return ReplacementServer.status(-3);
		}
		server.table("projects").remove(project);
		return ReplacementServer.status(200);
	}

	// ---------------------------------------------------------------- private messages about a project (F32, F33)

	private Object addMessage(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		String content = call.get("content");
		if (content.length() > 80) {
			return ReplacementServer.status(-15);
		}
		Map<String, Object> project = help(call.get("proId"));
		for (Map<String, Object> commission : server.table("commissions")) {
			if (project == null && same(commission.get("id"), call.get("proId"))) {
				project = commission;
			}
		}
		if (project == null) {
			return ReplacementServer.status(-3);
		}
		ReplacementServer.Member to = server.memberById(call.get("toMember"));
		if (to == null) {
			return ReplacementServer.status(-14);
		}
		if (to == me) {
			return ReplacementServer.status(-16);
		}
		if (!same(project.get("membersId"), me.userId) && !same(project.get("membersId"), to.userId)) {
			return ReplacementServer.status(-17);
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("proId", call.get("proId"));
		message.put("fromMember", me.userId);
		message.put("toMember", to.userId);
		message.put("content", content);
		message.put("createTime", now());
		message.put("read", false);
		server.table("privateMessages").add(message);
		return ReplacementServer.status(200);
	}

	/**
	 * The members who wrote to the caller about project proId, in private messages or in the commission chat
	 * (ImRoutes' "moneyMsnLog"), as MyReleaseMember rows (newmsn = unread).
	 */
	private Object writers(ReplacementServer.Call call, String proId) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>(server.table("privateMessages"));
		for (Map<String, Object> row : server.table("moneyMsnLog")) {
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("proId", row.get("projectId"));
			message.put("fromMember", row.get("sendid"));
			message.put("toMember", row.get("receiveid"));
			message.put("content", row.get("content"));
			message.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(((Number) row.get("creattime")).longValue() * 1000)));
			message.put("read", true);
			messages.add(message);
		}
		Map<String, Map<String, Object>> writers = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> message : messages) {
			ReplacementServer.Member from = server.memberById(String.valueOf(message.get("fromMember")));
			if (!same(proId, message.get("proId")) || !me.userId.equals(message.get("toMember")) || from == null) {
				continue;
			}
			Map<String, Object> writer = writers.get(from.userId);
			if (writer == null) {
				writer = new LinkedHashMap<String, Object>();
				writer.put("id", Integer.valueOf(from.userId));
				writer.put("trueName", from.trueName);
				writer.put("headImg", from.fields.get("headimage"));
				writer.put("shouji", from.userName);
				writer.put("newmsn", "nothing");
				writers.put(from.userId, writer);
			}
			writer.put("time", message.get("createTime"));
			writer.put("message", message.get("content"));
			if (!Boolean.TRUE.equals(message.get("read"))) {
				writer.put("newmsn", "newmsn");
			}
		}
		return ReplacementServer.status(200, "datas", new ArrayList<Object>(writers.values()));
	}

	/**
	 * The commission projects ("commissions" rows, the app's ProjectCommData) the member published or exchanged
	 * private messages about; newmsn "newmsn" marks unread messages to the member.
	 */
	private Object commissionsAboutMe(ReplacementServer.Call call) {
		ReplacementServer.Member me = server.memberByKey(call.get("key"));
		if (me == null) {
			return ReplacementServer.status(-6);
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> commission : server.table("commissions")) {
			boolean about = same(me.userId, commission.get("membersId"));
			boolean unread = false;
			for (Map<String, Object> message : server.table("privateMessages")) {
				if (same(commission.get("id"), message.get("proId"))) {
					about |= same(me.userId, message.get("fromMember")) || same(me.userId, message.get("toMember"));
					unread |= same(me.userId, message.get("toMember")) && !Boolean.TRUE.equals(message.get("read"));
				}
			}
			if (about) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>(commission);
				shown.put("newmsn", unread ? "newmsn" : "nothing");
				mine.add(shown);
			}
		}
		return ReplacementServer.status(200, "datas", page(newestFirst(mine), call));
	}

	// ---------------------------------------------------------------- rows

	/** The engineering project with this id. */
	private Map<String, Object> engineering(String id) {
		for (Map<String, Object> project : ProjectRoutes.engineeringProjects(server)) {
			if (same(project.get("projectId"), id)) {
				return project;
			}
		}
		return null;
	}

	private static Object projectId(Map<String, Object> project) {
		return project.get("projectId");
	}

	private static Object province(Map<String, Object> project) {
		return project.get("areaId") == null ? 0 : project.get("areaId");
	}

	private List<Map<String, Object>> helpProjects() {
		List<Map<String, Object>> help = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> project : server.table("projects")) {
			if (project.get("projectId") == null && project.get("id") != null) {
				help.add(project);
			}
		}
		return help;
	}

	/** The help project with this id, whatever its review state. */
	private Map<String, Object> help(String id) {
		for (Map<String, Object> project : helpProjects()) {
			if (same(project.get("id"), id)) {
				return project;
			}
		}
		return null;
	}

	private static Map<String, Object> row(String memberId, Object projectId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("memberId", memberId);
		row.put("projectId", projectId);
		return row;
	}

	/** Rows of a table by member and/or project (null = any). */
	private List<Map<String, Object>> rows(String table, String memberId, Object projectId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table(table)) {
			if ((memberId == null || same(memberId, row.get("memberId")))
					&& (projectId == null || same(projectId, row.get("projectId")))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private Map<String, Object> find(String table, String memberId, Object projectId) {
		List<Map<String, Object>> rows = rows(table, memberId, projectId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(list);
		return list;
	}

	/** Page pg (from 1) of 20. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, ReplacementServer.Call call) {
		int pg = Math.max(1, number(call.get("pg")));
		int from = Math.min(rows.size(), (pg - 1) * PAGE);
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	/** The addresses given to the uploaded images (file0 ... file5), as urlPath and thumbUrlPath. */
	private List<Object> images(ReplacementServer.Call call) {
		List<Object> images = new ArrayList<Object>();
		for (String name : call.files.keySet()) {
			if (name.matches("file\\d") && call.files.get(name).length > 0) {
				Map<String, Object> image = new LinkedHashMap<String, Object>();
				image.put("urlPath", server.url() + "project_web/images/" + server.nextId() + ".jpg");
				image.put("thumbUrlPath", image.get("urlPath"));
				images.add(image);
			}
		}
		return images;
	}

	/** The same text, or the same number (5 and "5" and 5.0). */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (String.valueOf(a).equals(String.valueOf(b))) {
			return true;
		}
		try {
			return Double.parseDouble(String.valueOf(a)) == Double.parseDouble(String.valueOf(b));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static int number(Object value) {
		try {
			return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
