/*
 * Adapts a PrettyFormatDiskStrategy printer to LogStrategy: each message is passed on with its tag
 * prefixed by LogUtils.COMMON_TAG, and isLoggable accepts everything. The constructor flag becomes
 * openDisk, which DiskLogFacade sets to true and LogFacade sets to false.
 */
package com.ss.union.game.sdk.common.util.logger;

public class PrettyDiskPrinter implements LogStrategy {

    private final LogPrinter printer;

    public PrettyDiskPrinter(boolean fileLogEnable) {
        printer = PrettyFormatDiskStrategy.newBuilder()
                .showThreadInfo(PrettyFormatDiskStrategy.ThreadMode.EXPECT_MAIN_THREAD)
                .tag("")
                .openDisk(fileLogEnable)
                .methodCount(0)
                .build();
    }


    @Override
    public void print(int priority, String tag, String message) {
        if (printer != null) {
            String newTag;
            if (tag == null) {
                newTag = LogUtils.COMMON_TAG;
            } else {
                // Example: with the default COMMON_TAG, tag "Init" becomes "LG_LOGGER Init", and a
                // null tag becomes just the prefix.
                newTag = LogUtils.COMMON_TAG + " " + tag;
            }
            printer.print(priority, newTag, message);
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
