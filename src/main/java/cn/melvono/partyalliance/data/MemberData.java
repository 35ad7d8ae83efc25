/*
 * Holds a member's profile as private String fields, each with a getter and setter. There is no
 * declared constructor, so the implicit one leaves every field null until a setter runs; fields
 * declared further down, such as lastLoginArea and intime, behave like the rest because
 * declaration position does not affect access.
 */
package cn.melvono.partyalliance.data;

public class MemberData {

	private String id;// 用户id
	private String sex;// 用户性别
	private String trueMember;// 真实身份
	private String email;// 邮箱
	private String area;// 所属区域
	private String hangye;// 行业
	private String gsmc;// 公司名称
	private String headImg;// 头像
	/**
	 * perfactLevel is kept as a String, not a number, so callers must parse it to compare levels
	 * numerically.
	 */
	private String perfactLevel;
	private String zhiwei;// 职位
	private String trueName;// 真实姓名
	/**
	 * Stored as text exactly as set; nothing here checks its values.
	 */
	private String lastLoginPhoneType;// 登录方式标记

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLastLoginPhoneType() {
		return lastLoginPhoneType;
	}

	public void setLastLoginPhoneType(String lastLoginPhoneType) {
		this.lastLoginPhoneType = lastLoginPhoneType;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getZhiwei() {
		return zhiwei;
	}

	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}

	public String getPerfactLevel() {
		return perfactLevel;
	}

	public void setPerfactLevel(String perfactLevel) {
		this.perfactLevel = perfactLevel;
	}

	private String lastLoginArea;// 上次登陆的区域

	public String getLastLoginArea() {
		return lastLoginArea;
	}

	public void setLastLoginArea(String lastLoginArea) {
		this.lastLoginArea = lastLoginArea;
	}

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getTrueMember() {
		return trueMember;
	}

	public void setTrueMember(String trueMember) {
		this.trueMember = trueMember;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGsmc() {
		return gsmc;
	}

	public void setGsmc(String gsmc) {
		this.gsmc = gsmc;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	/**
	 * Declared last but has no initializer, so its position changes nothing; it is null until
	 * setIntime.
	 */
	private String intime;// 注册时间

}
