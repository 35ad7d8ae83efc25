package cn.melvono.partyalliance.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Who shared a project: the avatars of the sharers, their count, and isShare 1 when I shared it.
 */
public class ZongjiShareData {
	private int num;
	private int isShare;
	private List<String> headImg = new ArrayList<String>();

	public List<String> getHeadImg() {
		return headImg;
	}

	public int getNum() {
		return num;
	}

	public int getIsShare() {
		return isShare;
	}
}
