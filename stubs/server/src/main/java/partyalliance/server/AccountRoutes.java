// Part of the back-end replacement: account and app-level paths: SMS login, password reset, notices.
package partyalliance.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import partyalliance.server.ReplacementServer.Call;
import partyalliance.server.ReplacementServer.Member;
import partyalliance.server.ReplacementServer.Route;

/**
 * SMS codes: there is no SMS gateway, so a code is printed in the log and kept in table "smsCodes"
 * (rows: phone, code, time in ms), one row per phone. A code may be asked for once a minute, lives
 * ten minutes and is used up by the login or reset that takes it. Notices: table "notices" (rows:
 * noticeId, content), added by the admin-side call "admin/notice/add" (content); every user's poll
 * answers the newest one.
 */
final class AccountRoutes {

	/** 同一手机号两次发送验证码的最小间隔 */
	static final long RESEND_MS = 60 * 1000L;
	/** 验证码有效期 */
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;

	private AccountRoutes() {
	}

	static void install(final ReplacementServer server) {
		final Random random = new Random();
		final List<Map<String, Object>> codes = server.table("smsCodes");
		final List<Map<String, Object>> notices = server.table("notices");

		server.route("member_web/login/identify_code", new Route() {
			public Object answer(Call call) {
				String phone = call.get("shouji");
				if (!ReplacementServer.isPhone(phone)) {
					return ReplacementServer.status(-4);
				}
				synchronized (codes) {
					Map<String, Object> old = row(codes, "phone", phone);
					long now = System.currentTimeMillis();
					if (old != null && now - ((Number) old.get("time")).longValue() < RESEND_MS) {
						return ReplacementServer.status(100);
					}
					codes.remove(old);
					Map<String, Object> code = new LinkedHashMap<String, Object>();
					code.put("phone", phone);
					code.put("code", String.valueOf(100000 + random.nextInt(900000)));
					code.put("time", now);
					codes.add(code);
					System.out.println("SMS to " + phone + ": " + code.get("code"));
				}
				return ReplacementServer.status(200);
			}
		});
		server.route("member_web/login/sms_login", new Route() {
			public Object answer(Call call) {
				String phone = call.get("userName");
				Member member = server.members.get(phone);
				if (member == null) {
					return ReplacementServer.status(-1);
				}
				int checked = takeCode(codes, phone, call.get("code"));
				if (checked != 200) {
					return ReplacementServer.status(checked);
				}
				member.key = UUID.randomUUID().toString().replace("-", "");
				return server.user(member);
			}
		});
		server.route("member_web/login/reset_password", new Route() {
			public Object answer(Call call) {
				String phone = call.get("shouji");
				if (!ReplacementServer.isPhone(phone)) {
					return ReplacementServer.status(-18);
				}
				Member member = server.members.get(phone);
				if (member == null) {
					return ReplacementServer.status(-19);
				}
				if (!ReplacementServer.isPassword(call.get("password"))) {
					return ReplacementServer.status(-5);
				}
				if (takeCode(codes, phone, call.get("code")) != 200) {
					return ReplacementServer.status(-3);
				}
				member.password = call.get("password");
				return ReplacementServer.status(200);
			}
		});

		server.route("admin/notice/add", new Route() {
			public Object answer(Call call) {
				if (call.get("content").trim().isEmpty()) {
					return ReplacementServer.status(-1);
				}
				Map<String, Object> notice = new LinkedHashMap<String, Object>();
				notice.put("noticeId", server.nextId());
				notice.put("content", call.get("content"));
				notices.add(notice);
				return ReplacementServer.status(200, "noticeId", notice.get("noticeId"));
			}
		});
		server.route("app/notice_msg.do", new Route() {
			public Object answer(Call call) {
				if (server.memberByKey(call.get("key")) == null) {
					return ReplacementServer.status(-6);
				}
				Map<String, Object> answer = ReplacementServer.status(200);
				answer.put("noticeId", 0);
				answer.put("content", "");
				if (!notices.isEmpty()) {
					answer.putAll(notices.get(notices.size() - 1));
				}
				return answer;
			}
		});
	}

	/** Checks the code kept for the phone and uses it up: 200 taken, -2 none or expired, -3 wrong. */
	private static int takeCode(List<Map<String, Object>> codes, String phone, String given) {
		synchronized (codes) {
			Map<String, Object> kept = row(codes, "phone", phone);
			if (kept == null
					|| System.currentTimeMillis() - ((Number) kept.get("time")).longValue() > CODE_LIFE_MS) {
				return -2;
			}
			if (!kept.get("code").equals(given)) {
				return -3;
			}
			codes.remove(kept);
			return 200;
		}
	}

	private static Map<String, Object> row(List<Map<String, Object>> rows, String field, Object value) {
		for (Map<String, Object> row : rows) {
			if (value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}
}
