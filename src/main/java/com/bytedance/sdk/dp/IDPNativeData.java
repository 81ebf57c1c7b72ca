/*
 * Describes one native item with a title, source and cover images, and opens its page on
 * enterDetail(). DPNativeDataListener delivers a list of these items or an error.
 */
package com.bytedance.sdk.dp;

import java.util.List;

/**
 * One item of native data a host lays out itself.
 */
public interface IDPNativeData {

    /**
     * Opens the item's page (news detail or the draw feed) when the host's user picks it.
     */
    void enterDetail();

    String getTitle();

    String getSource();

    /**
     * The item's cover images, for a row of the host's own list.
     */
    List<Image> getCoverImageList();

    /**
     * One image of the item.
     */
    interface Image {
        int getWidth();

        int getHeight();

        String getUri();

        String getUrl();
    }

    /**
     * Result of a native data load.
     */
    interface DPNativeDataListener {
        void onDPError(int code, String msg);

        /**
         * A load delivers the whole list in one call.
         */
        void onDPNativeDataLoad(List<IDPNativeData> list);
    }
}
