/*
 * Gson target for the notes response, holding the status text and a "datas" payload whose type is
 * the parameter List, not java.util.List.
 */
package cn.melvono.partyalliance.tab.mine;

import java.io.Serializable;

/**
 * 我的笔记
 * 
 * @param <List>
 *
 */
public class MyNoteHttpReceive<List> implements Serializable {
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

	public MyNoteHttpReceive() {
		super();
	}

	public MyNoteHttpReceive(String status, List datas) {
		super();
		this.status = status;
		this.datas = datas;
	}

	 

}
