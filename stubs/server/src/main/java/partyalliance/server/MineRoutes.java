// Part of the back-end replacement: mine tab: profile, settings, password, version, notes and trace, releases, favourites.
package partyalliance.server;

final class MineRoutes {

	private MineRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
