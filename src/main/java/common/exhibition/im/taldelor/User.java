package common.exhibition.im.taldelor;

import com.taldelor.api.TaldelorAPI;

/**
 * The IM account of the current app user (user name = member id) together with the API and the
 * DataCenter listener of its session. TaldelorService keeps name, password and needPwd in the
 * "login_config" preferences.
 */
public class User {
	private String username;
	private String pwd;
	private boolean needPwd;
	private TaldelorAPI api;
	private DataCenter dataCenter;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isNeedPwd() {
		return needPwd;
	}

	public void setNeedPwd(boolean needPwd) {
		this.needPwd = needPwd;
	}

	public TaldelorAPI getApi() {
		return api;
	}

	public void setApi(TaldelorAPI api) {
		this.api = api;
	}

	public DataCenter getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
	}
}
