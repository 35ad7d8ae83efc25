/*
 * Read-only progress step; createTime, stage and state are unparsed strings, shown or compared as
 * text.
 */
package cn.melvono.partyalliance.data;

/**
 * One step of a project's progress.
 */
public class ProjectTrackDto {
	private String createTime;
	private String stage;
	private String state;

	public String getCreateTime() {
		return createTime;
	}

	public String getStage() {
		return stage;
	}

	public String getState() {
		return state;
	}
}
