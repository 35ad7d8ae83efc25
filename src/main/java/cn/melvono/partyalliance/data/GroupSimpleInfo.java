/*
 * Read-only short group form; it sits next to GroupInfo but types its level differently.
 */
package cn.melvono.partyalliance.data;

/**
 * The short form of a group (groups/simple/{id}).
 */
public class GroupSimpleInfo {
	private long groupId;
	private String name;
	private String headImg;
	/**
	 * An int here but a short in GroupInfo, so copying needs a cast.
	 */
	private int level;

	public long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getLevel() {
		return level;
	}
}
