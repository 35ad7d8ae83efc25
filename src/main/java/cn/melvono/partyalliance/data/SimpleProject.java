/*
 * Read-only short project form. provinceId and num are ints that read 0 when unset, and the other
 * fields are strings that read null.
 */
package cn.melvono.partyalliance.data;

/**
 * The short form of a project shown above its notes and contacts.
 */
public class SimpleProject {
	private int provinceId;
	private String projectTitle;
	private String projectAddress;
	private String projectDescription;
	private String areaName;
	private String createTime;
	/**
	 * An absent count reads as 0, not null.
	 */
	private int num;

	public int getProvinceId() {
		return provinceId;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getNum() {
		return num;
	}
}
