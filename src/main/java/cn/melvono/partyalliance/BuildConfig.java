package cn.melvono.partyalliance;

public final class BuildConfig {
	
	public static final boolean DEBUG = true;

}
