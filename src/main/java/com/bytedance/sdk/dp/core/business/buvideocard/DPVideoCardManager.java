/*
 * Starts a video card: it derives the category, builds the ad keys and loaders for the card ads
 * and the mixed inner-feed ads, then hands both keys, the params and the category to a
 * VideoCardPresenter. load derives the category from the scene and refreshes from the network,
 * while loadInternal takes a given category and feed list. loadAd has to run before the presenter
 * is set up, since it creates mAdKey and mDrawMixAdKey. The paramsCode on both keys is the params
 * hash, which VideoCardElement.destroy later passes to AdManager.clear.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.budraw.DrawHolderAd;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

public final class DPVideoCardManager {
    /**
     * Card layout types; VideoCardEmptyItemView sizes the card from the widget height only for
     * VIDEO_CARD_TYPE_CUSTOM.
     */
    public static final int VIDEO_CARD_TYPE_14 = 1;
    public static final int VIDEO_CARD_TYPE_24 = 2;
    public static final int VIDEO_CARD_TYPE_CUSTOM = 3;
    public static final int VIDEO_CARD_TYPE_14_NEWS = 4;
    private AdKey mAdKey;
    private AdKey mDrawMixAdKey;
    private DPWidgetVideoCardParams mWidgetParams;
    private VideoCardPresenter mPresenter;
    private String mCategory;

    private DPVideoCardManager() {
    }

    public static DPVideoCardManager build() {
        return new DPVideoCardManager();
    }

    /**
     * Builds the loader for ads mixed into the inner feed; its ad height comes from DrawHolderAd
     * and its width is the screen width converted to dp.
     */
    private void buildDrawMixLoader(){
        String id = mWidgetParams == null ? "" : mWidgetParams.mVideoCardInnerAdCodeId;
        String nativeId = mWidgetParams == null ? "" : mWidgetParams.mVideoCardInnerNativeAdCodeId;
        // loader type: 1 = draw mix, 4 = native mix
        int type = 1;
        // Loader type 1 with the inner code id is the default; when both ids are set, type 4 with
        // the native id is used, e.g. inner "a" and native "b" give type 4 with code "b".
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(nativeId)) {
            id = nativeId;
            type = 4;
        }
        mDrawMixAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene).codeId(id).commonParams(null)
                .paramsCode(mWidgetParams == null ? 0 : mWidgetParams.hashCode())
                .category(mCategory)
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())))
                .height(DrawHolderAd.getAdHeight(0));
        AdManager.inst().buildMixAdLoader(type, mDrawMixAdKey,
                mWidgetParams == null ? null : mWidgetParams.mAdListener);
    }

    private void loadAd(int cardType) {
        String id = mWidgetParams == null ? "" : mWidgetParams.mVideoCardAdCodeId;
        // Width and height come from VideoCardItemAdView for the card type and
        // mWidgetParams.mCardHeight, which is read without a null check, so load and loadInternal
        // need non-null params.
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene).codeId(id).commonParams(null)
                .category(mCategory)
                .paramsCode(mWidgetParams == null ? 0 : mWidgetParams.hashCode())
                .width(VideoCardItemAdView.getAdWidth(cardType, mWidgetParams.mCardHeight))
                .height(VideoCardItemAdView.getAdHeight(cardType, mWidgetParams.mCardHeight));
        // Builds the card's own ad loader with type 2, queries AdManager.hasAd with 0, then builds
        // the mixed loader.
        AdManager.inst().buildAdLoader(2, mAdKey,
                mWidgetParams == null ? null : mWidgetParams.mAdListener);
        AdManager.inst().hasAd(mAdKey, 0);
        buildDrawMixLoader();
    }

    public void load(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, int cardType) {
        this.mWidgetParams = params;
        // The scene is mapped through CateHelper.SVChannel; an empty result falls back to
        // "open_sv_daoliu_card".
        mCategory = CateHelper.SVChannel(mWidgetParams == null ? "" : mWidgetParams.mScene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "open_sv_daoliu_card";
        }
        loadAd(cardType);
        // This presenter stays local and is not kept in mPresenter, unlike the one loadInternal
        // creates.
        VideoCardPresenter presenter = new VideoCardPresenter();
        presenter.setWidgetParams(mWidgetParams);
        presenter.setAdKey(mAdKey, mDrawMixAdKey);
        presenter.setCategory(mCategory);
        presenter.loadRefresh(callback, cardType);
    }

    /**
     * Like load, but the caller supplies the category and an existing feed list and gets a
     * client-show listener; the presenter is kept in mPresenter.
     */
    public void loadInternal(String category, DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback,
                             List<Feed> list, int cardType, RVExposeReporter.IClientShowListener listener) {
        this.mWidgetParams = params;
        this.mCategory = category;
        loadAd(cardType);
        mPresenter = new VideoCardPresenter();
        mPresenter.setWidgetParams(mWidgetParams);
        mPresenter.setAdKey(mAdKey, mDrawMixAdKey);
        mPresenter.setCategory(mCategory);
        mPresenter.loadInternal(list, callback, cardType, listener);
    }
}
