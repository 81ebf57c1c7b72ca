/*
 * Stand-in server routes for the content SDK's token and settings APIs; part of LocalServer.
 */
package stubs.server;

final class DpRoutes {

    private DpRoutes() {
    }

    static void install(LocalServer server) {
    }
}
