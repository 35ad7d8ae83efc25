/*
 * Read-only contact holder. Every field except type is a String that stays null when not filled,
 * so each printed line needs a null guard.
 */
package cn.melvono.partyalliance.data;

/**
 * A contact of a project; type groups contacts under typeName (owner, designer, builder ...).
 */
public class ProjectContactDto {
	/**
	 * Rows sharing this int key show the same typeName header.
	 */
	private int type;
	private String typeName;
	private String company;
	private String linkMan;
	/**
	 * phone and telephone are kept apart; nothing here falls back from one to the other.
	 */
	private String phone;
	private String telephone;
	private String address;
	private String email;
	private String fax;

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCompany() {
		return company;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getPhone() {
		return phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}
}
