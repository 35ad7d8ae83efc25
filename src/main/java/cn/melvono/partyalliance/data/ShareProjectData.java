/*
 * Mutable bean for a project shared into a group. It carries the project and group ids and names,
 * the sharing member, stage, area, amount and money-related fields, and a view count. Every field
 * has a getter and setter that store and return the value unchanged. The int fields default to 0
 * and the String fields to null when no setter has run.
 */
package cn.melvono.partyalliance.data;

public class ShareProjectData {
	/**
	 * projectId, groupId and memberId are ints, so a missing id reads as 0, not null.
	 */
	private int projectId;
	private int groupId;
	private String groupName;
	private String projectName;
	private int groupProjectsType;
	private int memberId;
	private String memberName;
	private String relationStatus;
	/**
	 * projectStage and projectStageName are set separately; nothing keeps the number and its
	 * display name in step.
	 */
	private int projectStage;
	private String projectStageName;
	private String projectArea;
	private String projectAreaRemark;
	/**
	 * Amount and square are stored as text, with no numeric parsing or unit handling here.
	 */
	private String projectAmount;
	private String projectSquare;
	private String moneyIndustry;
	private String moneyReleaseDemand;
	private String projectType;
	private String moneyContractType;
	private String moneyCooperativeNeeds;
	/**
	 * View count as an int; it stays 0 until setProjectView is called.
	 */
	private int projectView;
	private String controlTime;
	private String moneyRole;
	/**
	 * An int flag with no range check; any value passed to setRealUser is stored as is.
	 */
	private int realUser;
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public int getGroupProjectsType() {
		return groupProjectsType;
	}
	public void setGroupProjectsType(int groupProjectsType) {
		this.groupProjectsType = groupProjectsType;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getRelationStatus() {
		return relationStatus;
	}
	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}
	public int getProjectStage() {
		return projectStage;
	}
	public void setProjectStage(int projectStage) {
		this.projectStage = projectStage;
	}
	public String getProjectStageName() {
		return projectStageName;
	}
	public void setProjectStageName(String projectStageName) {
		this.projectStageName = projectStageName;
	}
	public String getProjectArea() {
		return projectArea;
	}
	public void setProjectArea(String projectArea) {
		this.projectArea = projectArea;
	}
	public String getProjectAreaRemark() {
		return projectAreaRemark;
	}
	public void setProjectAreaRemark(String projectAreaRemark) {
		this.projectAreaRemark = projectAreaRemark;
	}
	public String getProjectAmount() {
		return projectAmount;
	}
	public void setProjectAmount(String projectAmount) {
		this.projectAmount = projectAmount;
	}
	public String getProjectSquare() {
		return projectSquare;
	}
	public void setProjectSquare(String projectSquare) {
		this.projectSquare = projectSquare;
	}
	public String getMoneyIndustry() {
		return moneyIndustry;
	}
	public void setMoneyIndustry(String moneyIndustry) {
		this.moneyIndustry = moneyIndustry;
	}
	public String getMoneyReleaseDemand() {
		return moneyReleaseDemand;
	}
	public void setMoneyReleaseDemand(String moneyReleaseDemand) {
		this.moneyReleaseDemand = moneyReleaseDemand;
	}
	public String getMoneyContractType() {
		return moneyContractType;
	}
	public void setMoneyContractType(String moneyContractType) {
		this.moneyContractType = moneyContractType;
	}
	public String getMoneyCooperativeNeeds() {
		return moneyCooperativeNeeds;
	}
	public void setMoneyCooperativeNeeds(String moneyCooperativeNeeds) {
		this.moneyCooperativeNeeds = moneyCooperativeNeeds;
	}
	public int getProjectView() {
		return projectView;
	}
	public void setProjectView(int projectView) {
		this.projectView = projectView;
	}
	public String getControlTime() {
		return controlTime;
	}
	public void setControlTime(String controlTime) {
		this.controlTime = controlTime;
	}
	public int getRealUser() {
		return realUser;
	}
	public void setRealUser(int realUser) {
		this.realUser = realUser;
	}
    /**
     * Accessors for projectType and moneyRole sit after the others but work the same way,
     * returning the stored strings unchanged.
     */
    public String getProjectType() {
        return projectType;
    }
    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
    public String getMoneyRole() {
        return moneyRole;
    }
    public void setMoneyRole(String moneyRole) {
        this.moneyRole = moneyRole;
    }

}
