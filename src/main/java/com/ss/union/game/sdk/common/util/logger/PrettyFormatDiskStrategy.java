/*
 * A LogPrinter built through its Builder. It prefixes each message with the thread name and the
 * number of stack frames configured, then prints it through a LogcatPrinter. When openDisk is set,
 * it also passes a time-stamped line to a HandlerLogPrinter. The disk printer and its
 * HandlerThread are static and shared by all instances, and the printer is rebuilt whenever
 * FileUtils reports a different log folder.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.os.HandlerThread;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a line (its tag, its thread where asked, the calling methods where asked) and prints it
 * to logcat and, when the disk is open, appends it to the SDK's log files on a background thread.
 */
public class PrettyFormatDiskStrategy implements LogPrinter {
    /**
     * 500 KiB (512,000 bytes), passed to the file handler together with the log folder.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    private static HandlerLogPrinter diskPrinter;
    private static String diskDirectory;
    private static HandlerThread diskThread;

    public enum ThreadMode {
        /** Thread name always shown. */
        ALWAYS,
        /** Thread name shown only off the main thread. */
        EXPECT_MAIN_THREAD,
        NEVER
    }

    private final ThreadMode threadMode;
    private final String tag;
    private final boolean openDisk;
    private final int methodCount;
    private final LogOutput logcat = new LogcatPrinter();

    private PrettyFormatDiskStrategy(Builder builder) {
        threadMode = builder.threadMode;
        tag = builder.tag;
        openDisk = builder.openDisk;
        methodCount = builder.methodCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void print(int level, String lineTag, String message) {
        // Without a strategy tag, the line's tag is used alone; otherwise the two join with a
        // dash, so "LG" and "Ad" give "LG-Ad".
        String fullTag = tag == null || tag.isEmpty() ? lineTag : tag + "-" + lineTag;
        StringBuilder text = new StringBuilder();
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        if (threadMode == ThreadMode.ALWAYS || (threadMode == ThreadMode.EXPECT_MAIN_THREAD && !main)) {
            text.append("[Thread: ").append(Thread.currentThread().getName()).append("] ");
        }
        // Frame 0 is this print method itself, so frames are taken from index 1, and the loop
        // stops early when the trace is shorter; methodCount 2 adds trace[1] and trace[2], each on
        // its own line.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 0; i < methodCount && i + 1 < trace.length; i++) {
            text.append(trace[i + 1]).append('\n');
        }
        text.append(message);
        logcat.print(level, fullTag, text.toString());
        if (openDisk) {
            HandlerLogPrinter disk = disk();
            if (disk != null) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                // The disk line puts the numeric level after the time, as in "... 3/LG-Ad: text"
                // for Log.DEBUG.
                disk.print(level, fullTag, time + " " + level + "/" + fullTag + ": " + text + "\n");
            }
        }
    }

    /** The disk printer for the current log folder; null while the folder is not known. */
    private static synchronized HandlerLogPrinter disk() {
        // Synchronized because print can run on several threads at once, while the static thread
        // and printer must each be created only once.
        String directory = FileUtils.getLogDir();
        if (directory == null) {
            return null;
        }
        // The thread is started once and never quit here, so it lasts for the life of the process.
        if (diskThread == null) {
            diskThread = new HandlerThread("lg-disk-log");
            diskThread.start();
        }
        // A changed folder gets a new printer on the same looper, and the old printer is dropped.
        if (diskPrinter == null || !directory.equals(diskDirectory)) {
            diskDirectory = directory;
            diskPrinter = new HandlerLogPrinter(new HandlerLogPrinter.FileLogHandler(diskThread.getLooper(), directory, MAX_FILE_SIZE));
        }
        return diskPrinter;
    }

    public static class Builder {
        /**
         * Defaults: thread name always shown, no tag, no disk and no stack frames.
         */
        private ThreadMode threadMode = ThreadMode.ALWAYS;
        private String tag;
        private boolean openDisk;
        private int methodCount;

        public Builder showThreadInfo(ThreadMode mode) {
            threadMode = mode;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder openDisk(boolean open) {
            openDisk = open;
            return this;
        }

        public Builder methodCount(int count) {
            methodCount = count;
            return this;
        }

        public PrettyFormatDiskStrategy build() {
            return new PrettyFormatDiskStrategy(this);
        }
    }
}
