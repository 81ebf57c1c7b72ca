/*
 * Plain bean for a ringtone's icon, title and a link string for each of them, all null until set,
 * with no checks on any value.
 */
package com.bytedance.sdk.dp.model;

public class Ringtone {

    private String mIcon;
    private String mIconLink;
    private String mTitle;
    private String mTitleLink;


    public String getIcon() {
        return mIcon;
    }

    public String getIconLink() {
        return mIconLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleLink() {
        return mTitleLink;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setIconLink(String iconLink) {
        mIconLink = iconLink;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleLink(String titleLink) {
        mTitleLink = titleLink;
    }

}
