/*
 * Holds profile values on a BaseRsp with an Object payload: a background picture string, a name,
 * an avator string and three counts. Field names keep underscores, and each getter and setter pair
 * reads or writes one field with no checks or conversion.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

public class UserProfileRsp extends BaseRsp<Object> {

    /**
     * The string fields stay null and the three counts stay 0 until their setters run, so a getter
     * called before that returns null or 0.
     */
    private String bg_pic;
    private String name;
    private String avator;
    private int total_drama_count;
    private int total_following_count;
    private int total_digg_count;

    public String getBg_pic() {
        return bg_pic;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal_digg_count() {
        return total_digg_count;
    }

    public void setTotal_digg_count(int total_digg_count) {
        this.total_digg_count = total_digg_count;
    }

    public int getTotal_drama_count() {
        return total_drama_count;
    }

    public void setTotal_drama_count(int total_drama_count) {
        this.total_drama_count = total_drama_count;
    }

    public int getTotal_following_count() {
        return total_following_count;
    }

    public void setTotal_following_count(int total_following_count) {
        this.total_following_count = total_following_count;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
