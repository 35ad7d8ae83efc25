package cn.melvono.partyalliance.data;

/**
 * The ad page of the help tab: shown when status is 1.
 */
public class AdProjectDto {
	private int status;
	private String url;

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
