/*
 * Plain holder for a province and city pair as the server sends them; neither value is checked, so
 * either may be null or empty.
 */
package com.bytedance.sdk.dp.model;

/**
 * Where an item was published or a user is, as the server gives it: province and city.
 */
public class Location {

    private String mProvince;
    private String mCity;

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
