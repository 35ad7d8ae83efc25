/*
 * Serializable holder for a server reply: a status string, a payload of the type argument, and a
 * SimpleProject.
 */
package com.welrovik.http;

import cn.melvono.partyalliance.data.SimpleProject;

import java.io.Serializable;

/**
 * List is a type parameter here, not java.util.List, so datas can hold any type the caller
 * chooses. Serializing succeeds only if the actual datas and simpleProject objects are
 * serializable.
 */
public class HttpReceiveData <List> implements Serializable {

	/**
	 *序列化版本号
	 */
	private static final long serialVersionUID = -1210631134623723665L;
	//项目中的实际待处理的数据
	private List datas;
	//后台返回的状态
	private String status;
	private SimpleProject simpleProject;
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

	public SimpleProject getSimpleProject() {
		return simpleProject;
	}
	public void setSimpleProject(SimpleProject simpleProject) {
		this.simpleProject = simpleProject;
	}
}
