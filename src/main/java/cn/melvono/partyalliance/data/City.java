/*
 * Implements AlphabetInfo with a city entry: name and sortLetters are private behind accessors,
 * while id, parentId and order are public strings that can also be set directly.
 */
package cn.melvono.partyalliance.data;

import android.pattern.AlphabetInfo;

public class City implements AlphabetInfo{
	private  String name;// 城市名字
	private  String sortLetters;//全拼
	public String id;
	public String parentId ;
	public String order ;
	

	public String getName()
	{ 
		return name;
	}



	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public City() {}
	/**
	 * Stores the five strings in the order given; as all share a type, swapped arguments still
	 * compile.
	 */
	public City(String name, String sortLetters, String id, String parentId,
			String order) {
		this.name = name;
		this.sortLetters = sortLetters;
		this.id = id;
		this.parentId = parentId;
		this.order = order;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the stored value as is; nothing here derives it from name.
	 */
	public String getSortLetters() {
		return sortLetters;
	}
	
	@Override
	public String toString() {
		return "City [name=" + name + ", sortLetters=" + sortLetters + ", id="
				+ id + ", parentId=" + parentId + ", order=" + order + "]";
	}
	public void setSortLetters(String sortLetters)
	{
		this.sortLetters = sortLetters;
	}

}
