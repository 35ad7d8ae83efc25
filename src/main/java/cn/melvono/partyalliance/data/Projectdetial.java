/*
 * Read-only holder of a project's detail, with its progress steps in projectTrack. All dates and
 * the amount are strings.
 */
package cn.melvono.partyalliance.data;

import java.util.List;

/**
 * The detail of a project (project/{id}). isAttention is 1 when I follow it.
 */
public class Projectdetial {
	private String title;
	private String description;
	private String area;
	/**
	 * The amount is text, so it must be parsed before any arithmetic.
	 */
	private String amount;
	private String stageName;
	private String categoryName;
	private String areaName;
	private String createTime;
	private String startTime;
	private String endTime;
	/**
	 * An Integer that can be null, so isAttention == 1 throws NullPointerException when unset. Use
	 * Integer.valueOf(1).equals(isAttention) instead.
	 */
	private Integer isAttention;
	/**
	 * Null unless filled, so guard before iterating.
	 */
	private List<ProjectTrackDto> projectTrack;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getArea() {
		return area;
	}

	public String getAmount() {
		return amount;
	}

	public String getStageName() {
		return stageName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Integer getIsAttention() {
		return isAttention;
	}

	public List<ProjectTrackDto> getProjectTrack() {
		return projectTrack;
	}
}
