/*
 * Gives a host one loaded element to place and drive: take its view or its data, call reportShow()
 * when it appears, refresh() to reload it and destroy() when done.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;

/**
 * An element the factory loads for a host to place in its own layout (a card, a banner, a
 * profile); each answers the questions that fit it, the others answer empty.
 */
public interface IDPElement {

    /**
     * The element's view for the host's layout, or null for a data-only element.
     */
    View getView();

    /**
     * The element's feeds as native data for a host that draws them itself.
     */
    List<IDPNativeData> getApiDatas();

    /**
     * The title, names, avatar, cover, comment count and publish time give a host what it needs to
     * draw the element itself.
     */
    String getTitle();

    String getName();

    String getUserName();

    String getAvatar();

    String getCover();

    int getCommentCount();

    long getPublishTime();

    /**
     * The user's profile of a profile element, else null.
     */
    IDPUserProfile getUserProfile();

    /**
     * Reloads the element's content.
     */
    void refresh();

    /**
     * The host tells that the element is on screen.
     */
    void reportShow();

    /**
     * Shows an inner push element's view (the host has placed it) for the params' show duration.
     */
    void showInnerPush();

    /**
     * Releases what the element holds.
     */
    void destroy();
}
