/*
 * Holds one notification as public text fields plus an int msgType beside the string type.
 */
package cn.melvono.partyalliance.data;

public class AllianceNotifacationData {
	public String id;
	public String content;
	public String date;
	public String dataTime;
	public String type;//消息类型
	public int msgType;

}
