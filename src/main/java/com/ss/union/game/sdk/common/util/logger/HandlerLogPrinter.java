/*
 * Moves log writing off the caller's thread. HandlerLogPrinter turns each non-empty message into a
 * Handler Message whose what is the level. FileLogHandler, running on its looper's thread, appends
 * that text to a file. Files sit in one directory, named by process, date and a running index. A
 * new index is started once the latest file has reached maxFileSize. Write errors are swallowed,
 * so a failed write loses only that message.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogPrinter implements LogOutput {

    private final Handler handler;


    public HandlerLogPrinter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void print(int level, String tag, String message) {
        if (message != null && !message.isEmpty()) {
            // The tag is dropped; only the level and the text reach the handler.
            handler.sendMessage(handler.obtainMessage(level, message));
        }
    }

    public static class FileLogHandler extends Handler {

        // 日志文件路径
        private final String directory;

        // 单个日志文件最大大小，Bytes, note: only a reference value
        private final int maxFileSize;

        public FileLogHandler(Looper looper, String directory, int maxFileSize) {
            super(looper);
            this.directory = directory;
            this.maxFileSize = maxFileSize;
        }

        private void appendText(FileWriter fw, String message) throws IOException {
            if (fw != null && message != null && !message.isEmpty()) {
                fw.append(message);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || !(msg.obj instanceof String)) {
                return;
            }

            final String message = (String) msg.obj;

            // Filtered messages are dropped before any file is touched.
            if (LogFilter.isFiltered(message)) {
                return;
            }

            File file = nextLogFile(directory, DateUtils.formatDate(System.currentTimeMillis()));
            if (file == null) {
                return;
            }

            FileWriter fw = null;
            try {
                // Append mode keeps earlier messages in the chosen file.
                fw = new FileWriter(file, true);
                appendText(fw, message);
                fw.flush();
                fw.close();
            } catch (Throwable ignored) {
                try {
                    if (fw != null) {
                        fw.flush();
                        fw.close();
                    }
                } catch (Throwable ignored1) {
                }
            }
        }

        /**
         * Scans pid_date_0.l, _1 and so on for the first index with no file. Example: if _0 and _1
         * exist, file becomes _2 and preFile becomes _1, and _1 is returned unless its length is
         * already at least maxFileSize. If _0 does not exist, _0 is used. Size is checked before
         * writing, so a file can pass the limit by one message.
         */
        private File nextLogFile(String parentName, String date) {
            File path = new File(parentName);
            if (!path.exists()) {
                // If the directory cannot be created, the FileWriter later throws and the catch
                // drops the message.
                path.mkdirs();
            }

            File preFile = null;
            File file = null;

            int i = 0;
            String pid = ProcessUtils.getCurrentProcessName();
            // 找出第一个不存在的文件
            do {
                preFile = file;
                file = new File(path, String.format("%s_%s_%s.l", pid, date, i++));
            } while (file.exists());

            // 上一个文件空间够大就进行写入，否则直接创建并写入新文件
            if (preFile != null) {
                if (preFile.length() >= maxFileSize) {
                    return file;
                }

                return preFile;
            }

            return file;
        }

    }
}
