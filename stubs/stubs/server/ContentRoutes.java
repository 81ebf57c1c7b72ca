/*
 * Stand-in server routes for the content SDK's API (ApiUrl's paths under ApiConstants' host); part of LocalServer.
 */
package stubs.server;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void install(LocalServer server) {
    }
}
