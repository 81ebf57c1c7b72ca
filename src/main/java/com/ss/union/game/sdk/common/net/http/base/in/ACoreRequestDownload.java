/*
 * Adds two download entry points to the common request options: one blocks and returns a response
 * wrapping the File, the other reports through a File-typed callback.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;

/**
 * A GET whose body is saved to a file, with progress on the way.
 */
public abstract class ACoreRequestDownload implements ICoreNetRequest<ACoreRequestDownload> {

    public abstract CoreNetResponse<File, ACoreRequestDownload> download(File downloadFile);

    public abstract void download(File downloadFile, ICoreNetCallback<File, ACoreRequestDownload> callback);
}
