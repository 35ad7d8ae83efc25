/*
 * Read-only holder of one group's details, with its member list in members. It has only getters,
 * so every field keeps whatever value it was filled with, and nothing here checks it.
 */
package cn.melvono.partyalliance.data;

import java.util.List;

/**
 * A group's details (groups/{id}): managerLevel is the viewer's role (1 owner, 2 manager, 0
 * member, -1 not a member); createTime is in seconds.
 */
public class GroupInfo {
	private long groupId;
	private String name;
	private String notice;
	private String info;
	private String area;
	private String headImg;
	private short level;
	private String levelName;
	/**
	 * Owner-or-manager checks can test managerLevel > 0, since both -1 and 0 fall outside the two
	 * managing roles.
	 */
	private int managerLevel;
	private int currNum;
	private int num;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before java.util.Date, so 1500000000 becomes
	 * 1500000000000L.
	 */
	private long createTime;
	/**
	 * Stays null unless filled, so guard before iterating.
	 */
	private List<Members> members;

	public long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return notice;
	}

	public String getInfo() {
		return info;
	}

	public String getArea() {
		return area;
	}

	public String getHeadImg() {
		return headImg;
	}

	public short getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getManagerLevel() {
		return managerLevel;
	}

	public int getCurrNum() {
		return currNum;
	}

	public int getNum() {
		return num;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<Members> getMembers() {
		return members;
	}
}
