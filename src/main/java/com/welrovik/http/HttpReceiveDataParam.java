/*
 * Serializable reply holder with a status and two payloads of the same type argument, datas and
 * groupdatas. The two-argument constructor leaves groupdatas null.
 */
package com.welrovik.http;

import java.io.Serializable;

public class HttpReceiveDataParam <List> implements Serializable {

	/**
	 * Uses the same value as HttpReceiveData. Java serialization still tells the two classes apart
	 * because the class name is part of the stream.
	 */
	private static final long serialVersionUID = -1210631134623723665L;
	
	private String status;
	
	private List datas;
	
	private List groupdatas;
	
	public HttpReceiveDataParam() {
		super();
	}
	
	public HttpReceiveDataParam(String status, List datas) {
		super();
		this.status = status;
		this.datas = datas;
	}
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
	public List getGroupdatas() {
		return groupdatas;
	}
	public void setGroupdatas(List groupdatas) {
		this.groupdatas = groupdatas;
	}
}
