/*
 * Stand-in server routes for the game SDK's config and ecpm URLs (CoreUrls); part of LocalServer.
 */
package stubs.server;

final class GameRoutes {

    private GameRoutes() {
    }

    static void install(LocalServer server) {
    }
}
