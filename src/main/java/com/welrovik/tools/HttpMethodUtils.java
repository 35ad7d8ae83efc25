/*
 * Keeps shared result codes, request paths and URLs, app-wide mutable strings, and a check for an
 * available network connection.
 */
package com.welrovik.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpMethodUtils {
    /** 返回正确数据 */
    public static final int APPLY_DATA_OK = 200;
    /**
     * Integer result codes; the negative ones are grouped under the PASS_MODIFY prefix.
     */
    public static final int SEARCH_NETWORK_SUCCESS = 100;
    public static final int UNKOWN_ERROR = 0;


    public static final int PASS_MODIFY_LOGIN_NOT_HAVE = -2;
    /** 旧密码错误 */
    public static final int PASS_MODIFY_LOGIN_OLD_ERROR = -8;
    /** 服务器错误 */
    public static final int PASS_MODIFY_LOGIN_SERVER_ERROR = -999;
    /**
     * Non-final and empty until some caller assigns them; out_trade_no and login_key start as
     * null.
     */
    public static String IMAGE_PATH="";
    public static String LOGIN_KEY="";

    /**  修改会员信息*/
    public static final String MESSAGE_MODIFY = "qlm_lm/memberinfo/edit_info_20151228.do";
    public static final String ALL_MESSAGE_MODIFY = "qlm_lm/memberinfo/edit_all_info.do";
    /**  修改密码*/
    public static final String  PASS_MODIFY = "qlm_lm/memberinfo/change_password.do";
    public static String upda_photo="http://yflm.example:8989/AppLM_V2/members/uploadHeadImg.do";

    public static String user_url =
            "https://qplusapi.taldelor.com.cn:8443/api/ImportUser?email=dev@mail.example&devpwd=YOUR_DEV_PASSWORD&appkey=";
    public static String out_trade_no;
    public static String login_key;
    /** 网络是否正常连接 */
    public static boolean isNetworkConnected(Context mContext) {
        // Returns false for a null context or when no network is active; otherwise reports whether
        // the active network is available.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo =
                    mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
