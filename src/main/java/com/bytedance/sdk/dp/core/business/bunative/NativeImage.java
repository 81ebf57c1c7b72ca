/*
 * Plain mutable value object implementing IDPNativeData.Image: each getter returns what its setter
 * last stored, giving null strings and zero width and height until set, with no validation.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.IDPNativeData;

public class NativeImage implements IDPNativeData.Image {

    private String mUri;
    private String mUrl;
    private int mWidth;
    private int mHeight;

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
