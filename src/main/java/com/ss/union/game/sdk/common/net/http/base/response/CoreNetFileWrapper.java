/*
 * Immutable holder for one file part: the file, the name sent for it, its content type and its
 * size, all set once in the constructor.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import java.io.File;

/**
 * One file of a multipart POST, with its content type.
 */
public class CoreNetFileWrapper {
    public final File file;
    public final String fileName;
    public final MediaType mediaType;
    public final long fileSize;

    public CoreNetFileWrapper(File file, String fileName, MediaType mediaType, long fileSize) {
        this.file = file;
        this.fileName = fileName;
        this.mediaType = mediaType;
        this.fileSize = fileSize;
    }

    /**
     * A content type such as "image/png"; parse keeps the whole text, parameters included.
     */
    public static class MediaType {
        private final String mediaType;

        private MediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        /** Null when the text is not of the form type/subtype. */
        public static MediaType parse(String mediaType) {
            if (mediaType == null) return null;
            // Only the part before the first ';' is checked. For example, "text/plain;
            // charset=utf-8" checks "text/plain": the slash is at 4, neither 0 nor the last index,
            // so it passes and the full text is kept.
            String type = mediaType.split(";")[0].trim();
            int slash = type.indexOf('/');
            // Rejects a missing slash (-1), a leading slash as in "/png" and a trailing one as in
            // "image/".
            if (slash <= 0 || slash == type.length() - 1) return null;
            return new MediaType(mediaType.trim());
        }

        @Override
        public String toString() {
            return mediaType;
        }
    }
}
