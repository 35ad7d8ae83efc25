package cn.melvono.partyalliance.data;

import java.io.Serializable;
import java.util.List;

/**
 * A project of the subscription lists (new, subscribed and helper projects). pushTime is in
 * seconds; isMarrow marks a featured project; viewedMember holds the avatars of members who looked
 * at it.
 */
public class SubscripProject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer projectId;
	private String title;
	private String description;
	private String areaName;
	private String categoryName;
	private String stageName;
	private String trackName;
	private String createTime;
	private long pushTime;
	private int isMarrow;
	private List<String> viewedMember;

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getStageName() {
		return stageName;
	}

	public String getTrackName() {
		return trackName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getPushTime() {
		return pushTime;
	}

	public int getIsMarrow() {
		return isMarrow;
	}

	public List<String> getViewedMember() {
		return viewedMember;
	}
}
