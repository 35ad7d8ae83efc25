/*
 * Models one project as listed to a member. It mixes public fields for creator, description,
 * money-related text, type, stage and area codes and favourite state with private fields for
 * display status, messages and view counts. It is Serializable, so instances can be written as a
 * serialized object. It is Comparable, so a list of them can be sorted by controlTime through
 * compareTo. The public fields can be assigned directly as well as through their setters, while
 * msg, periodDays, projectView, status, showType, showPhone and showMsg are reachable only through
 * accessors.
 */
package cn.melvono.partyalliance.data;

import java.io.Serializable;
import java.util.List;

public class ProjectData implements Serializable, Comparable<ProjectData> {
    public String memberMobile;//项目创建者电话号码
    public String name;//项目名称
    public String projectDesc;//项目描述
    public String memberName;//项目创建者姓名
    public String membersHeadImage;//用户头像
    public String relationStatus;//人脉关系
    public String time;//点赞发表时间
    public String moneyRole;//我的角色
    public String moneyAnonymous;//匿名用户
    public String realUser;//真实用户
    /**
     * Text, while projectStage below is an int; both are stored separately and nothing here
     * derives one from the other.
     */
    public String stage;//我们的项目阶段
    public String moneyIndustry;//行业
    /**
     * A String, unlike the int periodDays, so the two cannot be compared without parsing.
     */
    public String validateDays;
    public String moneyContractType;//合作类型
    public String moneyCooperativeNeeds;//合作需求
    public String moneyReleaseDemand;//发布需求
    public String beginTime;//新增项目开始时间
    public String endTime;
    public String projectSquare;//项目面积
    public String projectAmount;//融资金额
    public String relation;
    /**
     * A boxed Long, so it can be null; unboxing a null into a long throws NullPointerException.
     */
    public Long id;
    /**
     * projectType, projectArea and projectStage are primitive ints and read 0 when unset.
     */
    public int projectType;
    public int projectArea;
    public int projectStage;//项目阶段
    /**
     * A primitive long that reads 0 when unset, even though id is a nullable Long.
     */
    public long membersId;
    /**
     * Its accessors are isIsmine and setIsmine, following the bean naming rule for this boolean
     * field's name.
     */
    public boolean ismine;//是否是我的项目
    public boolean isFavorites;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getAvatarArray.
     */
    public List<String> avatarArray;
    /**
     * The only key compareTo uses. It must be non-null on both objects being compared, because
     * Long.compareTo dereferences both values.
     */
    public Long controlTime;//上下架时间
    public int favoritesNum;
    /**
     * hfv, level and myiconDelete have no getters or setters, so they are read and written only as
     * public fields.
     */
    public String hfv;
    public String level;//项目级别
    public String myiconDelete;//"yes"：自己可删除的项目

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * msg and the fields below are private and are reached through their accessors; declaring some
     * of them after their methods has no effect on access.
     */
    private String msg;
    /**
     * An int day count, separate from the String validateDays above.
     */
    private int periodDays;
    private int projectView;
    private int status;  //0：有效，1：过期，2：不在周期内，3：不在时间内，4：没有剩余次数
    private int showType;

    public int getPeriodDays() {
        return periodDays;
    }

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowType() {
        return showType;
    }

    public int getShowPhone() {
        return showPhone;
    }

    public void setShowPhone(int showPhone) {
        this.showPhone = showPhone;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    private int showPhone; //是否显示电话，1：显示，0：不显示

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    private String showMsg;

    public String getValidateDays() {
        return validateDays;
    }

    public void setValidateDays(String validateDays) {
        this.validateDays = validateDays;
    }

    public String getMoneyIndustry() {
        return moneyIndustry;
    }

    public void setMoneyIndustry(String moneyIndustry) {
        this.moneyIndustry = moneyIndustry;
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

    public String getMoneyReleaseDemand() {
        return moneyReleaseDemand;
    }

    public void setMoneyReleaseDemand(String moneyReleaseDemand) {
        this.moneyReleaseDemand = moneyReleaseDemand;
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

    public Long getControlTime() {
        return controlTime;
    }

    public void setControlTime(Long controlTime) {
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoneyRole() {
        return moneyRole;
    }

    public void setMoneyRole(String moneyRole) {
        this.moneyRole = moneyRole;
    }

    public String getMoneyAnonymous() {
        return moneyAnonymous;
    }

    public void setMoneyAnonymous(String moneyAnonymous) {
        this.moneyAnonymous = moneyAnonymous;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public void setFavorites(boolean favorites) {
        isFavorites = favorites;
    }

    public List<String> getAvatarArray() {
        return avatarArray;
    }

    /**
     * Stores the list as given, with no copy and no null check.
     */
    public void setAvatarArray(List<String> avatarArray) {
        this.avatarArray = avatarArray;
    }

    public int getProjectView() {
        return projectView;
    }

    public void setProjectView(int projectView) {
        this.projectView = projectView;
    }

    /**
     * Orders projects by controlTime in ascending order and ignores every other field, so two
     * different projects with equal controlTime compare as 0.
     */
    @Override
    public int compareTo(ProjectData another) {
        // A null argument skips the comparison and yields 0, treating it as equal to this project.
        if (another != null) {
            // Delegates to Long.compareTo. For example, 100 here against 200 on another gives a
            // negative result, so a sort places this project first. If either controlTime is null,
            // a NullPointerException is thrown, so every element must have controlTime set before
            // sorting.
            return this.getControlTime().compareTo(another.getControlTime());
        }
        return 0;
    }
}
