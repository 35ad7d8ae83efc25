/*
 * Column-name constants in camelCase, plus "_id" for the row key.
 */
package com.eltarix.db;

public class InfationProject {
	public static final String MEMBER_ID ="memberID";
	public static final String PROJECT_ID = "projectID";
	public static final String DATE = "date";
	public static final String ID = "_id";

}
