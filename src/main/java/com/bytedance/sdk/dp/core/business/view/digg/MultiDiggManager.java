/*
 * Installs once the config that turns the multi-tap like effect on with haptics, no constant sound
 * and no downloads. It supplies five packaged emoji icons as splash defaults, then initializes the
 * config helper with the inner context. It must run before a MultiDiggResourceManager is built,
 * because that class reads its defaults through the helper in its constructor. Before that the
 * stub's empty collections would be used.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDiggManager {
    private static AtomicBoolean sHasInit = new AtomicBoolean(false);
    public static void init() {
        if (sHasInit.get()) return;
        MultiDiggConfigHelper.getInstance().setMultiDiggConfig(new IMultiDiggConfig() {
            @Override
            public SharedPreferences getSharedPreference() {
                return null;
            }

            @Override
            public boolean downloadFile(String url, String directory, String fileName) {
                return false;
            }

            @Override
            public void unzipFileToDir(File targetFile, File directory) {
            }

            @Override
            public boolean isMultiDiggEnable() {
                return true;
            }

            @Override
            public boolean isMultiDiggHaptic() {
                return true;
            }

            @Override
            public boolean isSoundConstantOn() {
                return false;
            }

            @Override
            public void stopSoundConstant() {
            }

            @Override
            public void playSound(int scene) {
            }

            @Override
            public void initDefaultResources(@NonNull List<Integer> splashIconList,
                                             @NonNull Map<Integer, Integer> textIconMap,
                                             @NonNull Map<Integer, Integer> numberIconMap) {
                // Only the splash list is filled; the text and number maps stay empty, so
                // MultiDiggResourceManager takes its default-text branch and has no packaged digit
                // ids.
                Collections.addAll(splashIconList,
                        R.drawable.ttdp_emoji_28,
                        R.drawable.ttdp_emoji_52,
                        R.drawable.ttdp_emoji_65,
                        R.drawable.ttdp_emoji_96,
                        R.drawable.ttdp_emoji_106);
            }

            @Override
            public long getChangeInterval() {
                // 默认0.5秒
                return DEFAULT_CHANGE_INTERVAL;
            }
        });
        MultiDiggConfigHelper.getInstance().init(InnerManager.getContext());
        // Set only after the helper is initialized, so an exception earlier in the body leaves the
        // flag false and a later call runs it again.
        sHasInit.set(true);
    }
}
