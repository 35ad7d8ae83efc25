/*
 * Holds one project record together with the posting member's details, relation status strings and
 * favorites state, exposed only through plain getters and setters. Setters assign the value as
 * given, with no null, range or format checks, so any validation must happen where the object is
 * filled or read.
 */
package cn.melvono.partyalliance.data;

import java.util.List;

public class ProjectCommData {
	/**
	 * Numeric ids default to 0 until set, so 0 cannot be told apart from an unset id here.
	 */
	private long id;
	private String name;
	private String projectDesc;
	/**
	 * Stage, type and area are int codes with no range check; the separate String fields stage and
	 * projectAreaRemark are not derived from them.
	 */
	private int projectStage;
	private int projectType;
	private int projectArea;
	private String projectAreaRemark;
	private String memberName;
	private String memberMobile;
	private int projectView;
	private String membersHeadImage;
	private String relation;
	/**
	 * Begin and end times are kept as unparsed strings, and nothing here checks that the end
	 * follows the begin.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Square and amount are strings too, so any arithmetic on them needs parsing by the caller.
	 */
	private String projectSquare;
	private String projectAmount;
	private String moneyIndustry;
	private String moneyRole;
	private String moneyDate;
	private String moneyAnonymous;

	private String realUser;

	/**
	 * membersId and controlTime are longs that start at 0.
	 */
	private long membersId;
	private long controlTime;

	private String relationStatus;
	private String relationStatusMoney;
	private String stage;
	private String time;

	/**
	 * The field keeps its is prefix, so by JavaBeans naming its accessors isFavorites and
	 * setFavorites describe a property called favorites.
	 */
	private boolean isFavorites;
	/**
	 * Likewise ismine is reached through isIsmine and setIsmine.
	 */
	private boolean ismine;
	/**
	 * favoritesNum is stored apart from isFavorites; setting one never updates the other.
	 */
	private int favoritesNum;
	private String newmsn;
	/**
	 * Null until setAvatarArray is called.
	 */
	private List<String> avatarArray;
	
	public String getNewmsn() {
		return newmsn;
	}

	public void setNewmsn(String newmsn) {
		this.newmsn = newmsn;
	}

	public String getRelationStatus() {
		return relationStatus;
	}

	public boolean isIsmine() {
		return ismine;
	}

	public void setIsmine(boolean ismine) {
		this.ismine = ismine;
	}

	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getProjectSquare() {
		return projectSquare;
	}

	public void setProjectSquare(String projectSquare) {
		this.projectSquare = projectSquare;
	}

	public String getProjectAmount() {
		return projectAmount;
	}

	public void setProjectAmount(String projectAmount) {
		this.projectAmount = projectAmount;
	}

	public long getMembersId() {
		return membersId;
	}

	public void setMembersId(long membersId) {
		this.membersId = membersId;
	}

	public long getControlTime() {
		return controlTime;
	}

	public void setControlTime(long controlTime) {
		this.controlTime = controlTime;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getFavoritesNum() {
		return favoritesNum;
	}

	public void setFavoritesNum(int favoritesNum) {
		this.favoritesNum = favoritesNum;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public int getProjectStage() {
		return projectStage;
	}

	public void setProjectStage(int projectStage) {
		this.projectStage = projectStage;
	}

	public int getProjectArea() {
		return projectArea;
	}

	public void setProjectArea(int projectArea) {
		this.projectArea = projectArea;
	}

	public String getProjectAreaRemark() {
		return projectAreaRemark;
	}

	public void setProjectAreaRemark(String projectAreaRemark) {
		this.projectAreaRemark = projectAreaRemark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoneyIndustry() {
		return moneyIndustry;
	}

	public void setMoneyIndustry(String moneyIndustry) {
		this.moneyIndustry = moneyIndustry;
	}

	public String getMoneyRole() {
		return moneyRole;
	}

	public void setMoneyRole(String moneyRole) {
		this.moneyRole = moneyRole;
	}

	public String getRelationStatusMoney() {
		return relationStatusMoney;
	}

	public void setRelationStatusMoney(String relationStatusMoney) {
		this.relationStatusMoney = relationStatusMoney;
	}

	public String getMoneyAnonymous() {
		return moneyAnonymous;
	}

	public void setMoneyAnonymous(String moneyAnonymous) {
		this.moneyAnonymous = moneyAnonymous;
	}

	public String getMoneyDate() {
		return moneyDate;
	}

	public void setMoneyDate(String moneyDate) {
		this.moneyDate = moneyDate;
	}

	public String getRealUser() {
		return realUser;
	}

	public void setRealUser(String realUser) {
		this.realUser = realUser;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public String getMemberMobile() {
		return memberMobile;
	}

	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMembersHeadImage() {
		return membersHeadImage;
	}

	public void setMembersHeadImage(String membersHeadImage) {
		this.membersHeadImage = membersHeadImage;
	}

	public boolean isFavorites() {
		return isFavorites;
	}

	/**
	 * The parameter shares the field's name, so this. is needed to assign the field rather than
	 * the parameter to itself.
	 */
	public void setFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	public int getProjectView() {
		return projectView;
	}

	public void setProjectView(int projectView) {
		this.projectView = projectView;
	}

	/**
	 * The list is returned and stored by reference, so changes a caller makes to it are seen by
	 * this object and by every other holder of the same list.
	 */
	public List<String> getAvatarArray() {
		return avatarArray;
	}

	public void setAvatarArray(List<String> avatarArray) {
		this.avatarArray = avatarArray;
	}

}
