/*
 * Settings screen with rows for changing the password, checking for an update, clearing the cache
 * and logging out. Page views are reported to MobclickAgent in onResume and onPause. The
 * clear-cache and logout rows both call logout(message), which shows a confirm dialog and picks
 * the action by comparing the message text. The clear-cache prompt string must therefore match in
 * both places. Logging out blanks the stored password and the per-user login entries, drops the
 * current user, logs out of TaldelorAPI, and replaces this screen with LoginActivity.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.BaseActivity;
import android.pattern.util.Encryption;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.utility.LoginPreferences;

import com.taldelor.api.TaldelorAPI;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MySetting extends BasePartyAllianceActivity implements
		View.OnClickListener {

	private RelativeLayout rl_change_password,rl_check_versons;
	private RelativeLayout rl_logins;
	private TextView versionMessages;
	private ImageView iv_new_verson;
	private LinearLayout mysetting_old_vie;

	protected void initEvents() {}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.addContentView(R.layout.mysetting);
		this.setTitle("设置");
		initview();
	}
	
	private void initview() {
		mysetting_old_vie = (LinearLayout)findViewById(R.id.mysetting_old_view);
		rl_change_password = (RelativeLayout)findViewById(R.id.rl_change_passwords);
		rl_check_versons = (RelativeLayout)findViewById(R.id.rl_checkversons);
		versionMessages = (TextView)findViewById(R.id.versionMessages);
		iv_new_verson = (ImageView)findViewById(R.id.iv_new_verson);
		rl_logins = (RelativeLayout)findViewById(R.id.rl_logins);
		rl_change_password.setOnClickListener(this);
		rl_check_versons.setOnClickListener(this);
		rl_logins.setOnClickListener(this);
		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		
		// If getInfo returns null, neither branch runs and the version label keeps its layout
		// text.
		PackageInfo myinfo = getInfo(this);
		// The label reads "V" followed by versionName in both branches. The new-version icon is
		// shown only while StaticUtil.isNew is true.
		if (StaticUtil.isNew && myinfo != null) {
			rl_check_versons.setClickable(true);
			versionMessages.setText("V"+myinfo.versionName);
			iv_new_verson.setVisibility(View.VISIBLE);
		}else if(myinfo != null){
			iv_new_verson.setVisibility(View.GONE);
			versionMessages.setText("V"+myinfo.versionName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_passwords:
			Intent intent = new Intent(MySetting.this,PasswordChangeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_checkversons:
			// The update check is handed to the running MainTabActivity, with mysetting_old_vie
			// passed in. The check is skipped when no instance exists.
			if (MainTabActivity.instance != null) {
				MainTabActivity.instance.updateSystem(mysetting_old_vie);
			}
			if(!StaticUtil.isNew){
				showCustomToast("已是最新版本");
			}
			break;
		case R.id.rl_logins:// 退出登录
			logout("您确定要退出吗？");
			break;
			
			
			// Uses the same confirm dialog as logout. OnClick tells the two apart only by this
			// message text.
			case R.id.rl_clear_cache: //  清除缓存
				logout("确定要清除缓存？");
				break;	
		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MySetting");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MySetting");
	}
	/**
	 * 弹出确认框，确认后清除缓存或退出登录
	 */
	public void logout(final String message) {
		CallUtils calldialog = new CallUtils();
		calldialog.showLoacationDialog(this, mScreenWidth, mViewContent,
				message, new onViewClick() {

					@Override
					public void OnClick(int id) {
						switch (id) {
						case R.id.btn_dialog_confirm_submit:
							// The comparison is exact, so this literal must stay identical to the
							// one passed in the clear-cache case of onClick. Any other message,
							// including the logout prompt, takes the logout branch.
							if (("确定要清除缓存？").equals(message)) {
								clearCache(MySetting.this, true);
							} else {
								// These steps read mApplication.getUser_2() to build per-user keys,
								// so they must run before setUser(null) below.
								SharedPreferences share = getSharedPreferences(
										"shared_preferences_login", 0);
								// commit() writes to disk synchronously before the next step runs.
								share.edit()
										.putString(
												"key_login_password",
												"").commit();// 密码置空
								PartyAllianceApplication.getUserPreferences().putString("currentPosotion","10");
								// The per-user SMS login preferences are found under "SMSLOGIN"
								// plus the current user name, then cleared.
								LoginPreferences mLoginPreferences =  LoginPreferences.getInstance(getApplicationContext(), "SMSLOGIN" + mApplication.getUser_2().getUserName());
								mLoginPreferences.clearPreference();
								SharedPreferences sh = getSharedPreferences(
										"shared_preferences_login", 0);
								// The user name is encrypted to form the key "key_login_user_" +
								// the encrypted name, and that entry is blanked.
								String encryUserName = Encryption.encrypt(mApplication.getUser_2().getUserName());
								sh.edit().putString(
										"key_login_user_" + encryUserName,"").commit();// 当前登陆用户置空
								PartyAllianceApplication.getInstance().setUser(
										null);
								PartyAllianceApplication.sImUser = null;

								TaldelorAPI.getInstance().logout();
								
								Intent intent = new Intent();
								intent.setClass(MySetting.this,
										LoginActivity.class);
								startActivity(intent);
								// Finishing removes the settings screen, so pressing back from
								// LoginActivity does not return to it.
								finish();
							}
							break;

						default:
							break;
						}
					}
				}, null);
	}
	
	 /**
	  * Deletes files only when TaldelorAPI.clearCache() returns 0. The "清除成功" toast shows whenever
	  * hint is true and activity is non-null, whatever clearCache returned. The method is static
	  * and uses the activity only for that toast.
	  */
	 public static void clearCache(BaseActivity activity ,boolean hint) {
	        int clear = TaldelorAPI.getInstance().clearCache();
	        if (clear == 0) {
	        	// The directory is <external storage>/taldelor.data/<APP_KEY>/<current user id>.
	        	final String DATA_IMG = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "taldelor.data/" + PartyAllianceApplication.APP_KEY + "/" + PartyAllianceApplication.getInstance().getUserId_2();
	        	
	        	try {
	        		File file = new File(DATA_IMG);
	        		if(file.isDirectory()){//处理文件夹
	        			// listFiles can return null. The loop would then throw, and the outer
	        			// catch, which ignores every exception, ends the scan.
	        			File[] children = file.listFiles();
	        			for(int i=0;i<children.length;i++){
	        				// Only entries whose path ends with "login.reg" are deleted. All other
	        				// files in the directory are left in place.
	        				if (children[i].toString().endsWith("login.reg")) {
	        					children[i].delete();
								continue;
	        				}
	        			}
	        		}
	        	} catch (Exception e) {
				}
	        	
	        }
	        if(hint && activity != null){
	        	activity.showCustomToast("清除成功");
	        }
	    }
}
