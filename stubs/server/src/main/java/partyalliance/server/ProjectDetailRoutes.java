// Part of the back-end replacement: project detail, contacts, notes, footprints, group projects, commission screens.
package partyalliance.server;

final class ProjectDetailRoutes {

	private ProjectDetailRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
