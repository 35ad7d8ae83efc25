/*
 * Read-only holder of an announcement's title and time, both unparsed strings.
 */
package cn.melvono.partyalliance.data;

/**
 * A group announcement.
 */
public class AnnouncementData {
	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
