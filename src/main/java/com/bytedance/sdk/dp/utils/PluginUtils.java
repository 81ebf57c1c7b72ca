/*
 * Gives the SDK's folder under the app's internal files directory and creates it when it is
 * absent; InnerManager's context must already be set, or the call throws.
 */
package com.bytedance.sdk.dp.utils;

import java.io.File;

public class PluginUtils {

    /**
     * The folder where the SDK keeps its downloaded files.
     */
    public static File getFilesDir() {
        File dir = new File(InnerManager.getContext().getFilesDir(), "dpsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
