/*
 * Receives WeChat callbacks, inheriting all behaviour from Umeng's WeChat callback activity.
 */
package cn.melvono.partyalliance.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
