/*
 * Holds the action strings for IM broadcasts: group invite notices, single-user and chat offline
 * events, and completed downloads.
 */
package common.exhibition.im.taldelor;

public class TaldelorConstant {
	
	public static final String TALDELOR_GROUP_NOTIFY = "com.taldelor.group.invite.notify";
	
	public static final String TALDELOR_USER_OFFLINE = "com.taldelor.single.offline";
	
	public static final String TALDELOR_CHAT_OFFLINE = "com.taldelor.gotyedemo";
	
	public static final String TALDELOR_CHAT_DOWNLOAD_COMPLETED = "com.taldelor.download_completed";

}
