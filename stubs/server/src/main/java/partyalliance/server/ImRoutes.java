// Part of the back-end replacement: IM: message tab, chat, group chat and management, notices.
package partyalliance.server;

final class ImRoutes {

	private ImRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
