/*
 * Mutable bean for one row of member search or message-list results. It holds the member's
 * identity, company, office and industry fields, project flags, read and new-message state, and IM
 * group-chat details. Fields are only written by the setters and read by the getters, with no
 * checks or derived values, so an unset field stays null, false or 0.
 */
package cn.melvono.partyalliance.data;

public class SearchData {

	/** 用户名 */
	private String memberName;
	/** 用户id */
	private String memberId;
	/** 所在公司 */
	private String memberCompany;
	/** 所在职位 */
	private String memberOffice;
	/** 关联行业 */
	private String memberIndustry;
	/** 关联行业格式化名称 */
	private String memberIndustryStr;

	/** 头像 */
	private String headImage;

	private boolean isReaded;
	/** 是否有新消息 */
	private String newMessage;

	/**
	 * 项目id
	 */
	private String proId;

	/**
	 * 是否是自己的项目
	 */
	private boolean isMyproject;

	/**
	 * 是否已经申请过项目
	 */
	private int isMessage;

	/** 身份 */
	private String juese;
	/** 区域 */
	private String areaId;
	/** 手机 */
	private String phone;

	/**
	 * Kept as the raw string it was set with; nothing here parses or formats it.
	 */
	private String sendTime;


	/**
	 * 换频状态
	 * */
	private String swapStatus;
	
	/**
	 * Read through isFriends() and written through setFriends(); false until set.
	 */
	private boolean isFriends;
	private String imSenderUserId;//IM接收群消息的用户 id
	private boolean  isImGroupChatMessage;//消息是否是IM群聊接收的消息

	/**
	 * Returns the same int as getIsMessage(), so callers may use either name for the
	 * applied-to-project value.
	 */
	public int isMessage() {
		return isMessage;
	}

	public String getMemberIndustryStr() {
		return memberIndustryStr;
	}

	public void setMemberIndustryStr(String memberIndustryStr) {
		this.memberIndustryStr = memberIndustryStr;
	}

	public int getIsMessage() {
		return isMessage;
	}

	/**
	 * setIsMessage and setMessage both write the same field, so the last call of either one wins.
	 */
	public void setIsMessage(int isMessage) {
		this.isMessage = isMessage;
	}

	/**
	 * Same as setIsMessage; both names are kept so either accessor style reaches isMessage.
	 */
	public void setMessage(int isMessage) {
		this.isMessage = isMessage;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSwapStatus() {
		return swapStatus;
	}

	public void setSwapStatus(String swapStatus) {
		this.swapStatus = swapStatus;
	}

	public String getMemberIndustry() {
		return memberIndustry;
	}

	public void setMemberIndustry(String memberIndustry) {
		this.memberIndustry = memberIndustry;
	}

	public String getMemberCompany() {
		return memberCompany;
	}

	public void setMemberCompany(String memberCompany) {
		this.memberCompany = memberCompany;
	}

	public String getMemberOffice() {
		return memberOffice;
	}

	public void setMemberOffice(String memberOffice) {
		this.memberOffice = memberOffice;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getJuese() {
		return juese;
	}

	public void setJuese(String juese) {
		this.juese = juese;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isMyproject() {
		return isMyproject;
	}

	public void setMyproject(boolean isMyproject) {
		this.isMyproject = isMyproject;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}

	public boolean isFriends() {
		return isFriends;
	}

	public void setFriends(boolean isFriends) {
		this.isFriends = isFriends;
	}

	public String getImSenderUserId() {
		return imSenderUserId;
	}

	public void setImSenderUserId(String imSenderUserId) {
		this.imSenderUserId = imSenderUserId;
	}
	
	/**
	 * True only when the message came from IM group chat, in which case imSenderUserId holds the
	 * receiving user's id.
	 */
	public boolean isImGroupChatMessage() {
		return isImGroupChatMessage;
	}

	public void setImGroupChatMessage(boolean isImGroupChatMessage) {
		this.isImGroupChatMessage = isImGroupChatMessage;
	}

    public boolean isReaded() {
        return isReaded;
    }

    /**
     * The parameter has a different name from the field, so the assignment needs no this
     * qualifier.
     */
    public void setReaded(boolean readed) {
        isReaded = readed;
    }
}
