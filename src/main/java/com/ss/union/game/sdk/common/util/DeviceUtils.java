/*
 * Reads two device figures: the peak CPU frequency from sysfs and total RAM from ActivityManager.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceUtils {

    /** The highest CPU frequency any core reports, in kHz; 0 when none can be read. */
    public static int getCPUMaxFreqKHz() {
        int max = 0;
        // Reads one sysfs file per core index; a core whose file is missing, unreadable, empty or
        // not a number is skipped by the catch and leaves max unchanged.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Exception ignored) {
            }
        }
        return max;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            // Returns 0 when the global context has not been set yet.
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
