/*
 * Singleton that decides when to fetch settings and who hears about changes. Its first creation
 * also runs SettingsCache.init, so the local copy is loaded before any fetch. loadSettings skips
 * the request while one is in flight or when the last one started too recently. It saves the
 * result and notifies listeners only when update_time is strictly newer than the cached one.
 * registerListener immediately hands a new listener the payload cached at startup, if one exists.
 */
package com.bytedance.sdk.dp.setting;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {

    private static final String TAG = "SettingPresenter";

    private static volatile SettingsManager instance;

    private static final int GAP_1S = 1000;
    /**
     * 1000 × 60 × 20 = 1,200,000 ms, i.e. 20 minutes.
     */
    private static final int GAP_1200S = 1000 * 60 * 20;

    private List<OnSettingsUpdateListener> listeners = new ArrayList<>();
    private ISettingsApiParamsProvider provider;
    private boolean mIsLoading = false;
    /**
     * -1 means no request has started yet, so the first call is never throttled.
     */
    private long mLastTime = -1L;
    private boolean mHasSuccess = false;

    private SettingsManager() {
        SettingsCache.getInstance().init();
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public ISettingsApiParamsProvider getSettingsApiParamsProvider() {
        return provider;
    }

    public void loadSettings() {
        if (mIsLoading) {
            return;
        }
        // Before any success, a retry is allowed after 1 s; after one, only after 20 min. For
        // example, a success with the request started at t=0 blocks a call at t=600000, because
        // 600000 < 1200000.
        int gap = (mHasSuccess ? GAP_1200S : GAP_1S);
        if (mLastTime > 0 && (System.currentTimeMillis() - mLastTime < gap)) {
            return;
        }
        mIsLoading = true;
        // Stamped when the request starts, not when it finishes, so the gap counts from the start
        // of the last attempt.
        mLastTime = System.currentTimeMillis();
        SettingApi.loadSettingCfg(new IApiCallback<SettingRsp>() {
            @Override
            public void onApiSuccess(SettingRsp data) {
                mIsLoading = false;
                // A null response clears the in-flight flag but leaves mHasSuccess false, so the
                // short 1 s gap still applies.
                if (data == null) {
                    LG.d(TAG, "setting req error1");
                    return;
                }
                // Marked as a success even if the config turns out to be null below.
                mHasSuccess = true;
                final SettingCfg cfg = data.getData();
                if (cfg == null) {
                    LG.d(TAG, "setting req error2");
                    return;
                }
                // An equal update_time is treated as unchanged, so it is neither saved nor
                // broadcast.
                if (cfg.getUpdateTime() > SettingsCache.getInstance().getUpdateTime()) {
                    LG.d(TAG, "setting change then update");
                    SettingsCache.getInstance().saveCache(true, cfg.getData(), cfg);
                    for (OnSettingsUpdateListener listener : listeners) {
                        listener.onSettingsUpdate(cfg.getData());
                    }
                } else {
                    LG.d(TAG, "setting unchanged no need to update");
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable SettingRsp rsp) {
                LG.d(TAG, "setting error: " + code + ", " + msg);
                // mHasSuccess is not touched, so a client that never succeeded may retry after 1
                // s.
                mIsLoading = false;
            }
        });
    }

    /**
     * A duplicate listener is not added twice, but the cached payload is delivered synchronously
     * on every call, including repeats.
     */
    public void registerListener(OnSettingsUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (SettingsCache.getInstance().getCache() != null) {
            listener.onSettingsUpdate(SettingsCache.getInstance().getCache().getData());
        }
    }

    public void setSettingsApiParamsProvider(ISettingsApiParamsProvider provider) {
        this.provider = provider;
    }

    public void unregisterListener(OnSettingsUpdateListener listener) {
        listeners.remove(listener);
    }
}
