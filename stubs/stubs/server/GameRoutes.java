/*
 * Stand-in server routes for the game SDK's config and ecpm URLs (CoreUrls); part of LocalServer.
 * The config route answers the init flow's config request with stubs/data/gamecore.json inside
 * the SDK's envelope, or an error envelope when a param it needs is missing.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

final class GameRoutes {
    private static final String[] CONFIG_PARAMS = {"aid", "device_id", "openudid", "ram_mem", "cpu_freq"};

    private GameRoutes() {
    }

    static void install(LocalServer server) {
        server.route("/game/sdk/config", GameRoutes::config);
        server.route("/game/sdk/show_ecpm", GameRoutes::showEcpm);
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

    /**
     * The eCPM of a shown ad (CoreUrls.URL_GET_SHOW_ECPM): takes the ad_info the mediation SDK gave
     * (JSON with adn_name, slot_id, ecpm, ad_rit_type) and answers it as the server's ad_info, or an
     * error envelope when ad_info is missing or not JSON.
     */
    private static LocalServer.Response showEcpm(LocalServer.Request request) throws Exception {
        String adInfo = request.param("ad_info");
        JSONObject shown;
        try {
            shown = new JSONObject(adInfo == null ? "" : adInfo);
        } catch (JSONException e) {
            return envelope("error", new JSONObject().put("error_code", 1001).put("error_msg", "missing param: ad_info"));
        }
        JSONObject info = new JSONObject();
        info.put("adn_name", shown.optString("adn_name"));
        info.put("slot_id", shown.optString("slot_id"));
        info.put("ecpm", shown.optString("ecpm"));
        info.put("ad_rit_type", shown.optString("ad_rit_type"));
        info.put("segment_id", "");
        info.put("channel", "");
        info.put("sub_channel", "");
        return envelope("success", new JSONObject().put("ad_info", info));
    }
}
