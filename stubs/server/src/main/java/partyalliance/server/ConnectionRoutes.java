// Part of the back-end replacement: connections, nearby, friends, alliances.
package partyalliance.server;

final class ConnectionRoutes {

	private ConnectionRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
