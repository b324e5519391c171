/*
 * Endpoints of the replacement backend (stand-in for the app's server) for one area; see Backend.route.
 */
package backend;

class DriverApi {
	static void register() {
	}
}
