/*
 * Logs the user in through Weibo and passes the token to ThirdPartyLogin under a weibo key. login
 * reuses a cached AuthData entry when it holds weibo; otherwise startWeiboAuth runs the
 * authorization, merges the new token with any cached qq entry, saves the result and logs in. The
 * class also holds static helpers for an HTTP response's header map: parseCacheHeaders builds a
 * Cache.Entry from Date, Cache-Control, Expires and ETag, using parseDate for the dates, and
 * parseCharset reads the charset from Content-Type.
 */
package weibo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import auth.ThirdPartyLogin;

import cn.bmob.v3.listener.OtherLoginListener;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import http.Cache;
import http.NetworkResponse;

import prefs.SpUtil;

import util.Logger;
import util.NetworkUtil;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin {

    private Context mContext;
    private WeiboAuth weiboAuth;
    private Oauth2AccessToken accessToken;
    private OtherLoginListener loginListener;
    private SpUtil spUtil;
    private String appKey;
    private String redirectUrl;



    /**
     * Leaves every field null, so login needs an instance made with the other constructor.
     */
    public WeiboLogin() {
        super();
    }
    

    public WeiboLogin(Context context, String appKey, String redirectUrl, OtherLoginListener listener) {
        this.mContext = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.loginListener = listener;
        this.spUtil = new SpUtil(mContext);
    }


    /**
     * Extracts cache metadata from an HTTP response
     * 
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Expiry times count from the local clock; the server dates only supply a duration.
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            // parseDate returns 0 for text it cannot parse, and a 0 serverDate turns off the
            // Expires-based expiry below.
            serverDate = parseDate(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            // Tokens are read in order. no-cache or no-store anywhere returns null, so nothing is
            // cached. max-age sets seconds, and a malformed number keeps the earlier value.
            // must-revalidate or proxy-revalidate resets it to 0, but only when it comes after the
            // max-age token.
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDate(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Cache-Control takes precedence over an Expires header, even if both exist and Expires
        // is more restrictive.
        if (hasCacheControl) {
            // Example: max-age=60 gives now + 60000 ms; a Cache-Control header without max-age
            // gives now, so the entry is stale at once.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Default semantic for Expire header in HTTP specification is softExpire.
            softExpire = now + (serverExpires - serverDate);
        }

        // With no Cache-Control, Expires counts as a span after the server Date: a Date of 10:00
        // and an Expires of 10:05 give now + 300000 ms, which keeps clock skew between client and
        // server out of the result. A missing Date, or an Expires before Date, leaves softExpire
        // at 0. ttl equals softTtl, so soft and hard expiry are the same moment.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    private void startWeiboAuth() {
        if (NetworkUtil.isConnected(mContext)) {
            // Builds a new WeiboAuth on every call and asks for the email scope.
            weiboAuth = new WeiboAuth(mContext, appKey, redirectUrl, "email");
            weiboAuth.anthorize(new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    Logger.e("授权错误:" + e.getMessage());
                    if (loginListener != null) {
                        loginListener.onFailure(9014, e.getMessage());
                    }
                }

                @Override
                public void onComplete(Bundle values) {

                    // 从 Bundle 中解析 Token
                    accessToken = Oauth2AccessToken.parseAccessToken(values);
                    // Only a valid session is saved; otherwise the listener gets onFailure with
                    // invalid token and AuthData is left unchanged.
                    if (accessToken.isSessionValid()) {
                        JSONObject weiboTokenInfo = new JSONObject();
                        try {
                            weiboTokenInfo.put("uid", accessToken.getUid());
                            weiboTokenInfo.put("access_token", accessToken.getToken());
                            weiboTokenInfo.put("expires_in", accessToken.getExpiresTime());

                            // 缓存的授权数据
                            String authDataString = new SpUtil(mContext).getValue("AuthData", "");
                            JSONObject authDataJson = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(authDataString)) {
                                authDataJson = new JSONObject(authDataString);
                                if (authDataJson.has("qq")) {
                                    jsonObject.put("qq", authDataJson.getJSONObject("qq"));
                                }

                            }
                            jsonObject.put("weibo", weiboTokenInfo);
                            spUtil.putValue("AuthData", jsonObject.toString());

                            // Logs in with the new weibo token alone, not with the merged object
                            // just saved.
                            loginWithAuthData(new JSONObject().put("weibo", weiboTokenInfo));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loginListener != null) {
                                loginListener.onFailure(9014, e.getMessage());
                            }
                        }

                    } else if (loginListener != null) {
                        loginListener.onFailure(9014, "invalid token");
                    }

                }

                @Override
                public void onCancel() {
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }

                }
            });
        } else {
            // Without a connection only a toast appears; the listener is not called.
            Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    public final void login() {
        // An empty AuthData starts a new authorization. Parseable JSON with a weibo object logs in
        // at once, and JSON without one, such as an entry holding only qq, authorizes again.
        // Unparseable text is cleared first, so the next call does not fail the same way.
        String authData = spUtil.getValue("AuthData", "");
        if (TextUtils.isEmpty(authData)) {
            startWeiboAuth();
        } else {
            // 已有缓存的授权数据
            try {
                if ((new JSONObject(authData)).optJSONObject("weibo") != null) {
                    // 用缓存的授权数据登录
                    loginWithAuthData(new JSONObject(authData));
                } else {
                    startWeiboAuth();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                spUtil.putValue("AuthData", "");
                startWeiboAuth();
            }
        }
    }

    /**
     * Copies only the weibo entry into a fresh object, so a cached AuthData that also holds qq
     * sends just weibo.
     */
    private void loginWithAuthData(JSONObject authDataJson) throws JSONException {
        ThirdPartyLogin bmobLogin = new ThirdPartyLogin();
        JSONObject authData = new JSONObject();
        authData.put("weibo", authDataJson.optJSONObject("weibo"));
        bmobLogin.login(mContext, authData, loginListener);
    }

    /**
     * Parses the date with the Apache DateUtils formats; unparseable text gives 0, which
     * parseCacheHeaders treats as no date.
     */
    public static long parseDate(String dateString) {
        long result;
        try {
            result = DateUtils.parseDate(dateString).getTime();
        } catch (DateParseException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Skips the first segment, the media type, and returns the value of the first parameter named
     * exactly charset: text/html; charset=UTF-8 gives UTF-8. The name match is case-sensitive, and
     * a parameter without a value or with extra equals signs is skipped. If there is no
     * Content-Type or no charset, the result is ISO-8859-1.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return "ISO-8859-1";
    }

}
