// Replacement of the app's back end (which can't be had): the JDK's HTTP server with its state in memory.
package partyalliance.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrovik.tools.DataSecurity;

/**
 * Serves the paths the app calls under its four prefixes (ServiceLM_V2/, group_web/, PartyLM_V2/ and the root),
 * answering with the JSON fields the app reads, computed from what earlier calls stored.
 * Start alone: java partyalliance.server.ReplacementServer [port] (default 8085).
 */
public class ReplacementServer {

	/**
	 * One call: its path (prefix removed), method, parameters (query, form or multipart fields, top-level
	 * fields of a JSON body), uploaded files, the raw body, and for a route ending in "*" the rest of the path.
	 */
	public static class Call {
		public String path;
		public String method;
		public String tail = "";
		public String body = "";
		/** The raw query string, where a name may repeat (areaId=1&areaId=2). */
		public String query = "";
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Route {
		Object answer(Call call);
	}

	/** A registered user; fields holds the profile fields of the user JSON the app reads (areas add theirs). */
	public static class Member {
		public String userId;
		public String userName;
		public String password;
		public String trueName;
		public String key;
		public String salt;
		public final Map<String, Object> fields = new ConcurrentHashMap<String, Object>();
	}

	private static final String[] PREFIXES = { "ServiceLM_V2/", "group_web/", "PartyLM_V2/" };

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final Gson gson = new Gson();
	private final Random random = new Random();

	public final Map<String, Member> members = new ConcurrentHashMap<String, Member>();
	/** Records of the areas (projects, groups, friendships, ...), each a map of the JSON fields the app reads. */
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private int nextId = 1;
	/** 注册验证码，按手机号 */
	public final Map<String, String> regCodes = new ConcurrentHashMap<String, String>();
	private int nextUserId = 1000;

	public ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		accountRoutes();
		AccountRoutes.install(this);
		ProjectRoutes.install(this);
		ProjectDetailRoutes.install(this);
		MineRoutes.install(this);
		PaymentRoutes.install(this);
		GroupRoutes.install(this);
		ConnectionRoutes.install(this);
		ImRoutes.install(this);
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		server.start();
		System.out.println("replacement server on " + server.url());
	}

	private static ReplacementServer shared;

	/** One server for a test JVM, on a free port, with the app's setting pointed at it. */
	public static synchronized ReplacementServer shared() throws IOException {
		if (shared == null) {
			shared = new ReplacementServer(0);
			shared.start();
			System.setProperty("partyalliance.server", shared.url());
		}
		return shared;
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The address to give as -Dpartyalliance.server. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/**
	 * A path, or a path ending in "*" that answers every path under it (the rest goes to Call.tail). Areas may give
	 * the same path: the route given last answers first, and a null answer hands the call to the one before.
	 */
	public void route(String path, final Route route) {
		final Route before = routes.get(path);
		routes.put(path, before == null ? route : new Route() {
			public Object answer(Call call) {
				Object answer = route.answer(call);
				return answer != null ? answer : before.answer(call);
			}
		});
	}

	public List<Map<String, Object>> table(String name) {
		synchronized (tables) {
			if (!tables.containsKey(name)) {
				tables.put(name, new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>());
			}
			return tables.get(name);
		}
	}

	public synchronized int nextId() {
		return nextId++;
	}

	public Member memberById(String userId) {
		for (Member member : members.values()) {
			if (member.userId.equals(userId)) {
				return member;
			}
		}
		return null;
	}

	public static Map<String, Object> status(int status) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", status);
		return answer;
	}

	public static Map<String, Object> status(int status, String name, Object value) {
		Map<String, Object> answer = status(status);
		answer.put(name, value);
		return answer;
	}

	public Member memberByKey(String key) {
		for (Member member : members.values()) {
			if (member.key != null && member.key.equals(key)) {
				return member;
			}
		}
		return null;
	}

