/*
 * Tags a list position as video, ad or live content and can carry a payload. The static factories
 * set position and type together. A bare instance keeps position -1 and counts as invalid until
 * setPosition gives it zero or more.
 */
package com.bytedance.sdk.dp.core.business.budraw;

public class PosModel {

    private int mPosition = -1;
    /**
     * Holds one of three fixed codes written by the set*Type methods. A fresh model holds 0, so
     * isVideo, isAd and isLive all return false until a type is set.
     */
    private int mType;

    private Object mData;

    public static PosModel createVideo(int position) {
        PosModel model = new PosModel();
        model.setPosition(position);
        model.setVideoType();
        return model;
    }

    public static PosModel createAd(int position) {
        PosModel model = new PosModel();
        model.setPosition(position);
        model.setAdType();
        return model;
    }

    public static PosModel createLive(int position) {
        PosModel model = new PosModel();
        model.setPosition(position);
        model.setLiveType();
        return model;
    }

    public boolean isValid() {
        return mPosition > -1;
    }

    public boolean isVideo() {
        return mType == 49;
    }

    public boolean isAd() {
        return mType == 1871;
    }

    public boolean isLive() {
        return mType == 1870;
    }

    public void setAdType() {
        mType = 1871;
    }

    public void setVideoType() {
        mType = 49;
    }

    public void setLiveType() {
        mType = 1870;
    }

    public int getType() {
        return mType;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public Object getData() {
        return this.mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }
}
