package cn.melvono.partyalliance.data;

/**
 * An industry of the server configuration (config answer "category").
 */
public class Category {
	private int cateogryId;
	private String categoryName;

	@Override
	public String toString() {
		return categoryName;
	}

	public int getCateogryId() {
		return cateogryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
