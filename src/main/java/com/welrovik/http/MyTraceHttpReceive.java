/*
 * Serializable reply holder that pairs a status string with a payload whose type is the type
 * parameter named List.
 */
package com.welrovik.http;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Any field change
 * then prevents reading data that was serialized before the change.
 */
public class MyTraceHttpReceive <List> implements Serializable {
	
	private String status;
	
	private List datas;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List getDatas() {
		return datas;
	}
	public void setDatas(List datas) {
		this.datas = datas;
	}
	
	public MyTraceHttpReceive() {
		super();
	}
	
	public MyTraceHttpReceive(String status, List datas) {
		super();
		this.status = status;
		this.datas = datas;
	}
	
}
