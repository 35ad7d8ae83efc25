/*
 * Carries one entry of a personal project list as plain text. Every field is a String read and
 * written through its getter and setter, including the identifier, the favourite count and the
 * type code. Nothing is parsed or validated, so numeric-looking values keep whatever format they
 * arrived in.
 */
package cn.melvono.partyalliance.data;

/**
 * 我的项目
 *
 */
public class PersonalProjectData {

   /**
    * Text here, whereas ProjectData keeps its id as a Long, so moving a value between the two
    * classes needs an explicit conversion.
    */
   private String id;
   private String time;//发布时间
   private String memberMobile;//项目创建者手机
   private String name;//项目名称
   private String projectDesc;//项目简介
   private String memberName;//创建者
   private String relation;
   private String membersId;
   private String relationStatus;
   /**
    * Stored as a String, while ProjectData's projectType is an int, so parse it before comparing
    * values across the two classes.
    */
   private String projectType;//项目类型id
   private String projectStage;//成熟度
   private String projectArea;
   private String projectAreaRemark;
   /**
    * A count held as text. Arithmetic on it needs Integer.parseInt, which throws
    * NumberFormatException for null, empty or non-numeric input.
    */
   private String favoritesNum;


    public String getMembersId() {
        return membersId;
    }

    /**
     * Setters store the reference they are given, with no null or format check.
     */
    public void setMembersId(String membersId) {
        this.membersId = membersId;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    public String getProjectAreaRemark() {
        return projectAreaRemark;
    }

    public void setProjectAreaRemark(String projectAreaRemark) {
        this.projectAreaRemark = projectAreaRemark;
    }

    public String getFavoritesNum() {
        return favoritesNum;
    }

    public void setFavoritesNum(String favoritesNum) {
        this.favoritesNum = favoritesNum;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectStage() {
        return projectStage;
    }

    public void setProjectStage(String projectStage) {
        this.projectStage = projectStage;
    }

    public String getProjectArea() {
        return projectArea;
    }

    public void setProjectArea(String projectArea) {
        this.projectArea = projectArea;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
