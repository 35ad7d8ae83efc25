package cn.melvono.partyalliance.data;

import java.util.List;

/**
 * The server configuration: provinces and industries with the version they belong to.
 */
public class HttpConfigDataParam {
	private int version;
	private List<AreaInfoDto> area;
	private List<Category> category;

	public int getVersion() {
		return version;
	}

	public List<AreaInfoDto> getArea() {
		return area;
	}

	public List<Category> getCategory() {
		return category;
	}
}
