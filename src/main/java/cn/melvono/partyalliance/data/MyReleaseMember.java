/*
 * Holds one member's profile details as a mutable bean with no constructor and no logic. Each
 * private field is read and written only through its matching getter and setter, so every value is
 * whatever the caller last stored.
 */
package cn.melvono.partyalliance.data;

public class MyReleaseMember {
    /**
     * Primitive int, like area and hangye, so an unset value reads as 0 rather than null.
     */
    private int id;
    private String trueName;//真实姓名
    private String gsmc;//公司名称
    private String zhiwei;//职位
    private String headImg;//头像
    /**
     * Kept as an int code, not as text, so callers must map it to a display value themselves.
     */
    private int area;//地区
    /**
     * Kept as a String, like registerTime, so no date parsing or format check happens here.
     */
    private String time;
    private String message;
    private int hangye;//行业
    private String newmsn;
    private  String shouji;//手机
    private String registerTime;//注册时间

    public int getHangye() {
        return hangye;
    }

    public String getNewmsn() {
        return newmsn;
    }

    /**
     * Setters in this class store the argument as given, with no null, empty or range check.
     */
    public void setNewmsn(String newmsn) {
        this.newmsn = newmsn;
    }

    public String getShouji() {
        return shouji;
    }

    public void setShouji(String shouji) {
        this.shouji = shouji;
    }

    public void setHangye(int hangye) {
        this.hangye = hangye;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArea() {
        return area;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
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

    public String getGsmc() {
        return gsmc;
    }

    public void setGsmc(String gsmc) {
        this.gsmc = gsmc;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
