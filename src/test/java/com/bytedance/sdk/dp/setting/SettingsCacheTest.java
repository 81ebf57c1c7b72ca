/*
 * Checks that settings stored in preferences reach a SettingsManager listener at the moment it
 * registers. The test stores the settings section of dp.json with draw_title_size changed to 21
 * and reloads SettingsCache with init. It expects exactly one listener call carrying 21, plus the
 * stored update time. The finally block writes back the unchanged settings and reloads them, so
 * later tests see the file's values.
 */
package com.bytedance.sdk.dp.setting;

import android.app.Application;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.SP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsCacheTest {

    @Test
    public void cachedSettingsReachAListenerAsItRegisters() throws Exception {
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        JSONObject settings = new JSONObject(LocalServer.data("dp.json")).getJSONObject("settings");
        try {
            // Copying through toString keeps the original settings object unchanged for the
            // restore in finally.
            store(new JSONObject(settings.toString()).put("draw_title_size", 21));
            SettingsCache.getInstance().init();
            List<JSONObject> told = new ArrayList<>();
            SettingsManager.getInstance().registerListener(told::add);

            assertEquals(1, told.size());
            assertEquals(21, told.get(0).optInt("draw_title_size"));
            assertEquals(settings.getLong("update_time"), SettingsCache.getInstance().getUpdateTime());
        } finally {
            store(settings);
            SettingsCache.getInstance().init();
        }
    }

    /**
     * Writes the two keys the cache is expected to read: cfg_data as Base64 of the JSON text, and
     * update_time as a long taken from that JSON.
     */
    private static void store(JSONObject data) throws Exception {
        SP.setting().put("cfg_data", Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT));
        SP.setting().put("update_time", data.getLong("update_time"));
    }
}
