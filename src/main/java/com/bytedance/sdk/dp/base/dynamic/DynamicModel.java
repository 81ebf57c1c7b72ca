/*
 * A plain holder for ad slot ids that only parse fills. Its fields are public and mutable, with no
 * validation. parse reads every id with optString, so an absent key becomes an empty string rather
 * than null, and a non-string value is stored in its string form. The json argument must be
 * non-null; DynamicManager only calls parse after checking for null.
 */
package com.bytedance.sdk.dp.base.dynamic;

import org.json.JSONObject;

/**
 * The ad slot ids of the dynamic config, one per widget slot; a missing key leaves its id empty.
 */
public class DynamicModel {

    /**
     * Each field mirrors exactly one snake_case key in parse; renaming a key means changing the
     * matching line there, or the field silently stays empty.
     */
    public String mSmallDrawCodeId;
    public String mSmallDrawNativeCodeId;
    public String mDramaDrawAdCodeId;
    public String mSmallDrawHalfScreenInterstitialCodeId;
    public String mSmallDrawFullScreenInterstitialCodeId;
    public String mSmallGridCodeId;
    public String mSmallGridDrawCodeId;
    public String mSmallGridDrawNativeCodeId;
    public String mSmallStaggeredGridCodeId;
    public String mSmallStaggeredGridDrawCodeId;
    public String mSmallStaggeredGridDrawNativeCodeId;
    public String mSmallCardCodeId;
    /**
     * Both small card draw ids are also returned by DynamicManager's getters, which give an empty
     * string while no model exists.
     */
    public String mSmallCardDrawCodeId;
    public String mSmallCardDrawNativeCodeId;
    public String mFeedNewsListCodeId;
    public String mFeedRelatedCodeId;
    public String mFeedNewsFirstCodeId;
    public String mFeedNewsSecondCodeId;
    public String mFeedVideoFirstCodeId;
    public String mFeedVideoSecondCodeId;
    public String mFeedNewsDrawCodeId;
    public String mFeedNewsDrawNativeCodeId;
    public String mFeedNewsInterstitialCodeId;

    /**
     * Reads each id from its snake_case key, e.g. mSmallDrawCodeId from "small_draw_code_id".
     */
    public static DynamicModel parse(JSONObject json) {
        // Builds a fresh model on every call, so a model handed out earlier is never rewritten by
        // a later settings update.
        DynamicModel model = new DynamicModel();
        model.mSmallDrawCodeId = json.optString("small_draw_code_id");
        model.mSmallDrawNativeCodeId = json.optString("small_draw_native_code_id");
        model.mDramaDrawAdCodeId = json.optString("drama_draw_ad_code_id");
        model.mSmallDrawHalfScreenInterstitialCodeId = json.optString("small_draw_half_screen_interstitial_code_id");
        model.mSmallDrawFullScreenInterstitialCodeId = json.optString("small_draw_full_screen_interstitial_code_id");
        model.mSmallGridCodeId = json.optString("small_grid_code_id");
        model.mSmallGridDrawCodeId = json.optString("small_grid_draw_code_id");
        model.mSmallGridDrawNativeCodeId = json.optString("small_grid_draw_native_code_id");
        model.mSmallStaggeredGridCodeId = json.optString("small_staggered_grid_code_id");
        model.mSmallStaggeredGridDrawCodeId = json.optString("small_staggered_grid_draw_code_id");
        model.mSmallStaggeredGridDrawNativeCodeId = json.optString("small_staggered_grid_draw_native_code_id");
        model.mSmallCardCodeId = json.optString("small_card_code_id");
        model.mSmallCardDrawCodeId = json.optString("small_card_draw_code_id");
        model.mSmallCardDrawNativeCodeId = json.optString("small_card_draw_native_code_id");
        model.mFeedNewsListCodeId = json.optString("feed_news_list_code_id");
        model.mFeedRelatedCodeId = json.optString("feed_related_code_id");
        model.mFeedNewsFirstCodeId = json.optString("feed_news_first_code_id");
        model.mFeedNewsSecondCodeId = json.optString("feed_news_second_code_id");
        model.mFeedVideoFirstCodeId = json.optString("feed_video_first_code_id");
        model.mFeedVideoSecondCodeId = json.optString("feed_video_second_code_id");
        model.mFeedNewsDrawCodeId = json.optString("feed_news_draw_code_id");
        model.mFeedNewsDrawNativeCodeId = json.optString("feed_news_draw_native_code_id");
        model.mFeedNewsInterstitialCodeId = json.optString("feed_news_interstitial_code_id");
        // Every field has been assigned by this point, so no field of a returned model is null.
        return model;
    }
}
