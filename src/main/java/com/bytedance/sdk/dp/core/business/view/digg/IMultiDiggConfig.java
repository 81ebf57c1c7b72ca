/*
 * Contract for the multi-tap like effect's switches, haptics, sound, download and unzip hooks,
 * default drawable ids and change interval; MultiDiggConfigHelper holds one implementation and
 * forwards its own calls to it.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IMultiDiggConfig {
    /**
     * Milliseconds; the configs' default, and what the helper uses when no config object is present.
     */
    long DEFAULT_CHANGE_INTERVAL = 500;

    SharedPreferences getSharedPreference();

    boolean isMultiDiggEnable();

    boolean isMultiDiggHaptic();

    boolean isSoundConstantOn();

    void stopSoundConstant();

    void playSound(int length);

    boolean downloadFile(String url, String path, String fileName);

    void unzipFileToDir(File file, File targetDir);

    /**
     * Fills the three collections the caller passes in; MultiDiggResourceManager passes empty ones
     * and reads them right after.
     */
    void initDefaultResources(@NonNull List<Integer> splashIconList, @NonNull Map<Integer, Integer> textIconMap,
                              @NonNull Map<Integer, Integer> numberIconMap);

    long getChangeInterval();
}
