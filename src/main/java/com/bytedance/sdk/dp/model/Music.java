package com.bytedance.sdk.dp.model;

/**
 * Plain holder for one music item's id, title, author and album cover; every field starts unset (0
 * or null) and no setter checks or converts its argument.
 */
public class Music {

    private long mMusicId;
    private String mTitle;
    private String mAuthorName;
    private String mAlbumCover;

    public String getAlbumCover() {
        return mAlbumCover;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public long getMusicId() {
        return mMusicId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAlbumCover(String albumCover) {
        mAlbumCover = albumCover;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    public void setMusicId(long musicId) {
        mMusicId = musicId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

}
