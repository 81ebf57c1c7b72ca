/*
 * Stand-in server routes for the content SDK's token and settings APIs; part of LocalServer.
 * Registration gives a known partner a token for its device (kept in memory); the settings API
 * answers only a token it gave, with the settings of stubs/data/dp.json. The other areas ask it
 * whose a token is and a partner's secure key (its config's secure_key, kept in dp.json).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class DpRoutes {

    /** token -> device id */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private DpRoutes() {
    }

    static void install(LocalServer server) {
        server.route("/access_token/register/wap/v4/", DpRoutes::register);
        server.route("/config/stream/v1", DpRoutes::settings);
    }

    private static LocalServer.Response register(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(LocalServer.data("dp.json"));
        if (!known(data, request.param("partner"))) {
            return answer(4001, "partner not registered", null);
        }
        String uuid = request.param("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return answer(4002, "uuid missing", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, uuid);
        JSONObject tokenData = new JSONObject()
                .put("access_token", token)
                .put("expires_in", data.getLong("token_expires_in"))
                .put("user_id", user(token))
                .put("user_type", 1);
        return answer(0, "success", tokenData);
    }

    private static LocalServer.Response settings(LocalServer.Request request) throws Exception {
        JSONObject data = new JSONObject(LocalServer.data("dp.json"));
        if (!known(data, request.param("partner"))) {
            return answer(4001, "partner not registered", null);
        }
        String token = request.param("access_token");
        if (token == null || !TOKENS.containsKey(token)) {
            return answer(4003, "invalid access token", null);
        }
        return answer(0, "success", data.getJSONObject("settings"));
    }

    /** The user a token was given to, or null for a token this server didn't give. */
    static String user(String token) {
        String uuid = token == null ? null : TOKENS.get(token);
        return uuid == null ? null : "u_" + Math.abs(uuid.hashCode());
    }

    /** A partner's secure key, or null for a partner the server doesn't know. */
    static String secureKey(String partner) throws Exception {
        return new JSONObject(LocalServer.data("dp.json")).getJSONObject("secure_keys").optString(partner, null);
    }

    private static boolean known(JSONObject data, String partner) throws Exception {
        JSONArray partners = data.getJSONArray("partners");
        for (int i = 0; i < partners.length(); i++) {
            if (partners.getString(i).equals(partner)) {
                return true;
            }
        }
        return false;
    }

    private static LocalServer.Response answer(int ret, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("ret", ret).put("msg", msg)
                .put("req_id", UUID.randomUUID().toString());
        if (data != null) {
            json.put("data", data);
        }
        return LocalServer.Response.json(json.toString());
    }
}
