// Part of the back-end replacement: account and app-level paths: SMS login, password reset, notices (issue of account jobs).
package partyalliance.server;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
