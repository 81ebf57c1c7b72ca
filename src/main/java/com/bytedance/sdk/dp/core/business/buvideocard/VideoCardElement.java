/*
 * Wraps a prepared video card as an ElementProxy. It keeps the original and mixed item lists,
 * params, card type, ad key, category and client-show listener, and creates the DPVideoCardView
 * from them lazily. Show-tracking calls are passed to that view once it exists, and destroy
 * releases the ads stored under the params hash.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

public class VideoCardElement extends ElementProxy {
    private DPVideoCardView mView;
    private DPWidgetVideoCardParams mParams;
    private List<Object> mOriginalList;
    private List<Object> mList;
    private int mCardType;
    private AdKey mAdKey;
    private String mCategory;
    private RVExposeReporter.IClientShowListener mClientShowListener;

    public VideoCardElement(List<Object> originalList, List<Object> mixedList, DPWidgetVideoCardParams params,
                            int cardType, AdKey key, String category,
                            RVExposeReporter.IClientShowListener clientShowListener) {
        this.mOriginalList = originalList;
        this.mList = mixedList;
        this.mAdKey = key;
        this.mCardType = cardType;
        this.mParams = params;
        this.mCategory = category;
        this.mClientShowListener = clientShowListener;
    }

    @Override
    public void destroy() {
        // DPVideoCardManager uses the params hash as the paramsCode of its ad keys, so clearing by
        // the same hash releases those ads; nothing is cleared when params are null.
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    @Override
    public View getView() {
        // The view is built on the first call and the same instance is returned afterwards.
        if (mView == null) {
            mView = DPVideoCardView.createVideoCard(InnerManager.getContext(), mParams, mOriginalList,
                    mList, mCardType, mAdKey, mCategory, mClientShowListener);
        }
        return mView;
    }

    public void resetClientShow() {
        // Does nothing until getView has created the view; sendClientShow follows the same rule.
        if (mView != null) {
            mView.resetClientShow();
        }
    }

    public void sendClientShow() {
        if (mView != null) {
            mView.sendClientShow();
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // Reports the first original item as a Feed, or null when the list is empty or missing;
        // mParams must be non-null, and a non-Feed first item would fail the cast.
        ComponentReporter.reportComponentShow("video_short_card", mParams.mComponentPosition,
                mParams.mScene, mOriginalList != null && !mOriginalList.isEmpty() ? (Feed) mOriginalList.get(0) : null,
                null);
    }

    @Override
    public String getTitle() {
        // The card has no title, comment count, publish time or user name of its own, so these
        // return empty values.
        return "";
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public String getUserName() {
        return null;
    }
}
