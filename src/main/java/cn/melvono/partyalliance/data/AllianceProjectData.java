/*
 * Pairs a numeric project id with a ProjectData object; nothing here keeps the two in step.
 */
package cn.melvono.partyalliance.data;

public class AllianceProjectData {
	public long projectId;
	public ProjectData project;
}
