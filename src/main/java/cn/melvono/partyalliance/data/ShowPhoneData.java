package cn.melvono.partyalliance.data;

/**
 * Phone-exchange state between me and a chat partner: isSwapTel 1 means the phone is shown; type 1
 * asks for points, 2 for consent.
 */
public class ShowPhoneData {
	private String friendPhone;
	private int isFriend;
	private int isSwapTel;
	private int type;

	public String getFriendPhone() {
		return friendPhone;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getIsSwapTel() {
		return isSwapTel;
	}

	public int getType() {
		return type;
	}
}
