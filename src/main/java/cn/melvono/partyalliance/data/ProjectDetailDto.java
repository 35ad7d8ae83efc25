/*
 * Holds the full detail of one project: creator, description, money-related text, type, stage and
 * area codes, favourite and evaluation flags, control result, timestamps and a list of chat
 * members. It is a mutable bean with no logic beyond accessors, and every field is private.
 * Several fields can be reached through more than one method. id and membersId each have both a
 * long and a Long setter, and the favourite flag has two setter names, so a value may be written
 * by any of them.
 */
package cn.melvono.partyalliance.data;

import java.math.BigInteger;
import java.util.List;

public class ProjectDetailDto {
    /**
     * A primitive long, so getId's Long result comes from autoboxing; it is never null and reads 0
     * when unset.
     */
    private long id;
    private String name;

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    /**
     * isEvaluate and isFavor are int flags, while isFavorites is a boolean; they are three
     * separate fields and nothing here keeps them in step.
     */
    private int isEvaluate;//是否评价
    private String memberMobile;
    private String memberName;
    private String projectDesc;
    /**
     * updateTime, inTime and controlTime are BigInteger, while ProjectData keeps controlTime as a
     * Long. Copying between the two needs longValue() or BigInteger.valueOf, and longValue()
     * silently keeps only the low 64 bits of larger values.
     */
    private BigInteger updateTime;//发布之前的时间
    private BigInteger inTime;//发布时间
    private BigInteger controlTime;//上下架时间
    /**
     * Boxed Integer codes that are null when unset; assigning a null one to an int throws
     * NullPointerException.
     */
    private Integer projectStage;//项目阶段
    private Integer projectType;//项目类型
    private Integer projectArea;
    private Integer fid;
    private String hfv;
    private int isFavor;
    private String relation;//企业/个人认证
    /**
     * An int here, whereas ProjectData's realUser is a String, so values need converting when they
     * move between the classes.
     */
    private int realUser;
    private String membersHeadImage;
    /**
     * Written by both setFavorites and setIsFavorites and read by getIsFavorites, so whichever
     * setter runs last decides the value.
     */
    private boolean isFavorites;
    private String time;
    private String industry;
    private String stage;
    private String projectAmount;
    private String projectSquare;
    private String beginTime;
    private String endTime;
    /**
     * Same pattern as id: a primitive long with long and Long setter overloads and a Long getter.
     */
    private long membersId;
    private String projectAreaRemark;//合作地区
    private String moneyCooperativeNeeds;//合作需求
    private String moneyContractType;//合作类型
    private String moneyReleaseDemand;
    /**
     * Integer here but int in ProjectData, so a null count here must be handled before copying it
     * across.
     */
    private Integer favoritesNum;//点赞数量
    private String relationStatus;//点赞关系
    /**
     * Kept apart from relationStatus; the two are set independently.
     */
    private String relationStatusMoney;//开放项目点赞关系

    public String getMoneyDate() {
        return moneyDate;
    }

    public void setMoneyDate(String moneyDate) {
        this.moneyDate = moneyDate;
    }

    private  String moneyDate;
    private  String moneyAnonymous;
    private  String moneyIndustry;
    private  String moneyRole;
    private String newmsn;
    private String rate;

    public int getShowPhone() {
        return showPhone;
    }

    public void setShowPhone(int showPhone) {
        this.showPhone = showPhone;
    }

    private int showPhone;
    /**
     * Both setId overloads write the same field. A primitive argument picks this one, while a Long
     * object picks the boxed overload.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setFavorites(boolean favorites) {
        isFavorites = favorites;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public String getHfv() {
        return hfv;
    }

    public void setHfv(String hfv) {
        this.hfv = hfv;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public Long getId() {
        return id;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setMembersId(long membersId) {
        this.membersId = membersId;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxes the primitive field, so the result is never null and is 0 when membersId was never
     * set.
     */
    public Long getMembersId() {
        return membersId;
    }

    /**
     * Unboxes like setId(Long), so a null argument throws NullPointerException.
     */
    public void setMembersId(Long membersId) {
        this.membersId = membersId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public Integer getProjectType() {
        return projectType;
    }

    public void setProjectType(Integer projectType) {
        this.projectType = projectType;
    }

    public Integer getProjectStage() {
        return projectStage;
    }

    public void setProjectStage(Integer projectStage) {
        this.projectStage = projectStage;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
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

    public Integer getProjectArea() {
        return projectArea;
    }

    public void setProjectArea(Integer projectArea) {
        this.projectArea = projectArea;
    }

    public String getProjectAreaRemark() {
        return projectAreaRemark;
    }

    public void setProjectAreaRemark(String projectAreaRemark) {
        this.projectAreaRemark = projectAreaRemark;
    }

    public String getControlMember() {
        return controlMember;
    }

    public void setControlMember(String controlMember) {
        this.controlMember = controlMember;
    }

    private String controlMember;
    /**
     * A boxed Integer, so it is null until set, unlike the primitive int flags in this class.
     */
    private Integer controlResult;

    public Integer getControlResult() {
        return controlResult;
    }

    public void setControlResult(Integer controlResult) {
        this.controlResult = controlResult;
    }

    public BigInteger getInTime() {
        return inTime;
    }

    public void setInTime(BigInteger inTime) {
        this.inTime = inTime;
    }

    public BigInteger getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(BigInteger updateTime) {
        this.updateTime = updateTime;
    }

    public BigInteger getControlTime() {
        return controlTime;
    }

    public void setControlTime(BigInteger controlTime) {
        this.controlTime = controlTime;
    }

    public Integer getFavoritesNum() {
        return favoritesNum;
    }

    public void setFavoritesNum(Integer favoritesNum) {
        this.favoritesNum = favoritesNum;
    }

    public int getRealUser() {
        return realUser;
    }

    public void setRealUser(int realUser) {
        this.realUser = realUser;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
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

    public String getNewmsn() {
        return newmsn;
    }

    public void setNewmsn(String newmsn) {
        this.newmsn = newmsn;
    }

    public String getMembersHeadImage() {
        return membersHeadImage;
    }

    public void setMembersHeadImage(String membersHeadImage) {
        this.membersHeadImage = membersHeadImage;
    }

    /**
     * Returns the primitive boolean field, which is false until either favourite setter runs.
     */
    public boolean getIsFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(boolean favorites) {
        isFavorites = favorites;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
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

    private int projectView;

    public int getProjectView() {
        return projectView;
    }

    public void setProjectView(int projectView) {
        this.projectView = projectView;
    }

    /**
     * Null until set. The setter stores the caller's list reference, so later changes to that list
     * are visible through getChatMembers.
     */
    private List<MembersProjectChatDto> chatMembers;


    public List<MembersProjectChatDto> getChatMembers() {
        return chatMembers;
    }

    public void setChatMembers(List<MembersProjectChatDto> chatMembers) {
        this.chatMembers = chatMembers;
    }
}
