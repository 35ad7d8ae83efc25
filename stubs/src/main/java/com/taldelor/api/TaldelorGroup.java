// Stands in for the Taldelor IM SDK: a chat group, identified by the app server's group id.
package com.taldelor.api;

public class TaldelorGroup extends TaldelorChatTarget {
	private static final long serialVersionUID = 1L;
	// Name and owner come from the app server's groups with a group detail request.
	private String groupName = "";
	private String ownerAccount = null;

	public TaldelorGroup(long id) {
		super(TaldelorChatTargetType.TaldelorChatTargetTypeGroup);
		this.id = id;
		// The SDK names a group by the text of its id; the app keys its caches by it.
		this.name = String.valueOf(id);
	}

	public long getGroupID() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

	/** Member id of the owner, null while unknown (so nobody is taken for the owner). */
	public String getOwnerAccount() {
		return ownerAccount;
	}

	void setDetail(String groupName, String ownerAccount) {
		this.groupName = groupName == null ? "" : groupName;
		this.ownerAccount = ownerAccount;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorGroup && id == ((TaldelorGroup) o).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
