package cn.melvono.partyalliance.tab.mine;

/**
 * One entry of the user's project experience (beforeproject/get_before_project.do): the record id,
 * the owner's company, the project name and its area.
 */
public class Project {
	private int id;
	private String proprietorCompanyName;
	private String projectName;
	private int areaId;
	private String arenName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProprietorCompanyName() {
		return proprietorCompanyName;
	}

	public void setProprietorCompanyName(String proprietorCompanyName) {
		this.proprietorCompanyName = proprietorCompanyName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getArenName() {
		return arenName;
	}

	public void setArenName(String arenName) {
		this.arenName = arenName;
	}
}
