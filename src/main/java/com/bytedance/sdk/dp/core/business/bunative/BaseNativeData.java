/*
 * Wraps one loaded Feed and the category it came from as IDPNativeData. Title, source and cover
 * images are read from the feed on each call, not stored apart.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed handed to the host as native data, with the category it was loaded under: its title,
 * source and cover images for the host's own row. A plain item opens nothing; each widget's
 * subclass opens its own page from enterDetail.
 */
public class BaseNativeData implements IDPNativeData {

    protected final Feed mFeed;
    protected final String mCategory;

    public BaseNativeData(Feed feed, String category) {
        mFeed = feed;
        mCategory = category;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void enterDetail() {
    }

    public String getTitle() {
        return mFeed.getTitle();
    }

    public String getSource() {
        return mFeed.getSource();
    }

    /**
     * Builds a new list on every call, with one NativeImage per cover that carries only its URL. A
     * null cover list gives an empty list, never null.
     */
    public List<Image> getCoverImageList() {
        List<Image> images = new ArrayList<>();
        if (mFeed.getCoverImages() != null) {
            for (com.bytedance.sdk.dp.model.Image cover : mFeed.getCoverImages()) {
                NativeImage image = new NativeImage();
                image.setUrl(cover.getUrl());
                images.add(image);
            }
        }
        return images;
    }
}
