package cn.melvono.partyalliance.data;

import java.util.ArrayList;
import java.util.List;

/**
 * My subscription: the area ids and industry ids I follow.
 */
public class PersonalSubConfig {
	private ArrayList<Integer> areaId;
	private ArrayList<Integer> categoryId;

	public ArrayList<Integer> getAreaId() {
		return areaId;
	}

	public ArrayList<Integer> getCategoryId() {
		return categoryId;
	}
}
