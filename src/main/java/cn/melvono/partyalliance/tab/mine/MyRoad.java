/*
 * Holds one footprint as Gson reads it, with plain getters and setters and no logic of its own.
 * Because it is Serializable, it can be put into an Intent or Bundle extra.
 */
package cn.melvono.partyalliance.tab.mine;

import java.io.Serializable;
import java.util.List;

/**
 * One project footprint (a member's share about a project), read with Gson from the share lists:
 * tag holds the chosen tags joined with '#', shareImgs the pictures.
 */
public class MyRoad implements Serializable {
	private int shareId;
	private int projectId;
	private String projectTitle;
	/**
	 * A long, unlike the int share and project ids.
	 */
	private long memberId;
	private String headImg;
	private String trueName;
	private String hangye;
	/**
	 * Split on '#' to get the single tags; e.g. "a#b" gives a and b.
	 */
	private String tag;
	private String remark;
	/**
	 * Kept as the string received; nothing here parses it.
	 */
	private String createTime;
	/**
	 * Stays null when the answer carries no shareImgs, because Gson leaves missing fields unset.
	 */
	private List<MyTraceImg> shareImgs;

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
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

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<MyTraceImg> getShareImgs() {
		return shareImgs;
	}

	public void setShareImgs(List<MyTraceImg> shareImgs) {
		this.shareImgs = shareImgs;
	}
}
