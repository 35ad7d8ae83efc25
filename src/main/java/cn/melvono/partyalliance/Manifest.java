/*
 * Permission name strings kept as constants in a nested class so other code can reference them by
 * field.
 */
package cn.melvono.partyalliance;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "cn.melvono.partyalliance.permission.MIPUSH_RECEIVE";
		public static final String partyalliance = "getui.permission.GetuiService.cn.android.partyalliance";
	}
}
