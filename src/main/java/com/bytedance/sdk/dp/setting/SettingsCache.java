/*
 * Process-wide holder for the settings version and payload. init loads the payload from
 * SharedPreferences-backed storage, where it is kept as Base64 of the JSON text, and seeds the
 * in-memory update time from it. saveCache then raises that update time and, when asked, writes
 * the new payload back on a background executor. init must run first because it assigns the
 * storage handle that the background write uses.
 */
package com.bytedance.sdk.dp.setting;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import org.json.JSONObject;

/**
 * Settings 缓存
 */
public class SettingsCache {

    private static final String SP_KEY_CFG_DATA = "cfg_data";
    private static final String SP_KEY_UPDATE_TIME = "update_time";

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile SettingsCache instance;

    /**
     * Set only by init from local storage. saveCache does not replace it, so getCache returns the
     * payload loaded at startup.
     */
    private SettingCfg cacheSettingCfg;
    private long mUpdateTime;
    private SPUtils sp;

    private SettingsCache() {
    }

    public static SettingsCache getInstance() {
        if (instance == null) {
            synchronized (SettingsCache.class) {
                if (instance == null) {
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }

    public SettingCfg getCache() {
        return cacheSettingCfg;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * Must run before any saveCache(true, ...), since sp is assigned only here.
     */
    public void init() {
        sp = SP.setting();
        // Defaults to 0 when nothing is stored, so any positive update_time from the server counts
        // as newer.
        mUpdateTime = sp.getLong(SP_KEY_UPDATE_TIME, 0);
        String cfg = sp.getString(SP_KEY_CFG_DATA);
        if (TextUtils.isEmpty(cfg)) {
            return;
        }
        try {
            // If decoding throws, cfg keeps the raw stored text and the JSON parse is tried on
            // that instead.
            cfg = new String(Base64.decode(cfg, Base64.DEFAULT));
        } catch (Throwable e) {
        }
        JSONObject json = JSON.build(cfg);
        if (json == null) {
            return;
        }
        SettingCfg settingCfg = new SettingCfg();
        settingCfg.setUpdateTime(JSON.getLong(json, "update_time"));
        settingCfg.setData(json);
        cacheSettingCfg = settingCfg;
        // Sets mUpdateTime from the update_time inside the stored JSON, overriding the separately
        // stored key, without writing anything back.
        saveCache(false, null, settingCfg);
    }

    /**
     * 缓存 Settings 数据
     *
     * @param save 是否保存到本地
     * @param data 缓存数据，用于本地保存
     * @param cfg  缓存配置
     */
    public void saveCache(boolean save, JSONObject data, SettingCfg cfg) {
        // A null cfg leaves the current update time untouched.
        if (cfg == null) {
            return;
        }
        mUpdateTime = cfg.getUpdateTime();
        if (save) {
            asyncSaveToLocal(cfg.getUpdateTime(), data);
        }
    }

    /**
     * 异步保存配置到本地（base64 存储）
     *
     * @param updateTime 配置 updateTime
     * @param data       配置
     */
    private void asyncSaveToLocal(final long updateTime, final JSONObject data) {
        if (data == null) {
            return;
        }
        // The write happens later on the executor, after mUpdateTime has already been raised. Any
        // failure during it is swallowed.
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                try {
                    String json = data.toString();
                    // Encoded with Base64.DEFAULT, the same flag init decodes with.
                    sp.put(SP_KEY_CFG_DATA, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
                    sp.put(SP_KEY_UPDATE_TIME, updateTime);
                } catch (Throwable e) {
                }
            }
        });
    }
}
