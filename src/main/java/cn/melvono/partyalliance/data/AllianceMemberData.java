/*
 * Holds one alliance member row (ids, names, an image address and a level), built only through the
 * eight-value constructor. memberTrueName and memberId are public fields while the rest are
 * private behind getters, and every field also has a setter.
 */
package cn.melvono.partyalliance.data;

public class AllianceMemberData {
	private int id;
	
	public String memberTrueName;
	private String newProjectName;
	private String memberHeadImage;
	public int memberId;
	
	private String memberDwmc;
	
	/**
	 * lmId and level are stored as given, with no range check.
	 */
	private int lmId;
	private int level;
	
	
	/**
	 * memberDwmc is the third parameter though it is declared after memberId; all String
	 * parameters share a type, so a swapped argument compiles and lands in the wrong field.
	 */
	public AllianceMemberData(int id, String memberTrueName, String memberDwmc, String newProjectName, String memberHeadImage, int memberId, int lmId, int level) {
		super();
		this.id = id;
		this.memberDwmc = memberDwmc;
		this.memberTrueName = memberTrueName;
		this.newProjectName = newProjectName;
		this.memberHeadImage = memberHeadImage;
		this.memberId = memberId;
		this.lmId = lmId;
		this.level = level;
	}
	
	

	public String getMemberDwmc() {
		return memberDwmc;
	}



	public void setMemberDwmc(String memberDwmc) {
		this.memberDwmc = memberDwmc;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMemberTrueName() {
		return memberTrueName;
	}

	public void setMemberTrueName(String memberTrueName) {
		this.memberTrueName = memberTrueName;
	}

	public String getNewProjectName() {
		return newProjectName;
	}

	public void setNewProjectName(String newProjectName) {
		this.newProjectName = newProjectName;
	}

	public String getMemberHeadImage() {
		return memberHeadImage;
	}

	public void setMemberHeadImage(String memberHeadImage) {
		this.memberHeadImage = memberHeadImage;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getLmId() {
		return lmId;
	}

	public void setLmId(int lmId) {
		this.lmId = lmId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Lists fields in declaration order, so memberDwmc appears after memberId rather than in
	 * constructor order.
	 */
	@Override
	public String toString() {
		return "AllianceMemberData [id=" + id + ", memberTrueName=" + memberTrueName + ", newProjectName=" + newProjectName + ", memberHeadImage=" + memberHeadImage + ", memberId=" + memberId + ", memberDwmc=" + memberDwmc + ", lmId=" + lmId + ", level=" + level + "]";
	}


	
	
	
	
	
	
	
}
