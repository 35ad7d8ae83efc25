// Part of the back-end replacement: find-projects lists, subscriptions, filter, banners, little helper.
package partyalliance.server;

final class ProjectRoutes {

	private ProjectRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