	static boolean isPhone(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	static boolean isPassword(String password) {
		return password.matches("[0-9A-Za-z]{6,16}");
	}

	private String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	private void accountRoutes() {
		Route ok = new Route() {
			public Object answer(Call call) {
				return status(200);
			}
		};
		route("count_member/count_member_action.do", ok);
		route("count_member/register_action.do", ok);
		route("qlm_lm/buy_jifen/count.do", ok);
		route("project_web/args/config", new Route() {
			public Object answer(Call call) {
				Map<String, Object> datas = new LinkedHashMap<String, Object>();
				datas.put("version", 1);
				datas.put("area", new ArrayList<Object>());
				datas.put("category", new ArrayList<Object>());
				return status(200, "datas", datas);
			}
		});
		route("advertisement/show_new.do", new Route() {
			public Object answer(Call call) {
				// table("ads"): {"showType", "title", "url", "image", "time"} as NewActivity reads them; the newest
				// is shown (datas.status 1), none means no ad (0)
				List<Map<String, Object>> ads = table("ads");
				if (ads.isEmpty()) {
					return status(200, "datas", status(0));
				}
				Map<String, Object> ad = new LinkedHashMap<String, Object>(ads.get(ads.size() - 1));
				ad.put("status", 1);
				return status(200, "datas", ad);
			}
		});
		route("industry/industrys.do", new Route() {
			public Object answer(Call call) {
				List<Object> list = new ArrayList<Object>();
				String[] names = { "建筑工程", "市政工程", "装饰装修", "机电安装", "园林绿化" };
				for (int i = 0; i < names.length; i++) {
					Map<String, Object> industry = new LinkedHashMap<String, Object>();
					industry.put("id", String.valueOf(i + 1));
					industry.put("name", names[i]);
					list.add(industry);
				}
				return status(200, "datas", list);
			}
		});
		route("members/validateMobile.do", new Route() {
			public Object answer(Call call) {
				String phone = call.get("shouji");
				if (!isPhone(phone)) {
					return status(-4);
				}
				return status(members.containsKey(phone) ? 100 : 200);
			}
		});
		route("members/checkRegCode.do", new Route() {
			public Object answer(Call call) {
				String phone = call.get("shouji");
				if (!isPhone(phone)) {
					return status(-4);
				}
				if (members.containsKey(phone)) {
					return status(100);
				}
				String code = code();
				regCodes.put(phone, code);
				System.out.println("SMS to " + phone + ": " + code);
				return status(200, "code", code);
			}
		});
		route("members/register.do", new Route() {
			public Object answer(Call call) {
				String phone = call.get("shouji");
				if (!isPhone(phone)) {
					return status(-4);
				}
				if (members.containsKey(phone)) {
					return status(100);
				}
				if (!isPassword(call.get("password"))) {
					return status(-5);
				}
				Member member = new Member();
				synchronized (ReplacementServer.this) {
					member.userId = String.valueOf(nextUserId++);
				}
				member.userName = phone;
				member.password = call.get("password");
				member.trueName = call.get("trueName");
				member.salt = code();
				member.fields.put("vipLevel", 1);
				member.fields.put("jifen", 0);
				members.put(phone, member);
				return status(200);
			}
		});
		route("member_web/login/fast", new Route() {
			public Object answer(Call call) {
				String phone = call.get("userName");
				if (!isPhone(phone)) {
					return status(-4);
				}
				Member member = members.get(phone);
				if (member == null) {
					return status(-3);
				}
				boolean passed;
				if (call.params.containsKey("password")) {
					passed = member.password.equals(call.get("password"));
				} else {
					passed = DataSecurity.getUserSign(member.userId, phone, Long.parseLong(call.get("timestamp")),
							member.salt).equals(call.get("sign"));
				}
				if (!passed) {
					return status(100);
				}
				member.key = java.util.UUID.randomUUID().toString().replace("-", "");
				return user(member);
			}
		});
	}

	/** The login answer: status and the user's fields at the top level. */
	public Map<String, Object> user(Member member) {
		Map<String, Object> answer = status(200);
		answer.put("userId", member.userId);
		answer.put("userName", member.userName);
		answer.put("trueName", member.trueName);
		answer.put("key", member.key);
		answer.put("salt", member.salt);
		answer.putAll(member.fields);
		return answer;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		for (String prefix : PREFIXES) {
			if (path.startsWith(prefix)) {
				path = path.substring(prefix.length());
			}
		}
		call.path = path;
		parse(exchange.getRequestURI().getRawQuery(), call.params);
		call.query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = read(exchange.getRequestBody());
		call.body = new String(body, "UTF-8");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(call.body, call.params);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
		} else if (type.startsWith("application/json") && call.body.trim().startsWith("{")) {
			Map<?, ?> json = gson.fromJson(call.body, Map.class);
			for (Map.Entry<?, ?> field : json.entrySet()) {
				Object value = field.getValue();
				call.params.put(String.valueOf(field.getKey()), value instanceof String ? (String) value : gson.toJson(value));
			}
		}
		Route route = routes.get(path);
		for (String prefix = path; route == null && prefix.contains("/"); prefix = prefix.substring(0, prefix.lastIndexOf('/'))) {
			route = routes.get(prefix.substring(0, prefix.lastIndexOf('/')) + "/*");
			call.tail = path.substring(prefix.lastIndexOf('/') + 1);
		}
		int code = 200;
		String text;
		if (route == null) {
			code = 404;
			text = gson.toJson(status(404));
		} else {
			try {
				Object answer = route.answer(call);
				if (answer == null) {
					code = 404;
					answer = status(404);
				}
				// A route answering text (the Alipay order string) sends it as it is.
				text = answer instanceof String ? (String) answer : gson.toJson(answer);
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = 500;
				text = gson.toJson(status(-999));
			}
		}
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Call call) throws IOException {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				call.files.put(name.group(1), content.getBytes("ISO-8859-1"));
			} else {
				call.params.put(name.group(1), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
