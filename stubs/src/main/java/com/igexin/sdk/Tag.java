// Stands in for the Getui push SDK's tag (a name the server can push to).
package com.igexin.sdk;

public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
