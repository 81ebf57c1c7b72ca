/*
 * Built by obtain(scene) followed by chained setters, each of which returns the same key. Only the
 * code id and the params code take part in equals and hashCode. Keys that share that pair
 * therefore find the same entries in AdManager's maps, whatever their size, count or log params.
 * The other fields only describe the request and the logs. Because both identity fields have
 * setters, they must not change once the key is stored in a map.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.text.TextUtils;

import java.util.Map;

/**
 * Names one ad slot of one widget: the code id and the widget's params hash code, which are its
 * identity; the rest describes the request (size, count, category, log params).
 */
public class AdKey {

    private final String mScene;
    private String mCodeId;
    private int mParamsCode;
    private String mAdType;
    private String mAdCategory;
    private String mCategory;
    private float mWidth;
    private float mHeight;
    private Map<String, Object> mCommonParams;
    private String mFeatureValues;
    /**
     * Three ads per load unless loadCount is called.
     */
    private int mLoadCount = 3;
    private int mAdSceneType;

    private AdKey(String scene) {
        mScene = scene;
    }

    public static AdKey obtain(String scene) {
        return new AdKey(scene);
    }

    public AdKey codeId(String codeId) {
        mCodeId = codeId;
        return this;
    }

    public AdKey paramsCode(int paramsCode) {
        mParamsCode = paramsCode;
        return this;
    }

    public AdKey adType(String adType) {
        mAdType = adType;
        return this;
    }

    public AdKey adCategory(String adCategory) {
        mAdCategory = adCategory;
        return this;
    }

    public AdKey category(String category) {
        mCategory = category;
        return this;
    }

    public AdKey width(float widthDp) {
        mWidth = widthDp;
        return this;
    }

    public AdKey height(float heightDp) {
        mHeight = heightDp;
        return this;
    }

    public AdKey commonParams(Map<String, Object> commonParams) {
        mCommonParams = commonParams;
        return this;
    }

    public AdKey featureValues(String featureValues) {
        mFeatureValues = featureValues;
        return this;
    }

    /** How many ads one load asks for. */
    public AdKey loadCount(int loadCount) {
        mLoadCount = loadCount;
        return this;
    }

    /** Scene type sent with ad logs: 2 when entered from luckycat, 1 with the luck view, else 0. */
    public AdKey setAdSceneType(boolean withLuckView, boolean fromLuckycat) {
        // fromLuckycat takes precedence: both true gives 2, only withLuckView gives 1, and neither
        // gives 0.
        mAdSceneType = fromLuckycat ? 2 : (withLuckView ? 1 : 0);
        return this;
    }

    public String getScene() {
        return mScene;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getParamsCode() {
        return mParamsCode;
    }

    public String getCategory() {
        return mCategory;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public Map<String, Object> getCommonParams() {
        return mCommonParams;
    }

    public int getLoadCount() {
        return mLoadCount;
    }

    public int getAdSceneType() {
        return mAdSceneType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdKey)) {
            return false;
        }
        AdKey other = (AdKey) o;
        // TextUtils.equals treats two null code ids as equal, so keys without a code id match on
        // params code alone.
        return mParamsCode == other.mParamsCode && TextUtils.equals(mCodeId, other.mCodeId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal code id and params code give equal hashes. For example,
        // a null code id with params code 5 hashes to 31*0+5 = 5.
        return 31 * (mCodeId == null ? 0 : mCodeId.hashCode()) + mParamsCode;
    }
}
