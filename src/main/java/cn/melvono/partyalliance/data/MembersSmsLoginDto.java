/*
 * Mutable request holder that callers fill through setters before the SMS login call. Each String
 * field starts null until it is set.
 */
package cn.melvono.partyalliance.data;

/**
 * The fields of an SMS-code login request.
 */
public class MembersSmsLoginDto {
	private String userName;
	/**
	 * Kept as a String, so a code with leading zeros such as 0123 survives intact.
	 */
	private String code;
	private String os;
	private String phoneToken;
	private String phoneType;
	private String registerType;
	/**
	 * Write-only in this class, with a setter and no getter. It reads as 0 when never set.
	 */
	private int lastLoginPhoneType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getPhoneToken() {
		return phoneToken;
	}

	public void setPhoneToken(String phoneToken) {
		this.phoneToken = phoneToken;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public void setLastLoginPhoneType(int lastLoginPhoneType) {
		this.lastLoginPhoneType = lastLoginPhoneType;
	}
}
