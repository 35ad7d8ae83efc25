/*
 * Home-screen payload holding a list of demand projects and a list of subscribed projects; each
 * setter stores the given list reference, and each getter returns it, null until set.
 */
package cn.melvono.partyalliance.data;

import java.util.List;

public class ShouyeData {
	/**
	 * 需求项目
	 */
	private List<ProjectData> projectDatas;
	
	/**
	 * 项目订阅
	 */
	private List<SubscripProject> subscripProjects;

	
	public List<SubscripProject> getSubscripProjects() {
		return subscripProjects;
	}

	public void setSubscripProjects(List<SubscripProject> subscripProjects) {
		this.subscripProjects = subscripProjects;
	}

	public List<ProjectData> getProjectDatas() {
		return projectDatas;
	}

	public void setProjectDatas(List<ProjectData> projectDatas) {
		this.projectDatas = projectDatas;
	}


}
