/*
 * A multi-type adapter for related rows, with ad, plain and video item views. It can cap the
 * visible rows by counting only Feed items: the list is cut just after the row holding the
 * mMaxShow-th feed, so ads before that point still show. setListener passes the host callbacks to
 * the item views.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends MultiItemTypeAdapter {
    private RelatedItemAd mRelatedItemAd;
    private RelatedItemImage mRelatedItemImage;
    private RelatedItemVideo mRelatedItemVideo;

    /**
     * -1 means no cap.
     */
    private int mMaxShow = -1;

    public RelatedAdapter(Context context) {
        super(context);
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        mRelatedItemAd = new RelatedItemAd();
        mRelatedItemImage = new RelatedItemImage();
        mRelatedItemVideo = new RelatedItemVideo();
        List<IMultiItemView> multiItemViews = new ArrayList<>();
        multiItemViews.add(mRelatedItemAd);
        multiItemViews.add(mRelatedItemImage);
        multiItemViews.add(mRelatedItemVideo);
        return multiItemViews;
    }

    @Override
    public int getItemCount() {
        // Example: data [F, F, Ad, F, F] with mMaxShow=3 gives getMaxByAd 4, so 4 of 5 rows show.
        // A result of -1 leaves the count uncapped.
        int count = super.getItemCount();
        int max = getMaxByAd();
        if (max > 0 && max < count) {
            count = max;
        }
        return count;
    }

    /**
     * Returns the row count up to and including the mMaxShow-th Feed. It returns -1 when no cap is
     * set or the list has fewer feeds than the cap. With mMaxShow=0 and a non-empty list, it
     * returns 1.
     */
    private int getMaxByAd() {
        int index = -1;
        if (mMaxShow > -1) {
            List<Object> data = getDataList();
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof Feed) {
                    count++;
                }
                if (count >= mMaxShow) {
                    return i+1;
                }
            }
        }
        return index;
    }

    /**
     * When getMaxByAd returns -1, the comparison holds for any list, including an empty one.
     */
    public boolean hasHideData() {
        int max = getMaxByAd();
        return getDataList().size() > max;
    }

    /**
     * Reaches only item views already built by buildMultiItemViews; before that the call has no
     * effect.
     */
    public void setListener(IRelatedListener l) {
        if (mRelatedItemAd != null) {
            mRelatedItemAd.setListener(l);
        }
        if (mRelatedItemImage != null) {
            mRelatedItemImage.setListener(l);
        }
        if (mRelatedItemVideo != null) {
            mRelatedItemVideo.setListener(l);
        }
    }

    /**
     * Triggers a full rebind, so the new cap applies at once.
     */
    public void setMaxShow(int max) {
        mMaxShow = max;
        notifyDataSetChanged();
    }

    /**
     * Callbacks the row views use to read the page's params and ad key, and to close the page or a
     * single row.
     */
    public interface IRelatedListener {
        NewsDetailParams getParams();

        AdKey getAdKey();

        long getRootGroupId();

        long getFromGroupId();

        void close();

        void onItemClose(View view, int position);
    }
}
