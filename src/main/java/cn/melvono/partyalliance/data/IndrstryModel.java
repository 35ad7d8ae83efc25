package cn.melvono.partyalliance.data;

/**
 * An industry in the industry pickers.
 */
public class IndrstryModel {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
