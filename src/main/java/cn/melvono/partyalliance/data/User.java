/*
 * Mutable profile of the signed-in member. Most fields have a getter and a setter so screens can
 * edit the profile and save it back. status, userId, key, userName, salt and share can only be
 * read.
 */
package cn.melvono.partyalliance.data;

/**
 * The signed-in member, mapped by Gson from the login answer (every JSON key is a field name here)
 * and kept as JSON in the login preferences.
 */
public class User {
	/**
	 * Renaming any field changes its JSON key, so profiles saved under the old name would no
	 * longer fill it.
	 */
	private String status;
	private String msg;
	private String userId;
	private String key;
	private String userName;
	private String salt;
	private String trueName;
	/**
	 * An int, so it reads as 0 when the answer omits it.
	 */
	private int vipLevel;
	/**
	 * The flag's getter is isIsloginsusess and its setter setIsloginsusess; the JSON key is the
	 * field name itself.
	 */
	private boolean isloginsusess;
	/**
	 * Public as well as wrapped by accessors, so code can change it without going through
	 * setHeadimage.
	 */
	public String headimage;
	private String gongsi;
	private String zhiwei;
	private String hangye;
	private String hangyeOther;
	private String moneyRole;
	/**
	 * Held as a single String rather than a list of ids.
	 */
	private String areasSelected;
	/**
	 * Exposed by both getGycp and getGscp, which return the same value.
	 */
	private String gycp;
	/**
	 * Points are kept as text, so a total needs Integer.parseInt("120") before arithmetic.
	 */
	private String jifen;
	private String share;

	/**
	 * Company products: the same profile text as gycp.
	 */
	public String getGscp() {
		return gycp;
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserId() {
		return userId;
	}

	public String getKey() {
		return key;
	}

	public String getUserName() {
		return userName;
	}

	public String getSalt() {
		return salt;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public boolean isIsloginsusess() {
		return isloginsusess;
	}

	public void setIsloginsusess(boolean isloginsusess) {
		this.isloginsusess = isloginsusess;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getGongsi() {
		return gongsi;
	}

	public void setGongsi(String gongsi) {
		this.gongsi = gongsi;
	}

	public String getZhiwei() {
		return zhiwei;
	}

	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	public String getHangyeOther() {
		return hangyeOther;
	}

	public void setHangyeOther(String hangyeOther) {
		this.hangyeOther = hangyeOther;
	}

	public String getMoneyRole() {
		return moneyRole;
	}

	public void setMoneyRole(String moneyRole) {
		this.moneyRole = moneyRole;
	}

	public String getAreasSelected() {
		return areasSelected;
	}

	public void setAreasSelected(String areasSelected) {
		this.areasSelected = areasSelected;
	}

	public String getGycp() {
		return gycp;
	}

	public void setGycp(String gycp) {
		this.gycp = gycp;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getShare() {
		return share;
	}
}
