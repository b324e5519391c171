/*
 * Endpoints of the replacement backend (stand-in for the app's server) for one area; see Backend.route.
 */
package backend;

class OrderApi {
	static void register() {
	}
}
