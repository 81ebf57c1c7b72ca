/*
 * Stand-in server routes for the app's own API (app.network.ApiClient: /sp/api/...); part of LocalServer.
 * Serves the boot settings, the app init config and each skit's unlock info from stubs/data/app.json,
 * and keeps the one user's balance and unlocks in memory: the user starts with no balance and
 * nothing unlocked; only a test's own call (LocalServer.setBalance) gives a balance, no route does.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class AppRoutes {

    static final int ERR_BALANCE = 4001;
    static final int ERR_PARAMS = 4000;

    private AppRoutes() {
    }

    /** The running server's state (one server runs at a time). */
    private static State current;

    static void install(LocalServer server) {
        final State state = new State();
        current = state;
        server.route("/sp/api/init/boot_settings", request -> {
            JsonObject data = state.data().getAsJsonObject("boot_settings").deepCopy();
            JsonObject balance = new JsonObject();
            balance.addProperty("currency", 2);
            balance.addProperty("balance", state.balance);
            JsonArray balances = new JsonArray();
            balances.add(balance);
            data.getAsJsonObject("user_info").add("balances", balances);
            JsonObject body = ok(data);
            body.add("extra", state.data().getAsJsonObject("boot_extra"));
            return LocalServer.Response.json(body.toString());
        });
        server.route("/sp/api/init/app_init_config", request ->
                LocalServer.Response.json(ok(state.data().getAsJsonObject("app_init_config")).toString()));
        server.route("/sp/api/skit/query_info", request -> {
            long skitId = parseLong(request.param("skit_id"));
            if (skitId <= 0) return LocalServer.Response.json(error(ERR_PARAMS, "skit_id missing").toString());
            return LocalServer.Response.json(ok(state.skitInfo(server, skitId)).toString());
        });
        server.route("/sp/api/skit/unlock", request -> {
            JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            long skitId = body.has("skit_id") ? body.get("skit_id").getAsLong() : 0;
            int episode = body.has("skit_video_id") ? body.get("skit_video_id").getAsInt() : 0;
            if (skitId <= 0 || episode <= 0) return LocalServer.Response.json(error(ERR_PARAMS, "bad params").toString());
            synchronized (state) {
                int price = state.skit(skitId).getAsJsonObject("episode_price").get("amount").getAsInt();
                if (state.balance < price) {
                    return LocalServer.Response.json(error(ERR_BALANCE, "insufficient balance").toString());
                }
                state.balance -= price;
                Integer to = state.unlockTo.get(skitId);
                state.unlockTo.put(skitId, Math.max(to == null ? 0 : to, episode));
                JsonObject userData = new JsonObject();
                userData.addProperty("balance", state.balance);
                JsonObject data = new JsonObject();
                data.add("user_data", userData);
                return LocalServer.Response.json(ok(data).toString());
            }
        });
    }

    static void setBalance(int balance) {
        synchronized (current) {
            current.balance = balance;
        }
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("message", "success");
        body.add("data", data);
        return body;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The one user's balance and unlocks (skit id to the last unlocked episode). */
    private static final class State {
        int balance;
        final Map<Long, Integer> unlockTo = new HashMap<>();
        private JsonObject data;

        synchronized JsonObject data() throws Exception {
            if (data == null) data = JsonParser.parseString(LocalServer.data("app.json")).getAsJsonObject();
            return data;
        }

        synchronized JsonObject skit(long skitId) throws Exception {
            JsonObject skits = data().getAsJsonObject("skits");
            JsonObject skit = skits.getAsJsonObject(String.valueOf(skitId));
            return skit != null ? skit : skits.getAsJsonObject("default");
        }

        synchronized JsonObject skitInfo(LocalServer server, long skitId) throws Exception {
            JsonObject info = skit(skitId).deepCopy();
            info.addProperty("skit_id", skitId);
            JsonObject record = new JsonObject();
            Integer to = unlockTo.get(skitId);
            record.addProperty("unlock_from", to == null ? 0 : 1);
            record.addProperty("unlock_to", to == null ? 0 : to);
            info.add("skit_unlock_record", record);
            info.addProperty("recharge_url", server.baseUrl() + "/sp/page/recharge?skit_id=" + skitId);
            info.addProperty("purchase_url", server.baseUrl() + "/sp/page/purchase?skit_id=" + skitId);
            return info;
        }
    }
}
