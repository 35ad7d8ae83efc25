// Part of the back-end replacement: groups tab, group search, join requests, creating groups.
package partyalliance.server;

final class GroupRoutes {

	private GroupRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
