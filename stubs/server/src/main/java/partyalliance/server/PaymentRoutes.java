// Part of the back-end replacement: membership, points, publishing a project, wallet and withdrawals.
package partyalliance.server;

final class PaymentRoutes {

	private PaymentRoutes() {
	}

	static void install(final ReplacementServer server) {
	}
}
