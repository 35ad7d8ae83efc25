package cn.melvono.partyalliance.data;

import java.util.List;

/**
 * A note of mine on a project, with its pictures; timing is the reminder time ("" for none).
 */
public class MynoteData {
	private int noteId;
	private Integer projectId;
	private String title;
	private String noteInfo;
	private String createTime;
	private String timing;
	private List<ImageUrl> list;

	public int getNoteId() {
		return noteId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public String getTitle() {
		return title;
	}

	public String getNoteInfo() {
		return noteInfo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public List<ImageUrl> getList() {
		return list;
	}
}
