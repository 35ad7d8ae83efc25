/*
 * Carries one alliance list entry as public fields with matching getters and setters, so callers
 * may read or write either way and see the same state. It can be built empty or from nine values,
 * and it is Serializable, so its fields are written out when the object is serialized.
 */
package cn.melvono.partyalliance.data;

import java.io.Serializable;

public class AllianceListData implements Serializable{
	public int id;
	public int maxSize;
	public int memberCount;
	public String lmHeadImage;
	public String lmManageMember;
	public int lmArea;
	public String memberExist;
	/**
	 * groupId is not taken by the nine-value constructor and is left out of toString, so it stays
	 * null until setGroupId or a direct assignment.
	 */
	public String groupId;
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String lmDesc;
	public String lmName;
	
	
	/**
	 * Leaves every int at 0 and every String at null.
	 */
	public AllianceListData() {
		super();
	}

	/**
	 * Arguments are stored in the order given; the five String parameters share a type, so
	 * swapping two of them still compiles.
	 */
	public AllianceListData(int id, int maxSize, int memberCount, String lmHeadImage, String lmManageMember, int lmArea, String memberExist, String lmDesc, String lmName) {
		super();
		this.id = id;
		this.maxSize = maxSize;
		this.memberCount = memberCount;
		this.lmHeadImage = lmHeadImage;
		this.lmManageMember = lmManageMember;
		this.lmArea = lmArea;
		this.memberExist = memberExist;
		this.lmDesc = lmDesc;
		this.lmName = lmName;
	
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getLmHeadImage() {
		return lmHeadImage;
	}

	public void setLmHeadImage(String lmHeadImage) {
		this.lmHeadImage = lmHeadImage;
	}

	public String getLmManageMember() {
		return lmManageMember;
	}

	public void setLmManageMember(String lmManageMember) {
		this.lmManageMember = lmManageMember;
	}

	public int getLmArea() {
		return lmArea;
	}

	public void setLmArea(int lmArea) {
		this.lmArea = lmArea;
	}

	public String getMemberExist() {
		return memberExist;
	}

	public void setMemberExist(String memberExist) {
		this.memberExist = memberExist;
	}

	public String getLmDesc() {
		return lmDesc;
	}

	public void setLmDesc(String lmDesc) {
		this.lmDesc = lmDesc;
	}

	public String getLmName() {
		return lmName;
	}

	public void setLmName(String lmName) {
		this.lmName = lmName;
	}

	/**
	 * Prints the nine constructor fields in constructor order.
	 */
	@Override
	public String toString() {
		return "AllianceListData [id=" + id + ", maxSize=" + maxSize + ", memberCount=" + memberCount + ", lmHeadImage=" + lmHeadImage + ", lmManageMember=" + lmManageMember + ", lmArea=" + lmArea + ", memberExist=" + memberExist + ", lmDesc=" + lmDesc + ", lmName=" + lmName + "]";
	}
	


	
	
}
