/*
 * Wraps a single picture address; the url is stored as given and may be null.
 */
package com.bytedance.sdk.dp.model;

/**
 * One picture of an item (a cover), by its address.
 */
public class Image {

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
