package cn.melvono.partyalliance.data;

/**
 * An area (or industry) entry cached as JSON {id, name, parent_id} in the user preferences; select
 * counts the children picked under it.
 */
public class LocationData_ParentId {
	public int id;
	public String name;
	public int parent_id;
	public int select;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
