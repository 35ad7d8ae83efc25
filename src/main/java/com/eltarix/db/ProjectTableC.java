/*
 * Column and table names that ProjectDb uses in its SQL, matching the names in its CREATE
 * statements.
 */
package com.eltarix.db;

public class ProjectTableC {
	public static final String MEMBER_ID = "member_id";
	public static final String PROJECT_ID = "project_id";
	public static final String DATE = "date";
	public static final String ID = "id";
	public static final String PROJECT_HELP = "project_help";
	public static final String PROJECT_INFATION = "project_infation";

}
