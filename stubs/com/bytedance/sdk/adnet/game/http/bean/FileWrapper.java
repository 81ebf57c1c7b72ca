/*
 * Stand-in for the ad network library's file part (com.bytedance.sdk.adnet.game): one file of a
 * multipart POST.
 */
package com.bytedance.sdk.adnet.game.http.bean;

import java.io.File;

import okhttp3.MediaType;

public class FileWrapper {
    public File file;
    public String fileName;
    public MediaType contentType;
    public long fileSize;

    public FileWrapper(File file, MediaType contentType) {
        this.file = file;
        this.fileName = file.getName();
        this.contentType = contentType;
        this.fileSize = file.length();
    }
}
