package cn.melvono.partyalliance.data;

/**
 * The ad shown once as a popup on the home page; id keys the "already shown" flag.
 */
public class AdDto {
	private int id;
	private String title;
	private String imageUrl;
	private String actionUrl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}
}
