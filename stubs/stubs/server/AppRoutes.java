/*
 * Stand-in server routes for the app's own API (app.network.ApiClient: /sp/api/...); part of LocalServer.
 */
package stubs.server;

final class AppRoutes {

    private AppRoutes() {
    }

    static void install(LocalServer server) {
    }
}
