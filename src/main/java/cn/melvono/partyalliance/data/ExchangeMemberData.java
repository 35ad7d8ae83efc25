package cn.melvono.partyalliance.data;

/**
 * A request to exchange contact cards: status "1" asked, "2" agreed; sendMember asked toMember.
 */
public class ExchangeMemberData {
	private String id;
	public String status;
	public MemberData sendMember;
	public MemberData toMember;

	public String getId() {
		return id;
	}
}
