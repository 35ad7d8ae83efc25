package cn.melvono.partyalliance;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;

import com.lidroid.xutils.HttpUtils;

import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import partyalliance.server.ReplacementServer;

/** Members stored on the server, the app's password login, and calls to the server as another client makes them. */
public abstract class AccountTestBase extends AppTestBase {

	/**
	 * As in a fresh process: the GET cache lifetime that screens of earlier tests set (a static of xUtils)
	 * would answer a repeated login or code request from the cache.
	 */
	@Before
	public void noGetCacheYet() {
		HttpUtils.configDefaultHttpCacheExpiry(0);
	}

	protected static ReplacementServer.Member member(String password) {
		ReplacementServer.Member member = new ReplacementServer.Member();
		member.userId = String.valueOf(500000 + server.nextId());
		member.userName = newPhone();
		member.password = password;
		member.trueName = "王五";
		member.salt = "654321";
		member.fields.put("vipLevel", 1);
		member.fields.put("jifen", 0);
		server.members.put(member.userName, member);
		return member;
	}

	/** A GET to the server (path without prefix) as another client (another phone, an admin tool) sends it. */
	protected static JSONObject call(String path, String... nameValues) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path + query).openConnection();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return new JSONObject(text);
	}

	/** The SMS code the server printed for this phone (it has no SMS gateway). */
	protected static String smsCode(String phone) {
		for (Map<String, Object> row : server.table("smsCodes")) {
			if (phone.equals(row.get("phone"))) {
				return (String) row.get("code");
			}
		}
		return null;
	}

	protected static void assertStatus(int status, JSONObject answer) {
		assertEquals(answer.toString(), status, answer.optInt("status"));
	}
}
