/*
 * Holds one private-message record with member, project, send-time and phone-swap fields. The
 * fields are public and almost all also have a getter and setter, so callers can assign them
 * directly and bypass the accessors. noOne has no accessor at all, and nothing here links one
 * field's value to another's.
 */
package cn.melvono.partyalliance.data;

public class PrivateMessageData {

    /**
     * Reached only through the public field because it has no getter or setter. It is false until
     * something assigns it.
     */
    public boolean noOne;//是否要单独当空出数据，true：单独处理数据  false：无需单独处理空数据
    /**
     * An int, while id below is a long; the two are separate fields and neither is derived from
     * the other.
     */
    public int messageId;
    public String memberHeadImage;
    public String memberTrueName;
    /**
     * Text, whereas getMember, sendMember and projectMember are ints, so comparing a member id
     * across these fields needs a conversion.
     */
    public String memberId;
    public String memberMobile;
    /**
     * A long, so it can hold larger values than the int messageId.
     */
    public long id;
    public String messageContent;
    /**
     * The accessor names add a get/set prefix to this field name, giving getGetMember and
     * setGetMember.
     */
    public int getMember;
    /**
     * sendTimeStr and sendTime are both Strings set independently; nothing here keeps them in
     * step.
     */
    public String sendTimeStr;
    public int projectMember;
    public int projectId;
    public int sendMember;
    public String swapStatus;
    public String sendMemberType;
    public String swapTime;
    /**
     * Its accessors are isSwapPhone and setSwapPhone, so bean tools that follow the getter naming
     * rule see a property named swapPhone.
     */
    public boolean isSwapPhone;
    public String message;
    public String sendTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getGetMember() {
        return getMember;
    }

    public void setGetMember(int getMember) {
        this.getMember = getMember;
    }

    public String getSendTimeStr() {
        return sendTimeStr;
    }

    public void setSendTimeStr(String sendTimeStr) {
        this.sendTimeStr = sendTimeStr;
    }

    public int getProjectMember() {
        return projectMember;
    }

    public void setProjectMember(int projectMember) {
        this.projectMember = projectMember;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getSendMember() {
        return sendMember;
    }

    public void setSendMember(int sendMember) {
        this.sendMember = sendMember;
    }

    public String getSwapStatus() {
        return swapStatus;
    }

    public void setSwapStatus(String swapStatus) {
        this.swapStatus = swapStatus;
    }

    public String getSendMemberType() {
        return sendMemberType;
    }

    public void setSendMemberType(String sendMemberType) {
        this.sendMemberType = sendMemberType;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getSwapTime() {
        return swapTime;
    }

    public void setSwapTime(String swapTime) {
        this.swapTime = swapTime;
    }

    public boolean isSwapPhone() {
        return isSwapPhone;
    }

    /**
     * No this. prefix is needed because the parameter name differs from the field name.
     */
    public void setSwapPhone(boolean swapPhone) {
        isSwapPhone = swapPhone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMemberTrueName() {
        return memberTrueName;
    }

    public void setMemberTrueName(String memberTrueName) {
        this.memberTrueName = memberTrueName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberHeadImage() {
        return memberHeadImage;
    }

    public void setMemberHeadImage(String memberHeadImage) {
        this.memberHeadImage = memberHeadImage;
    }
}
