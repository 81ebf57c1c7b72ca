/*
 * Stand-in server routes for the game SDK's config and ecpm URLs (CoreUrls); part of LocalServer.
 * The config route answers the init flow's config request with stubs/data/gamecore.json inside
 * the SDK's envelope, or an error envelope when a param it needs is missing.
 */
package stubs.server;

import org.json.JSONObject;

final class GameRoutes {
    private static final String[] CONFIG_PARAMS = {"aid", "device_id", "openudid", "ram_mem", "cpu_freq"};

    private GameRoutes() {
    }

    static void install(LocalServer server) {
        server.route("/game/sdk/config", GameRoutes::config);
    }

    private static LocalServer.Response config(LocalServer.Request request) throws Exception {
        for (String name : CONFIG_PARAMS) {
            String value = request.param(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                return envelope("error", new JSONObject()
                        .put("error_code", 1001)
                        .put("error_msg", "missing param: " + name)
                        .put("logid", Long.toHexString(System.nanoTime())));
            }
        }
        return envelope("success", new JSONObject(LocalServer.data("gamecore.json")));
    }

    private static LocalServer.Response envelope(String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject()
                .put("message", message)
                .put("server_timestamp", System.currentTimeMillis() / 1000L)
                .put("data", data);
        return LocalServer.Response.json(body.toString());
    }
}
