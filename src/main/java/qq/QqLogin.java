/*
 * Logs the user in through QQ and passes the token to ThirdPartyLogin under a qq key. login reuses
 * a cached AuthData JSON string from SpUtil when it holds a qq object, and otherwise runs the
 * Tencent authorization through startQqAuth. On success that flow merges the new qq token with any
 * cached weibo entry, saves the combined JSON and logs in. Errors, JSON failures and cancellation
 * go to the OtherLoginListener. newRequestQueue is a separate static helper that builds and starts
 * an HTTP request queue backed by a disk cache.
 */
package qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import auth.ThirdPartyLogin;

import cn.bmob.v3.listener.OtherLoginListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import http.RequestQueue;

import prefs.SpUtil;

import transport.BasicNetwork;
import transport.DiskCache;
import transport.HttpClientStack;
import transport.HttpStack;
import transport.UrlConnectionStack;

import util.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin  {

    private Tencent tencent;
    private Context mContext;
    private SpUtil spUtil;
    private OtherLoginListener loginListener;
    private String appId;


    /**
     * Leaves every field null, so login needs an instance made with the other constructor.
     */
    public QqLogin() {
        super();
    }

    /**
     * context must be an Activity, because startQqAuth casts it to launch the QQ login screen.
     */
    public QqLogin (Context context, String appId, OtherLoginListener loginListener) {
        this.mContext = context;
        this.appId = appId;
        this.spUtil = new SpUtil(mContext);
        this.loginListener = loginListener;
    }
    
    public final void login() {
        // An empty AuthData starts a new authorization. Parseable JSON with a qq object logs in at
        // once, and JSON without one, such as an entry holding only weibo, authorizes again.
        // Unparseable text is cleared first, so the next call does not hit the same error.
        String authData = spUtil.getValue("AuthData", "");
        if (TextUtils.isEmpty(authData)) {
            startQqAuth();
        } else {
            // 已有缓存的授权数据
            try {
                if ((new JSONObject(authData)).optJSONObject("qq") != null) {
                    // 用缓存的授权数据登录
                    loginWithAuthData(new JSONObject(authData));
                } else {
                    startQqAuth();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                spUtil.putValue("AuthData", "");
                startQqAuth();
            }
        }
    }
    
    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack Not used; the {@link HttpStack} is always chosen by API level.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // Cached responses go into a volley subfolder of the app cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");

        // Used only if the package lookup fails; otherwise it becomes package name, slash and
        // version code, e.g. name/12 for version code 12.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The stack argument is always replaced: API level 9 and later get the URL-connection
        // stack, and older levels get an HttpClient stack that uses the user agent.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new UrlConnectionStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
        // Started here, so the caller receives a running queue.
        queue.start();

        return queue;
    }

    /**
     * Copies only the qq entry into a fresh object, so a cached AuthData that also holds weibo
     * sends just qq.
     */
    private void loginWithAuthData(JSONObject authDataJson) throws JSONException {
        ThirdPartyLogin bmobLogin = new ThirdPartyLogin();
        JSONObject authData = new JSONObject();
        authData.put("qq", authDataJson.optJSONObject("qq"));
        bmobLogin.login(mContext, authData, loginListener);
    }

    private void startQqAuth() {
        if (NetworkUtil.isConnected(mContext)) {
            // A fresh Tencent instance is created and logged out on every call, so any earlier QQ
            // session is dropped before the login screen opens.
            tencent = Tencent.createInstance(appId, mContext.getApplicationContext());
            tencent.logout(mContext);
            final QqLogin qqLogin = this;
            tencent.login((Activity) mContext, "all", new IUiListener() {

                @Override
                public void onError(UiError uiError) {
                    if (loginListener != null) {
                        loginListener.onFailure(9014, uiError.errorMessage);
                    }
                }

                @Override
                public void onComplete(Object response) {
                    // The response is cast to JSONObject. A missing expires_in makes optDouble
                    // return NaN, which put rejects with a JSONException, so the listener gets
                    // onFailure.
                    JSONObject json = (JSONObject) response;
                    JSONObject qqTokenInfo = new JSONObject();
                    try {
                        qqTokenInfo.put("openid", json.optString("openid"));
                        qqTokenInfo.put("access_token", json.optString("access_token"));
                        qqTokenInfo.put("expires_in", json.optDouble("expires_in"));

                        // 缓存的授权数据
                        String authDataString = new SpUtil(mContext).getValue("AuthData", "");
                        JSONObject jsonObject = new JSONObject();
                        JSONObject authDataJson = new JSONObject();
                        if (!TextUtils.isEmpty(authDataString)) {
                            authDataJson = new JSONObject(authDataString);
                            if (authDataJson.has("weibo")) {
                                jsonObject.put("weibo", authDataJson.getJSONObject("weibo"));
                            }

                        }
                        jsonObject.put("qq", qqTokenInfo);
                        spUtil.putValue("AuthData", jsonObject.toString());

                        // Logs in with the new qq token alone, not with the merged object just
                        // saved.
                        qqLogin.loginWithAuthData(new JSONObject().put("qq", qqTokenInfo));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onFailure(9014, e.getMessage());
                        }
                    }
                }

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
}
