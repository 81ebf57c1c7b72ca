/*
 * A process-wide singleton that listens for settings updates and keeps the last "dynamic" object
 * twice: raw and parsed into a DynamicModel. The small card getters read the parsed model. Every
 * other getter reads its key straight from the raw object, which is how ids the model has no field
 * for are served. An update with no data, or with no "dynamic" object, keeps the previous values.
 * The init site id is separate and is never touched by settings.
 */
package com.bytedance.sdk.dp.base.dynamic;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;

import org.json.JSONObject;

/**
 * Holds the dynamic config: the ad slot ids the settings' "dynamic" object gives (the model, and
 * the ids for outside widgets and the live, banner and note slots) and the site id the SDK was
 * started with. Until settings bring the object there is no model and every id is empty.
 */
public class DynamicManager implements OnSettingsUpdateListener {

    private static final DynamicManager sInstance = new DynamicManager();

    /**
     * Volatile, so a getter on another thread sees a newly parsed model; the reference is replaced
     * whole on each update and never edited.
     */
    private volatile DynamicModel mDynamicModel;
    /**
     * Starts as an empty object, so before the first update optString finds no key and every raw
     * getter returns an empty string.
     */
    private volatile JSONObject mDynamic = new JSONObject();
    /**
     * Null until setInitSiteId is called; settings updates never change it.
     */
    private String mInitSiteId;

    private DynamicManager() {
    }

    public static DynamicManager getInstance() {
        return sInstance;
    }

    @Nullable
    public DynamicModel getDynamicModel() {
        return mDynamicModel;
    }

    @Override
    public void onSettingsUpdate(JSONObject data) {
        JSONObject dynamic = data == null ? null : data.optJSONObject("dynamic");
        if (dynamic == null) {
            return;
        }
        // The raw object and the model are replaced together from the same "dynamic" object, so
        // both getter families reflect the same update.
        mDynamic = dynamic;
        mDynamicModel = DynamicModel.parse(dynamic);
    }

    public String getInitSiteId() {
        return mInitSiteId;
    }

    public void setInitSiteId(String siteId) {
        mInitSiteId = siteId;
    }

    public String getSmallCardDrawCodeId() {
        // Reads the volatile field once into a local, so the null check and the field read use the
        // same model even if an update lands in between.
        DynamicModel model = mDynamicModel;
        return model == null ? "" : model.mSmallCardDrawCodeId;
    }

    public String getSmallCardDrawNativeCodeId() {
        DynamicModel model = mDynamicModel;
        return model == null ? "" : model.mSmallCardDrawNativeCodeId;
    }

    public String getFeedNewsOuterListCodeId() {
        // Reads the key from the raw object; optString gives an empty string when the key is
        // absent.
        return mDynamic.optString("feed_news_outer_list_code_id");
    }

    public String getFeedOuterRelatedCodeId() {
        return mDynamic.optString("feed_outer_related_code_id");
    }

    public String getFeedNewsOuterFirstCodeId() {
        return mDynamic.optString("feed_news_outer_first_code_id");
    }

    public String getFeedNewsOuterSecondCodeId() {
        return mDynamic.optString("feed_news_outer_second_code_id");
    }

    public String getFeedOuterVideoSecondCodeId() {
        return mDynamic.optString("feed_outer_video_second_code_id");
    }

    public String getFeedNewsOuterDrawCodeId() {
        return mDynamic.optString("feed_news_outer_draw_code_id");
    }

    public String getFeedNewsOuterDrawNativeCodeId() {
        return mDynamic.optString("feed_news_outer_draw_native_code_id");
    }

    public String getFeedNewsOuterInterstitialCodeId() {
        return mDynamic.optString("feed_news_outer_interstitial_code_id");
    }

    public String getLivePreviewDrawAdCodeId() {
        return mDynamic.optString("live_preview_draw_ad_code_id");
    }

    public String getLivePreviewDrawNativeAdCodeId() {
        return mDynamic.optString("live_preview_draw_native_ad_code_id");
    }

    public String getVideoBannerAdCodeId() {
        return mDynamic.optString("video_banner_ad_code_id");
    }

    public String getSmallDrawNoteCodeId() {
        return mDynamic.optString("small_draw_note_code_id");
    }
}
