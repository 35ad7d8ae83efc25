package cn.melvono.partyalliance.data;

/**
 * One entry of the area lists (xml/area.xml): a province when parentId is 0, otherwise a city of
 * that province. select counts the cities picked under a province on the selection screens.
 */
public class LocationData {
	public int id;
	public String name;
	public int parentId;
	public String order;
	private int select;

	public LocationData() {
	}

	public LocationData(int id, String name, int parentId, String order) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.order = order;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getParentId() {
		return parentId;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
