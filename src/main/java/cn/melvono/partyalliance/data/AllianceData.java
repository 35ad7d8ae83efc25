package cn.melvono.partyalliance.data;

public class AllianceData {
	
	public String city;//城市
	public String allianceName;//盟邦名
	/**
	 * Kept as an int, so it reads 0 when never set.
	 */
	public int shareNumber;//转发次数
}
