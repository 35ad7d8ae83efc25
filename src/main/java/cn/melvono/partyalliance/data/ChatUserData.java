package cn.melvono.partyalliance.data;

/**
 * What the chat lists show of a chat partner or a group, cached as JSON in the IM preferences by
 * member or group id. For a group chat memberId holds the group id.
 */
public class ChatUserData {
	private String memberId;
	private String name;
	private String phone;
	public String headImage;
	private boolean groupChat;
	private int vipLevel;
	private int groupLevel;
	private int managerLevel;

	/**
	 * The group id of a group chat (kept in memberId), null for a single chat.
	 */
	public String getGroupId() {
		return groupChat ? memberId : null;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public boolean isGroupChat() {
		return groupChat;
	}

	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public void setManagerLevel(int managerLevel) {
		this.managerLevel = managerLevel;
	}
}
