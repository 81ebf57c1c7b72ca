/*
 * Stand-in server routes for the game SDK's config and ecpm URLs (CoreUrls); part of LocalServer.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

final class GameRoutes {

    private GameRoutes() {
    }

    static void install(LocalServer server) {
        server.route("/game/sdk/ad/show_ecpm", GameRoutes::showEcpm);
    }

    /**
     * The eCPM of a shown ad (CoreUrls.URL_GET_SHOW_ECPM): takes the ad_info the mediation SDK gave
     * (JSON with adn_name, slot_id, ecpm, ad_rit_type) and answers it as the server's ad_info, or an
     * error without data when ad_info is missing or not JSON.
     */
    private static LocalServer.Response showEcpm(LocalServer.Request request) throws Exception {
        String adInfo = request.param("ad_info");
        JSONObject shown;
        try {
            shown = new JSONObject(adInfo == null ? "" : adInfo);
        } catch (JSONException e) {
            return LocalServer.Response.json("{\"code\":40001,\"message\":\"ad_info missing\"}");
        }
        JSONObject info = new JSONObject();
        info.put("adn_name", shown.optString("adn_name"));
        info.put("slot_id", shown.optString("slot_id"));
        info.put("ecpm", shown.optString("ecpm"));
        info.put("ad_rit_type", shown.optString("ad_rit_type"));
        info.put("segment_id", "");
        info.put("channel", "");
        info.put("sub_channel", "");
        return LocalServer.Response.json(new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("ad_info", info)).toString());
    }
}
