/*
 * Name and id pair with public fields, built empty or from both strings.
 */
package cn.melvono.partyalliance.data;

public class IndustryData {
	public String name;
	public String id;
	
	public IndustryData() {
		super();
	}
	
	public IndustryData(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}
	
	
	
}
