// Part of the back-end replacement: IM: message tab, chat, group chat and management, notices.
package partyalliance.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The IM server that the IM SDK replacement (com.taldelor.api.TaldelorHub) calls under im/..., and the
 * app's message-area endpoints. Shared records this file writes:
 * <ul>
 * <li>server.table("imInbox"): what comes to a user, in order: {"seq": int, "to": userId, "kind": "message" (with
 * "message": the message JSON of the SDK replacement) | "join" | "leave" | "kick" | "dismiss" (with "groupId",
 * "user") | "friendAdd" | "friendRemove" (with "user") | "notify" (with "type", "text"), "fetched": boolean}.
 * push(...) adds one and wakes the waiting logins.</li>
 * <li>server.table("imClients"): the current login of each account, {"user": userId, "client": id}; an older
 * login of the account is told 600.</li>
 * <li>server.table("imUsers"): {"user": userId, "nickname"}; server.table("imMedia"): {"id", "data" (base64)}.</li>
 * <li>server.table("friendRequests"): friend requests (NewFriendsData) {"noticeId", "sendId" (long), "sendName",
 * "sendImg", "toId": userId, "groupId", "result" (0 waiting, 1 agreed, 2 refused), "isRead", "createTime"}; an
 * agreed one adds a ConnectionRoutes "friends" row.</li>
 * <li>server.table("groupNotices"): a member's group notices (GroupNotifyData) {"noticeId", "toId": userId, "type"
 * (1 answer to my join request, 3 group dismissed, 4 invitation by the owner or a manager, 7 invitation by a
 * member), "groupId", "groupName", "groupImg", "sendId", "sendName", "sendImg", "title", "result", "isRead",
 * "createTime"}. The owner's and managers' notices also list GroupRoutes' "joinRequests" as type 2.</li>
 * <li>server.table("dismissedGroups"): {"groupId", "name", "time"}; a dismissed group's rows leave "groups" and
 * "groupMembers". A group row may carry "announcement" and "announcementTime" (the owner's notice).</li>
 * <li>server.table("groupShares"): projects shared into a group {"groupId", "projectId", "memberId",
 * "createTime"}.</li>
 * <li>server.table("cardSwaps"): card-swap requests {"id", "sendId", "toId", "status" ("1" asked, "2" agreed),
 * "createTime"}; server.table("phoneSwaps"): phone swaps in chats {"from", "to", "state" (wait, success,
 * refuse)}.</li>
 * <li>server.table("moneyMsnLog"): commission chat messages (MoneyMemberMSNLog) {"id", "projectId", "sendid",
 * "receiveid", "content", "type", "creattime"}; "msnLog" (one-to-one texts), "chatLogs" (first project chats),
 * "praises" (friend ratings) and "feedback" keep what the app reports.</li>
 * </ul>
 * Groups and their members are GroupRoutes' rows ("groups", "groupMembers"); friendships are ConnectionRoutes'
 * "friends". Other areas tell the members' IM of group changes with groupEvent(...) and of notices with
 * imNotify(...).
 */
final class ImRoutes {

	/** How long a poll waits for something to come. */
	static final long POLL_WAIT = 20000;

	private ImRoutes() {
	}

	static void install(final ReplacementServer server) {
		imRoutes(server);
		chatRoutes(server);
		friendRoutes(server);
		groupRoutes(server);
		cardRoutes(server);
		commissionRoutes(server);
		feedbackRoutes(server);
	}

	private static String text(ReplacementServer.Member member, String field) {
		Object value = member.fields.get(field);
		return value == null ? "" : String.valueOf(value);
	}

	private static int vip(ReplacementServer.Member member) {
		return GroupRoutes.number(member.fields.get("vipLevel"), 1);
	}

	/** A member as the chat caches it (MemberForGroupDto). */
	static Map<String, Object> chatUser(ReplacementServer.Member member, int managerLevel) {
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("memberId", Long.parseLong(member.userId));
		datas.put("name", member.trueName);
		datas.put("phone", member.userName);
		datas.put("headImg", text(member, "headimage"));
		datas.put("vipLevel", vip(member));
		datas.put("managerLevel", managerLevel);
		return datas;
	}

	/** The swap of phone numbers between two members: its row, or null when none was asked. */
	private static Map<String, Object> swap(ReplacementServer server, String a, String b) {
		for (Map<String, Object> row : server.table("phoneSwaps")) {
			if (a.equals(row.get("from")) && b.equals(row.get("to")) || b.equals(row.get("from")) && a.equals(row.get("to"))) {
				return row;
			}
		}
		return null;
	}

	/** Adds an item to a user's inbox and wakes the logins that wait for it. */
	static void push(ReplacementServer server, String to, Map<String, Object> item) {
		List<Map<String, Object>> inbox = server.table("imInbox");
		synchronized (inbox) {
			item.put("seq", server.nextId());
			item.put("to", to);
			item.put("fetched", false);
			inbox.add(item);
			inbox.notifyAll();
		}
	}

	/** A group or friend event for a user: kind join/leave/kick/dismiss (groupId and user) or friendAdd/friendRemove. */
	static void event(ReplacementServer server, String to, String kind, Object groupId, String user) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("kind", kind);
		if (groupId != null) {
			item.put("groupId", GroupRoutes.number(groupId, 0));
		}
		item.put("user", user);
		push(server, to, item);
	}

	/** The same event for every member of the group (and the user named, if not a member). */
	static void groupEvent(ReplacementServer server, Object groupId, String kind, String user) {
		List<String> to = members(server, groupId);
		if (!to.contains(user)) {
			to.add(user);
		}
		for (String member : to) {
			event(server, member, kind, groupId, user);
		}
	}

	static List<String> members(ReplacementServer server, Object groupId) {
		List<String> list = new ArrayList<String>();
		for (Map<String, Object> member : server.table("groupMembers")) {
			if (GroupRoutes.same(member.get("groupId"), groupId)) {
				list.add(String.valueOf(member.get("memberId")));
			}
		}
		return list;
	}

	private static boolean current(ReplacementServer server, String user, String client) {
		for (Map<String, Object> row : server.table("imClients")) {
			if (user.equals(row.get("user"))) {
				return client.equals(row.get("client"));
			}
		}
		return false;
	}

	private static String nickname(ReplacementServer server, String user) {
		for (Map<String, Object> row : server.table("imUsers")) {
			if (user.equals(row.get("user"))) {
				return String.valueOf(row.get("nickname"));
			}
		}
		ReplacementServer.Member member = server.memberById(user);
		return member == null || member.trueName == null ? "" : member.trueName;
	}

	/** Takes the user's unfetched items in the seq range (after, upTo]; only messages when messagesOnly. */
	private static List<Map<String, Object>> take(ReplacementServer server, String user, long after, long upTo,
			boolean messagesOnly) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : server.table("imInbox")) {
			long seq = ((Number) item.get("seq")).longValue();
			if (user.equals(item.get("to")) && seq > after && seq <= upTo && !Boolean.TRUE.equals(item.get("fetched"))
					&& (!messagesOnly || "message".equals(item.get("kind")))) {
				item.put("fetched", true);
				items.add(item);
			}
		}
		return items;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void imRoutes(final ReplacementServer server) {
		// 登录：这个账号的新登录，旧登录在下次 poll 时得到 600
		server.route("im/login", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String user = call.get("user");
				if (server.memberById(user) == null) {
					return ReplacementServer.status(404);
				}
				List<Map<String, Object>> inbox = server.table("imInbox");
				synchronized (inbox) {
					Map<String, Object> row = null;
					for (Map<String, Object> r : server.table("imClients")) {
						if (user.equals(r.get("user"))) {
							row = r;
						}
					}
					if (row == null) {
						row = new LinkedHashMap<String, Object>();
						row.put("user", user);
						server.table("imClients").add(row);
					}
					row.put("client", call.get("client"));
					inbox.notifyAll();
				}
				Map<String, Object> answer = ReplacementServer.status(200, "nickname", nickname(server, user));
				answer.put("seq", server.nextId());
				return answer;
			}
		});
		server.route("im/logout", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				List<Map<String, Object>> inbox = server.table("imInbox");
				synchronized (inbox) {
					for (Map<String, Object> row : server.table("imClients")) {
						if (call.get("user").equals(row.get("user")) && call.get("client").equals(row.get("client"))) {
							server.table("imClients").remove(row);
						}
					}
					inbox.notifyAll();
				}
				return ReplacementServer.status(200);
			}
		});
		// 等待新到的消息与事件（seq 大于 after）；账号已在别处登录时 600
		server.route("im/poll", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String user = call.get("user");
				long after = number(call.get("after"));
				List<Map<String, Object>> inbox = server.table("imInbox");
				long end = System.currentTimeMillis() + POLL_WAIT;
				synchronized (inbox) {
					while (true) {
						if (!current(server, user, call.get("client"))) {
							return ReplacementServer.status(600);
						}
						List<Map<String, Object>> items = take(server, user, after, Long.MAX_VALUE, false);
						long left = end - System.currentTimeMillis();
						if (!items.isEmpty() || left <= 0) {
							for (Map<String, Object> item : items) {
								after = Math.max(after, ((Number) item.get("seq")).longValue());
							}
							Map<String, Object> answer = ReplacementServer.status(200, "items", items);
							answer.put("seq", after);
							return answer;
						}
						try {
							inbox.wait(left);
						} catch (InterruptedException e) {
							return ReplacementServer.status(500);
						}
					}
				}
			}
		});
		// 离线消息：登录前到达、还没取过的
		server.route("im/offline", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String user = call.get("user");
				if (!current(server, user, call.get("client"))) {
					return ReplacementServer.status(600);
				}
				synchronized (server.table("imInbox")) {
					return ReplacementServer.status(200, "items", take(server, user, 0, number(call.get("upTo")), true));
				}
			}
		});
		// 发消息：给对方，或给群里除自己外的每个成员；不是群成员（群已解散）时 403
		server.route("im/send", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String user = call.get("user");
				if (!current(server, user, call.get("client"))) {
					return ReplacementServer.status(600);
				}
				JsonObject message = JsonParser.parseString(call.get("message")).getAsJsonObject();
				List<String> to = new ArrayList<String>();
				String target = message.get("to").getAsString();
				if (message.get("group").getAsBoolean()) {
					to = members(server, target);
					if (!to.remove(user)) {
						return ReplacementServer.status(403);
					}
				} else if (server.memberById(target) != null) {
					to.add(target);
				} else {
					return ReplacementServer.status(404);
				}
				message.addProperty("from", user);
				for (String member : to) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("kind", "message");
					item.put("message", message);
					push(server, member, item);
				}
				return ReplacementServer.status(200);
			}
		});
		server.route("im/media", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", String.valueOf(server.nextId()));
				row.put("data", call.get("data"));
				server.table("imMedia").add(row);
				return ReplacementServer.status(200, "id", row.get("id"));
			}
		});
		server.route("im/media/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				for (Map<String, Object> row : server.table("imMedia")) {
					if (call.tail.equals(row.get("id"))) {
						return ReplacementServer.status(200, "data", row.get("data"));
					}
				}
				return ReplacementServer.status(404);
			}
		});
		server.route("im/user", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				if (server.memberById(call.get("user")) == null) {
					return ReplacementServer.status(404);
				}
				return ReplacementServer.status(200, "nickname", nickname(server, call.get("user")));
			}
		});
		server.route("im/nickname", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String user = call.get("user");
				for (Map<String, Object> row : server.table("imUsers")) {
					if (user.equals(row.get("user"))) {
						row.put("nickname", call.get("nickname"));
						return ReplacementServer.status(200);
					}
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("user", user);
				row.put("nickname", call.get("nickname"));
				server.table("imUsers").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 登录时同步：我所在的群（名称、群主）
		server.route("im/groups", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> group : server.table("groups")) {
					if (GroupRoutes.level(server, group.get("groupId"), call.get("user")) >= 0) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("groupId", group.get("groupId"));
						row.put("name", group.get("name"));
						row.put("owner", String.valueOf(group.get("ownerId")));
						groups.add(row);
					}
				}
				return ReplacementServer.status(200, "groups", groups);
			}
		});
		// 群资料：名称、群主、成员；没有这个群（已解散）时 403
		server.route("im/group", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				Map<String, Object> group = GroupRoutes.group(server, call.get("groupId"));
				if (group == null) {
					return ReplacementServer.status(403);
				}
				Map<String, Object> answer = ReplacementServer.status(200, "name", group.get("name"));
				answer.put("owner", String.valueOf(group.get("ownerId")));
				answer.put("members", members(server, group.get("groupId")));
				return answer;
			}
		});
	}

	private static void chatRoutes(final ReplacementServer server) {
		// 聊天对象的资料（昵称、手机、头像、VIP）
		server.route("member/singlemsn.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				ReplacementServer.Member member = server.memberById(call.get("memberId"));
				if (member == null) {
					return ReplacementServer.status(-3);
				}
				return ReplacementServer.status(200, "datas", chatUser(member, 0));
			}
		});
		// 群的名称、头像、等级
		server.route("groups/simple/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				Map<String, Object> group = GroupRoutes.group(server, call.tail);
				if (group == null) {
					return ReplacementServer.status(-999);
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "groupId", "name", "headImg", "level" }) {
					datas.put(field, group.get(field));
				}
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 聊天页：是否好友、电话交换状态
		server.route("qlm_lm/friendrelation/getfriend.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				ReplacementServer.Member friend = server.memberById(call.get("friendId"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (friend == null) {
					return ReplacementServer.status(-3);
				}
				Map<String, Object> swap = swap(server, me.userId, friend.userId);
				boolean swapped = swap != null && "success".equals(swap.get("state"));
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("isFriend", ConnectionRoutes.areFriends(server, me.userId, friend.userId) ? 1 : 0);
				datas.put("isSwapTel", swapped ? 1 : 0);
				datas.put("friendPhone", swapped ? friend.userName : "");
				datas.put("type", 0);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 单聊文字的记录（应用不读回答）
		server.route("qlm_lm/msn_log/add_msn.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("sendId", me.userId);
				row.put("toMemberID", call.get("toMemberID"));
				row.put("content", call.get("content"));
				row.put("createTime", System.currentTimeMillis() / 1000);
				server.table("msnLog").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 项目聊天的第一次发言：记下谁就哪个项目找过发布人（250：已记过）
		server.route("qlm_lm/chatRequest/insert_chat_log.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				for (Map<String, Object> row : server.table("chatLogs")) {
					if (me.userId.equals(row.get("memberId")) && call.get("proId").equals(row.get("proId"))) {
						return ReplacementServer.status(250);
					}
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("memberId", me.userId);
				row.put("proId", call.get("proId"));
				row.put("createTime", System.currentTimeMillis() / 1000);
				server.table("chatLogs").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 交换电话：find 查询，wait 请求，success 同意（或查看），refuse 拒绝；type 为此后的状态
		server.route("qlm_lm/swaptelephone/swap_mobile.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				ReplacementServer.Member peer = server.memberById(call.get("toMemberId"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (peer == null) {
					return ReplacementServer.status(-3);
				}
				Map<String, Object> swap = swap(server, me.userId, peer.userId);
				String type = call.get("type");
				if ("wait".equals(type) && (swap == null || !"success".equals(swap.get("state")))) {
					if (swap == null) {
						swap = new LinkedHashMap<String, Object>();
						server.table("phoneSwaps").add(swap);
					}
					swap.put("from", me.userId);
					swap.put("to", peer.userId);
					swap.put("state", "wait");
				} else if (("success".equals(type) || "refuse".equals(type)) && swap != null
						&& me.userId.equals(swap.get("to")) && "wait".equals(swap.get("state"))) {
					swap.put("state", type);
				}
				String state = swap == null ? "nothing" : String.valueOf(swap.get("state"));
				if ("wait".equals(state) && me.userId.equals(swap.get("to"))) {
					// 对方的请求等我回答：我这边还可以交换
					state = "nothing";
				}
				Map<String, Object> answer = ReplacementServer.status(200, "type", state);
				answer.put("mobile", "success".equals(state) ? peer.userName : "");
				return answer;
			}
		});
		// 消息首页：项目助手、换名片、联盟通知的未读
		server.route("qlm_lm/message/all_message.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> answer = ReplacementServer.status(200, "projectAboveMe", 0);
				boolean swaps = false;
				for (Map<String, Object> row : server.table("cardSwaps")) {
					swaps |= me.userId.equals(row.get("toId")) && "1".equals(row.get("status"));
				}
				answer.put("swapInfoIsHaveNotRead", swaps);
				answer.put("lmMsgIsHaveNotRead", false);
				return answer;
			}
		});
		// 对好友的评价：GET 读是否评价过，POST 评价
		server.route("member_web/member/friend/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				String[] path = call.tail.split("/");
				if (path.length == 2 && "commentary".equals(path[1])) {
					Map<String, Object> row = null;
					for (Map<String, Object> r : server.table("praises")) {
						if (me.userId.equals(r.get("memberId")) && path[0].equals(r.get("friendId"))) {
							row = r;
						}
					}
					if ("POST".equals(call.method)) {
						if (row == null) {
							row = new LinkedHashMap<String, Object>();
							row.put("memberId", me.userId);
							row.put("friendId", path[0]);
							server.table("praises").add(row);
						}
						row.put("isPraise", GroupRoutes.number(call.get("isPraise"), 1));
						return ReplacementServer.status(200);
					}
					Map<String, Object> datas = new LinkedHashMap<String, Object>();
					datas.put("isPraise", row == null ? 0 : row.get("isPraise"));
					return ReplacementServer.status(200, "datas", datas);
				}
				if (path.length == 1 && "DELETE".equalsIgnoreCase(call.get("_method"))) {
					// 删除好友：双方的好友列表都去掉，双方的 IM 都被告知
					boolean removed = false;
					for (Map<String, Object> row : server.table("friends")) {
						if (me.userId.equals(row.get("memberId")) && path[0].equals(row.get("friendId"))
								|| path[0].equals(row.get("memberId")) && me.userId.equals(row.get("friendId"))) {
							server.table("friends").remove(row);
							removed = true;
						}
					}
					if (!removed) {
						return ReplacementServer.status(-999);
					}
					event(server, me.userId, "friendRemove", null, path[0]);
					event(server, path[0], "friendRemove", null, me.userId);
					return ReplacementServer.status(200);
				}
				return null;
			}
		});
	}

	/** A member's profile as the profile page reads it (ConnectionData). */
	private static Map<String, Object> profile(ReplacementServer server, ReplacementServer.Member member,
			ReplacementServer.Member me) {
		boolean friend = ConnectionRoutes.areFriends(server, me.userId, member.userId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("memberId", member.userId);
		row.put("memberName", member.trueName == null ? "" : member.trueName);
		row.put("memberCompany", text(member, "gongsi"));
		row.put("memberOffice", text(member, "zhiwei"));
		String industry = text(member, "hangyeOther");
		for (int i = 0; industry.length() == 0 && i < com.welrovik.tools.StaticUtil.PROJECT_CODE.length; i++) {
			if (String.valueOf(com.welrovik.tools.StaticUtil.PROJECT_CODE[i]).equals(text(member, "hangye"))) {
				industry = com.welrovik.tools.StaticUtil.PROJECT_ITEM[i];
			}
		}
		row.put("memberIndustryStr", industry);
		row.put("areaId", "-1");
		row.put("vipLevel", vip(member));
		row.put("headImage", text(member, "headimage"));
		row.put("phone", friend ? member.userName : "");
		row.put("isFriend", friend);
		return row;
	}

	/** The friend requests addressed to the member, the newest first. */
	private static List<Map<String, Object>> requestsTo(ReplacementServer server, String userId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("friendRequests")) {
			if (userId.equals(row.get("toId"))) {
				rows.add(0, row);
			}
		}
		return rows;
	}

	/** The newest notice of a list as the message tab's notice row reads it (title, isRead, createTime). */
	static Object last(Map<String, Object> notice, String title) {
		if (notice == null) {
			return ReplacementServer.status(200);
		}
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("title", title);
		datas.put("isRead", notice.get("isRead"));
		datas.put("createTime", notice.get("createTime"));
		return ReplacementServer.status(200, "datas", datas);
	}

	private static void friendRoutes(final ReplacementServer server) {
		// 会员资料页：资料与发布的项目数
		server.route("member/membersinfo.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				ReplacementServer.Member member = server.memberById(call.get("memberId"));
				if (member == null) {
					return ReplacementServer.status(-3);
				}
				int count = 0;
				for (Map<String, Object> project : server.table("projects")) {
					if (GroupRoutes.same(project.get("membersId"), member.userId)) {
						count++;
					}
				}
				Map<String, Object> answer = ReplacementServer.status(200, "member", profile(server, member, me));
				answer.put("count", count);
				return answer;
			}
		});
		// 加好友（在群里看到的人）：对方在"新朋友"里同意
		server.route("members/friend/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				ReplacementServer.Member to = server.memberById(call.tail);
				if (to == null || to == me) {
					return ReplacementServer.status(-999, "msg", "该用户不存在");
				}
				if (ConnectionRoutes.areFriends(server, me.userId, to.userId)) {
					return ReplacementServer.status(-999, "msg", "你们已经是好友了");
				}
				Map<String, Object> request = null;
				for (Map<String, Object> row : requestsTo(server, to.userId)) {
					if (GroupRoutes.same(row.get("sendId"), me.userId) && GroupRoutes.number(row.get("result"), 0) == 0) {
						request = row;
					}
				}
				if (request == null) {
					request = new LinkedHashMap<String, Object>();
					request.put("noticeId", server.nextId());
					request.put("sendId", Long.parseLong(me.userId));
					request.put("sendName", me.trueName == null ? "" : me.trueName);
					request.put("sendImg", text(me, "headimage"));
					request.put("toId", to.userId);
					request.put("result", 0);
					server.table("friendRequests").add(request);
				}
				request.put("groupId", call.get("groupId"));
				request.put("isRead", 0);
				request.put("createTime", System.currentTimeMillis() / 1000);
				return ReplacementServer.status(200);
			}
		});
		// 新朋友：列表（看过即已读）、最新一条（"/group/singlenotice/last" 带着应用多写的斜杠）、同意（PATCH result=1）或拒绝
		ReplacementServer.Route notices = new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> requests = requestsTo(server, me.userId);
				if (call.path.endsWith("last")) {
					Map<String, Object> newest = requests.isEmpty() ? null : requests.get(0);
					return last(newest, newest == null ? "" : newest.get("sendName") + "请求添加您为好友");
				}
				if (call.tail.length() == 0) {
					int pg = Math.max(1, GroupRoutes.number(call.get("pg"), 1));
					List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
					for (int i = (pg - 1) * 20; i < requests.size() && i < pg * 20; i++) {
						requests.get(i).put("isRead", 1);
						page.add(requests.get(i));
					}
					return ReplacementServer.status(200, "datas", page);
				}
				for (Map<String, Object> request : requests) {
					if (call.tail.equals(String.valueOf(request.get("noticeId")))) {
						int result = GroupRoutes.number(call.get("result"), 0);
						if (result != 1 && result != 2) {
							return ReplacementServer.status(-999);
						}
						request.put("result", result);
						String from = String.valueOf(request.get("sendId"));
						if (result == 1 && !ConnectionRoutes.areFriends(server, me.userId, from)) {
							Map<String, Object> friends = new LinkedHashMap<String, Object>();
							friends.put("memberId", from);
							friends.put("friendId", me.userId);
							server.table("friends").add(friends);
							event(server, from, "friendAdd", null, me.userId);
							event(server, me.userId, "friendAdd", null, from);
						}
						return ReplacementServer.status(200);
					}
				}
				return ReplacementServer.status(-999);
			}
		};
		server.route("group/singlenotice/*", notices);
		server.route("/group/singlenotice/last", notices);
	}

	/** A notice the member's IM shows (onReceiveNotify): type GroupInvite, JoinGroupRequest or JoinGroupReply. */
	static void imNotify(ReplacementServer server, String to, String type, String text) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("kind", "notify");
		item.put("type", type);
		item.put("text", text);
		push(server, to, item);
	}

	private static Map<String, String> areaNames;

	/** Names of the app's area catalogue (res/xml/area.xml, read from the project's root), by id. */
	private static synchronized String areaName(Object id) {
		if (areaNames == null) {
			areaNames = new LinkedHashMap<String, String>();
			try {
				String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/xml/area.xml")),
						"UTF-8");
				java.util.regex.Matcher city = java.util.regex.Pattern
						.compile("<id>(\\d+)</id>\\s*<name>([^<]*)</name>").matcher(xml);
				while (city.find()) {
					areaNames.put(city.group(1), city.group(2));
				}
			} catch (java.io.IOException e) {
				// started elsewhere: the ids stand for themselves
			}
		}
		String key = String.valueOf(GroupRoutes.number(id, -1));
		return areaNames.containsKey(key) ? areaNames.get(key) : key;
	}

	private static Map<String, Object> dismissed(ReplacementServer server, Object groupId) {
		for (Map<String, Object> row : server.table("dismissedGroups")) {
			if (GroupRoutes.same(row.get("groupId"), groupId)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> memberRow(ReplacementServer server, Object groupId, String userId) {
		for (Map<String, Object> row : server.table("groupMembers")) {
			if (GroupRoutes.same(row.get("groupId"), groupId) && userId.equals(String.valueOf(row.get("memberId")))) {
				return row;
			}
		}
		return null;
	}

	/** Adds the member to the group (601 when full); every member's IM hears of it. */
	private static int join(ReplacementServer server, Map<String, Object> group, String userId) {
		if (memberRow(server, group.get("groupId"), userId) != null) {
			return 200;
		}
		if (GroupRoutes.count(server, group.get("groupId")) >= GroupRoutes.number(group.get("num"), 50)) {
			return GroupRoutes.GROUP_OVERNUM;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("groupId", group.get("groupId"));
		row.put("memberId", userId);
		row.put("managerLevel", 0);
		row.put("joinTime", System.currentTimeMillis() / 1000);
		server.table("groupMembers").add(row);
		groupEvent(server, group.get("groupId"), "join", userId);
		return 200;
	}

	/** A group notice for one member (GroupNotifyData). */
	private static Map<String, Object> groupNotice(ReplacementServer server, String to, int type, Map<String, Object> group,
			ReplacementServer.Member sender, String title, int result) {
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("noticeId", server.nextId());
		notice.put("toId", to);
		notice.put("type", type);
		notice.put("groupId", group.get("groupId"));
		notice.put("groupName", group.get("name"));
		notice.put("groupImg", group.get("headImg"));
		notice.put("sendId", sender == null ? 0 : Long.parseLong(sender.userId));
		notice.put("sendName", sender == null ? "" : sender.trueName);
		notice.put("sendImg", sender == null ? "" : text(sender, "headimage"));
		notice.put("title", title);
		notice.put("result", result);
		notice.put("isRead", 0);
		notice.put("createTime", System.currentTimeMillis() / 1000);
		server.table("groupNotices").add(notice);
		return notice;
	}

	/** The member's group notices, the newest first: their own, and the join requests of the groups they run. */
	private static List<Map<String, Object>> groupNotices(ReplacementServer server, String userId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.table("groupNotices")) {
			if (userId.equals(row.get("toId"))) {
				rows.add(row);
			}
		}
		for (Map<String, Object> request : server.table("joinRequests")) {
			int level = GroupRoutes.level(server, request.get("groupId"), userId);
			if (level == 1 || level == 2) {
				request.put("type", 2);
				request.put("title", request.get("sendName") + "申请加入【" + request.get("groupName") + "】");
				rows.add(request);
			}
		}
		java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return GroupRoutes.number(b.get("noticeId"), 0) - GroupRoutes.number(a.get("noticeId"), 0);
			}
		});
		return rows;
	}

	/** Every value of a repeated form field (receiveId=1&receiveId=2). */
	private static List<String> values(ReplacementServer.Call call, String name) {
		List<String> values = new ArrayList<String>();
		for (String pair : (call.body + "&" + call.query).split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0 && name.equals(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
					values.add(java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	private static void groupRoutes(final ReplacementServer server) {
		// 群资料：我的 managerLevel（-1 不是成员）、成员（群主在前）；已解散 602
		server.route("groups/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				if (call.tail.contains("/")) {
					return null;
				}
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (dismissed(server, call.tail) != null) {
					return ReplacementServer.status(602, "msg", "该群已被群主解散");
				}
				Map<String, Object> group = GroupRoutes.group(server, call.tail);
				if (group == null) {
					return ReplacementServer.status(-999);
				}
				List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : server.table("groupMembers")) {
					ReplacementServer.Member member = server.memberById(String.valueOf(row.get("memberId")));
					if (GroupRoutes.same(row.get("groupId"), group.get("groupId")) && member != null) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("memberId", Long.parseLong(member.userId));
						item.put("name", member.trueName);
						item.put("headImg", text(member, "headimage"));
						members.add(GroupRoutes.number(row.get("managerLevel"), 0) == 1 ? 0 : members.size(), item);
					}
				}
				StringBuilder area = new StringBuilder();
				if (group.get("area") instanceof List) {
					for (Object id : (List<?>) group.get("area")) {
						area.append(area.length() == 0 ? "" : " ").append(areaName(id));
					}
				}
				int level = GroupRoutes.number(group.get("level"), 1);
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				for (String field : new String[] { "groupId", "name", "info", "headImg", "num", "createTime" }) {
					datas.put(field, group.get(field));
				}
				datas.put("notice", group.containsKey("announcement") ? group.get("announcement") : group.get("notice"));
				datas.put("area", area.toString());
				datas.put("level", level);
				datas.put("levelName", level == 3 ? "金冠群" : level == 2 ? "银冠群" : "普通群");
				datas.put("managerLevel", GroupRoutes.level(server, group.get("groupId"), me.userId));
				datas.put("currNum", members.size());
				datas.put("members", members);
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 解散群（群主，DELETE group/{id}）、退出群（DELETE group/{id}/member/{我}）、群成员资料（GET group/{id}/member/{id}）、
		// 群公告（PATCH group/{id}/announcement）；踢人与管理员是 ConnectionRoutes 的
		server.route("group/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				String[] path = call.tail.split("/");
				boolean delete = "DELETE".equalsIgnoreCase(call.get("_method"));
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				Map<String, Object> group = GroupRoutes.group(server, path[0]);
				if (path.length == 1 && delete) {
					if (me == null) {
						return ReplacementServer.status(-6);
					}
					if (group == null || GroupRoutes.level(server, path[0], me.userId) != 1) {
						return ReplacementServer.status(-999, "msg", "只有群主可以解散群");
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("groupId", group.get("groupId"));
					row.put("name", group.get("name"));
					row.put("time", System.currentTimeMillis() / 1000);
					server.table("dismissedGroups").add(row);
					List<String> members = members(server, group.get("groupId"));
					for (String member : members) {
						event(server, member, "dismiss", group.get("groupId"), me.userId);
						if (!member.equals(me.userId)) {
							groupNotice(server, member, 3, group, me, "群【" + group.get("name") + "】已被群主解散", 0);
						}
					}
					for (Map<String, Object> member : server.table("groupMembers")) {
						if (GroupRoutes.same(member.get("groupId"), group.get("groupId"))) {
							server.table("groupMembers").remove(member);
						}
					}
					server.table("groups").remove(group);
					return ReplacementServer.status(200);
				}
				if (path.length == 3 && "member".equals(path[1])) {
					if (me == null) {
						return ReplacementServer.status(-6);
					}
					if (delete && me.userId.equals(path[2])) {
						int level = group == null ? -1 : GroupRoutes.level(server, path[0], me.userId);
						if (level == 1) {
							return ReplacementServer.status(405, "msg", "群主不能退出群，可以解散群");
						}
						if (level < 0) {
							return ReplacementServer.status(-999, "msg", "您不在这个群里");
						}
						groupEvent(server, group.get("groupId"), "leave", me.userId);
						server.table("groupMembers").remove(memberRow(server, group.get("groupId"), me.userId));
						return ReplacementServer.status(200);
					}
					ReplacementServer.Member member = server.memberById(path[2]);
					if (!delete && group != null && member != null) {
						return ReplacementServer.status(200, "datas",
								chatUser(member, GroupRoutes.level(server, path[0], member.userId)));
					}
					return null;
				}
				if (path.length == 2 && "announcement".equals(path[1])) {
					if (me == null) {
						return ReplacementServer.status(-6);
					}
					int level = group == null ? -1 : GroupRoutes.level(server, path[0], me.userId);
					if (level != 1 && level != 2) {
						return ReplacementServer.status(-999, "msg", "只有群主和管理员可以修改公告");
					}
					group.put("announcement", call.get("notice"));
					group.put("announcementTime", System.currentTimeMillis() / 1000);
					return ReplacementServer.status(200);
				}
				return null;
			}
		});
		// 邀请好友入群：群主、管理员邀请的同意即入群（通知类型 4），成员邀请的同意后由群主审核（类型 7）
		server.route("group/invit", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> group = GroupRoutes.group(server, call.get("groupId"));
				int level = group == null ? -1 : GroupRoutes.level(server, group.get("groupId"), me.userId);
				if (level < 0) {
					return ReplacementServer.status(-999, "msg", "您不在这个群里");
				}
				List<String> receivers = values(call, "receiveId");
				if (GroupRoutes.count(server, group.get("groupId")) + receivers.size() > GroupRoutes.number(group.get("num"), 50)) {
					return ReplacementServer.status(GroupRoutes.GROUP_OVERNUM, "msg", "群人数已满，不能再邀请了");
				}
				for (String to : receivers) {
					if (server.memberById(to) == null || memberRow(server, group.get("groupId"), to) != null) {
						continue;
					}
					String title = me.trueName + "邀请您加入群【" + group.get("name") + "】";
					groupNotice(server, to, level == 1 || level == 2 ? 4 : 7, group, me, title, 0);
					imNotify(server, to, "GroupInvite", title);
				}
				return ReplacementServer.status(200);
			}
		});
		// 群通知：列表（看过即已读）、最新一条、回复（PATCH result 1 同意 / 2 拒绝）
		server.route("group/notice", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> rows = groupNotices(server, me.userId);
				int pg = Math.max(1, GroupRoutes.number(call.get("pg"), 1));
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (int i = (pg - 1) * 20; i < rows.size() && i < pg * 20; i++) {
					rows.get(i).put("isRead", 1);
					page.add(rows.get(i));
				}
				return ReplacementServer.status(200, "datas", page);
			}
		});
		server.route("group/notice/*", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				List<Map<String, Object>> rows = groupNotices(server, me.userId);
				if ("last".equals(call.tail)) {
					return last(rows.isEmpty() ? null : rows.get(0), rows.isEmpty() ? "" : String.valueOf(rows.get(0).get("title")));
				}
				int result = GroupRoutes.number(call.get("result"), 0);
				for (Map<String, Object> notice : rows) {
					if (!call.tail.equals(String.valueOf(notice.get("noticeId")))) {
						continue;
					}
					Map<String, Object> group = GroupRoutes.group(server, notice.get("groupId"));
					int type = GroupRoutes.number(notice.get("type"), 0);
					if (result != 1 && result != 2 || group == null && result == 1) {
						return ReplacementServer.status(-999, "msg", "该群已不存在");
					}
					String sender = String.valueOf(notice.get("sendId"));
					if (result == 1 && type == 2) {
						int joined = join(server, group, sender);
						if (joined != 200) {
							return ReplacementServer.status(joined);
						}
						groupNotice(server, sender, 1, group, me, "您已加入群【" + group.get("name") + "】", 1);
						imNotify(server, sender, "JoinGroupReply", "您已加入群【" + group.get("name") + "】");
					} else if (result == 2 && type == 2) {
						groupNotice(server, sender, 1, group, me, "群主拒绝了您加入【" + notice.get("groupName") + "】的申请", 2);
					} else if (result == 1 && type == 4) {
						int joined = join(server, group, me.userId);
						if (joined != 200) {
							return ReplacementServer.status(joined);
						}
					} else if (result == 1 && type == 7) {
						// 成员邀请的：交给群主审核
						Map<String, Object> request = new LinkedHashMap<String, Object>();
						request.put("noticeId", server.nextId());
						request.put("groupId", group.get("groupId"));
						request.put("groupName", group.get("name"));
						request.put("groupImg", group.get("headImg"));
						request.put("sendId", me.userId);
						request.put("sendName", me.trueName == null ? "" : me.trueName);
						request.put("sendImg", text(me, "headimage"));
						request.put("reason", notice.get("sendName") + "邀请");
						request.put("result", 0);
						request.put("isRead", 0);
						request.put("createTime", System.currentTimeMillis() / 1000);
						server.table("joinRequests").add(request);
						imNotify(server, String.valueOf(group.get("ownerId")), "JoinGroupRequest",
								me.trueName + "申请加入【" + group.get("name") + "】");
					}
					notice.put("result", result);
					return ReplacementServer.status(200);
				}
				return ReplacementServer.status(-999, "msg", "通知不存在");
			}
		});
		// 群聊上方：群公告，没有公告时群里最新分享的项目
		server.route("qlm_lm/projectinfo/group_member_newest_projects.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> group = GroupRoutes.group(server, call.get("groupId"));
				if (group == null) {
					return ReplacementServer.status(101);
				}
				java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
				Map<String, Object> announcement = new LinkedHashMap<String, Object>();
				if (group.get("announcement") != null && String.valueOf(group.get("announcement")).length() > 0) {
					announcement.put("title", group.get("announcement"));
					announcement.put("time", day.format(new java.util.Date(
							GroupRoutes.number(group.get("announcementTime"), 0) * 1000L)));
				}
				Map<String, Object> newest = null;
				long newestTime = -1;
				for (Map<String, Object> share : server.table("groupShares")) {
					if (GroupRoutes.same(share.get("groupId"), group.get("groupId"))
							&& ((Number) share.get("createTime")).longValue() >= newestTime) {
						newest = share;
						newestTime = ((Number) share.get("createTime")).longValue();
					}
				}
				for (Map<String, Object> project : server.table("projects")) {
					if (GroupRoutes.same(project.get("groupId"), group.get("groupId")) && project.get("controlTime") instanceof Number
							&& ((Number) project.get("controlTime")).longValue() >= newestTime) {
						Map<String, Object> share = new LinkedHashMap<String, Object>();
						share.put("projectId", project.get("id"));
						share.put("memberId", project.get("membersId"));
						newest = share;
						newestTime = ((Number) project.get("controlTime")).longValue();
					}
				}
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				if (newest != null) {
					for (Map<String, Object> project : server.table("projects")) {
						if (GroupRoutes.same(project.get("id"), newest.get("projectId"))) {
							datas.put("projectId", project.get("id"));
							datas.put("projectName", project.get("name"));
							datas.put("memberId", newest.get("memberId"));
							ReplacementServer.Member member = server.memberById(String.valueOf(newest.get("memberId")));
							datas.put("memberName", member == null ? "" : member.trueName);
							datas.put("groupId", group.get("groupId"));
							datas.put("groupName", group.get("name"));
							datas.put("controlTime", day.format(new java.util.Date(newestTime * 1000L)));
						}
					}
				}
				Map<String, Object> answer = ReplacementServer.status(200, "announcement", announcement);
				answer.put("datas", datas);
				return answer;
			}
		});
		// 把项目分享到群：记下来，群聊里随后发出分享消息
		server.route("qlm_lm/projectinfo/save_group_projects_share_record.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (GroupRoutes.level(server, call.get("groupId"), me.userId) < 0) {
					return ReplacementServer.status(-999);
				}
				Map<String, Object> share = new LinkedHashMap<String, Object>();
				share.put("groupId", GroupRoutes.number(call.get("groupId"), 0));
				share.put("projectId", call.get("projectId"));
				share.put("memberId", me.userId);
				share.put("createTime", System.currentTimeMillis() / 1000);
				server.table("groupShares").add(share);
				return ReplacementServer.status(200);
			}
		});
	}

	/** A member on a card-swap request (MemberData). */
	private static Map<String, Object> card(ReplacementServer.Member member) {
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("id", member.userId);
		card.put("trueName", member.trueName);
		card.put("area", "-1");
		card.put("hangye", text(member, "hangye").length() == 0 ? "0" : text(member, "hangye"));
		card.put("gsmc", text(member, "gongsi"));
		card.put("zhiwei", text(member, "zhiwei"));
		card.put("headImg", text(member, "headimage"));
		return card;
	}

	private static Map<String, Object> cardSwap(ReplacementServer server, String from, String to) {
		for (Map<String, Object> row : server.table("cardSwaps")) {
			if (from.equals(row.get("sendId")) && to.equals(row.get("toId"))) {
				return row;
			}
		}
		return null;
	}

	private static void cardRoutes(final ReplacementServer server) {
		// 请求交换名片：-33 已是好友，-31 已发过、等对方处理，-32 对方已向我请求
		server.route("qlm_lm/friend/swap_member.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				ReplacementServer.Member to = server.memberById(call.get("toMemberId"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (to == null || to == me) {
					return ReplacementServer.status(101);
				}
				if (ConnectionRoutes.areFriends(server, me.userId, to.userId)) {
					return ReplacementServer.status(-33);
				}
				if (cardSwap(server, me.userId, to.userId) != null) {
					return ReplacementServer.status(-31);
				}
				if (cardSwap(server, to.userId, me.userId) != null) {
					return ReplacementServer.status(-32);
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", server.nextId());
				row.put("sendId", me.userId);
				row.put("toId", to.userId);
				row.put("status", "1");
				row.put("createTime", System.currentTimeMillis() / 1000);
				server.table("cardSwaps").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 新的名片交换请求（id 大于 lastId 的，我发出的和发给我的）
		server.route("qlm_lm/message/new_swap_request.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				long lastId = number(call.get("lastId"));
				List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : server.table("cardSwaps")) {
					ReplacementServer.Member from = server.memberById(String.valueOf(row.get("sendId")));
					ReplacementServer.Member to = server.memberById(String.valueOf(row.get("toId")));
					if (GroupRoutes.number(row.get("id"), 0) > lastId && from != null && to != null
							&& (me == from || me == to)) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("id", String.valueOf(row.get("id")));
						item.put("status", row.get("status"));
						item.put("sendMember", card(from));
						item.put("toMember", card(to));
						datas.add(item);
					}
				}
				return ReplacementServer.status(200, "datas", datas);
			}
		});
		// 同意交换名片：成为好友（toMemberId 为请求人）
		server.route("qlm_lm/friend/agree_add.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> swap = cardSwap(server, call.get("toMemberId"), me.userId);
				if (ConnectionRoutes.areFriends(server, me.userId, call.get("toMemberId"))) {
					return ReplacementServer.status(-33);
				}
				if (swap == null) {
					return ReplacementServer.status(101);
				}
				swap.put("status", "2");
				Map<String, Object> friends = new LinkedHashMap<String, Object>();
				friends.put("memberId", call.get("toMemberId"));
				friends.put("friendId", me.userId);
				server.table("friends").add(friends);
				event(server, call.get("toMemberId"), "friendAdd", null, me.userId);
				event(server, me.userId, "friendAdd", null, call.get("toMemberId"));
				return ReplacementServer.status(200);
			}
		});
	}

	private static void commissionRoutes(final ReplacementServer server) {
		// 佣金项目的聊天（不走 IM）：type 1 文字，2 报价（price=），3 交换电话（wait / success / refuse）
		server.route("qlm_lm/money_msn_log/add_msn.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				if (server.memberById(call.get("toMemberID")) == null || call.get("content").length() == 0) {
					return ReplacementServer.status(-999);
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", server.nextId());
				row.put("projectId", call.get("projectId"));
				row.put("sendid", Long.parseLong(me.userId));
				row.put("receiveid", call.get("toMemberID"));
				row.put("content", call.get("content"));
				row.put("type", call.get("type"));
				row.put("creattime", System.currentTimeMillis() / 1000);
				server.table("moneyMsnLog").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 与某人就某项目的聊天，新的在前，每页 20 条；type 为电话交换的状态
		server.route("qlm_lm/money_msn_log/findList.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-6);
				}
				String peer = call.get("receiveid");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				String swap = "nothing";
				for (Map<String, Object> row : server.table("moneyMsnLog")) {
					String from = String.valueOf(row.get("sendid"));
					String to = String.valueOf(row.get("receiveid"));
					if (call.get("projectid").equals(row.get("projectId"))
							&& (from.equals(me.userId) && to.equals(peer) || from.equals(peer) && to.equals(me.userId))) {
						rows.add(0, row);
						if ("3".equals(row.get("type"))) {
							String content = String.valueOf(row.get("content"));
							// 对方的请求等我回答时，我这边还是"交换电话"
							swap = "wait".equals(content) && !from.equals(me.userId) ? "nothing" : content;
						}
					}
				}
				int pg = Math.max(1, GroupRoutes.number(call.get("pg"), 1));
				Map<String, Object> answer = ReplacementServer.status(200, "datas",
						rows.subList(Math.min(rows.size(), (pg - 1) * 20), Math.min(rows.size(), pg * 20)));
				answer.put("type", swap);
				return answer;
			}
		});
	}

	private static void feedbackRoutes(final ReplacementServer server) {
		// 意见反馈（500 字以内）
		server.route("qlm_lm/msn_log/add_feedback.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-2);
				}
				String content = call.get("content").trim();
				if (content.length() == 0 || content.length() >= 500) {
					return ReplacementServer.status(-999);
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("memberId", me.userId);
				row.put("content", content);
				row.put("createTime", System.currentTimeMillis() / 1000);
				server.table("feedback").add(row);
				return ReplacementServer.status(200);
			}
		});
		// 供应产品（editItem=gycp）
		server.route("qlm_lm/memberinfo/edit_info_newgy.do", new ReplacementServer.Route() {
			public Object answer(ReplacementServer.Call call) {
				ReplacementServer.Member me = server.memberByKey(call.get("key"));
				if (me == null) {
					return ReplacementServer.status(-2);
				}
				String value = call.get("itemValue").trim();
				if (!"gycp".equals(call.get("editItem")) || value.length() == 0) {
					return ReplacementServer.status(-2);
				}
				if (value.length() >= 500) {
					return ReplacementServer.status(-999);
				}
				me.fields.put("gycp", value);
				return ReplacementServer.status(200);
			}
		});
	}
}
