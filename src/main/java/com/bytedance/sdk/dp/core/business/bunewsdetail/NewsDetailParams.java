/*
 * Collects the inputs of a news detail page through chained setters started from obtain(), then
 * derives display strings and logging values from them. Most getters read through mFeed and
 * mWidgetParams and fall back to an empty string, null, false or 0 when either is missing. isOk
 * decides whether the collected set is usable. getNewsUrl caches its derived URL in mArticleUrl.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NewsDetailParams {

    /**
     * Static and shared by all instances for getPublishTime, using the device's default locale.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public Feed mFeed;

    /**
     * A non-empty value marks the page as opened from a push; see isPush.
     */
    public String mPushGroupId;

    public boolean mIsRelated = false;
    public long mFromGroupId = 0;

    public DPWidgetNewsParams mWidgetParams;

    public String mCategory;
    public long mRootGroupId;

    /**
     * Cache for getNewsUrl, filled on the first call that can derive a URL.
     */
    public String mArticleUrl;

    /**
     * Private so that instances come only from obtain() and are then set up through setters that
     * each return this.
     */
    private NewsDetailParams() {

    }

    public static NewsDetailParams obtain() {
        return new NewsDetailParams();
    }

    public NewsDetailParams feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public NewsDetailParams pushGroupId(String pushGroupId) {
        mPushGroupId = pushGroupId;
        return this;
    }

    public NewsDetailParams related(boolean isRelated, long fromGroupId) {
        mIsRelated = isRelated;
        mFromGroupId = fromGroupId;
        return this;
    }

    public NewsDetailParams category(String category) {
        mCategory = category;
        return this;
    }

    public NewsDetailParams rootGroupId(long rootGroupId) {
        mRootGroupId = rootGroupId;
        return this;
    }

    public NewsDetailParams widgetParams(DPWidgetNewsParams widgetParams) {
        mWidgetParams = widgetParams;
        return this;
    }

    /**
     * A push group id alone is enough; otherwise both the feed and the widget params must be set.
     */
    public boolean isOk() {
        if (isPush()) {
            return true;
        }
        return mFeed != null && mWidgetParams != null;
    }

    public boolean isPush() {
        return !TextUtils.isEmpty(mPushGroupId);
    }

    public String getThirdScene() {
        if (mWidgetParams != null) {
            return mWidgetParams.mScene;
        }
        return null;
    }

    @NonNull
    public String getTitle() {
        return mFeed != null && mFeed.getTitle() != null ? mFeed.getTitle() : "";
    }

    @NonNull
    public String getUserName() {
        return mFeed != null && mFeed.getUserInfo() != null && mFeed.getUserInfo().getName() != null ?
                mFeed.getUserInfo().getName() : "";
    }

    @NonNull
    public String getUserAvatar() {
        return mFeed != null && mFeed.getUserInfo() != null && mFeed.getUserInfo().getAvatarUrl() != null ?
                mFeed.getUserInfo().getAvatarUrl() : "";
    }

    @NonNull
    public String getPublishTime() {
        // Publish time is in seconds and is multiplied by 1000 into milliseconds for the
        // formatter; zero, a negative value or a null feed gives an empty string.
        return mFeed == null ? "" : mFeed.getPublishTime() > 0 ? sFormat.format(mFeed.getPublishTime() * 1000) : "";
    }

    @NonNull
    public String getSource() {
        // When the feed has a source, prefixes it with a fixed suffix and a space, then appends
        // the publish time; without a source only the time remains, which may be empty.
        return mFeed == null ? "" : (mFeed.getSource() != null ? mFeed.getSource() + "-头条号 " : "") + getPublishTime();
    }

    @NonNull
    public String getNewsUrl() {
        // On the first call, derives the URL from the feed's article URL through ApiUrl.commentUrl
        // and keeps it. While the feed has none, the field stays empty and the next call tries
        // again.
        if (TextUtils.isEmpty(mArticleUrl)) {
            if (mFeed != null && mFeed.getArticleUrl() != null) {
                mArticleUrl = ApiUrl.commentUrl(mFeed.getArticleUrl());
            }
        }
        return TextUtils.isEmpty(mArticleUrl) ? "" : mArticleUrl;
    }

    @NonNull
    public String getCommentUrl() {
        // Prefers the feed's own comment URL, and falls back to one that ApiManager.getCommentH5
        // builds from the category and group id.
        if (mFeed != null) {
            String commentUrl = mFeed.getCommentUrl();
            return TextUtils.isEmpty(commentUrl) ?
                    ApiManager.getCommentH5(mCategory, mFeed.getGroupId()) : commentUrl;
        }
        return "";
    }

    public IDPNewsListener getListener() {
        return mWidgetParams != null ? mWidgetParams.mListener : null;
    }

    public Video getVideo() {
        return mFeed != null ? mFeed.getVideo() : null;
    }

    public VideoM getVideoModel() {
        return mFeed != null ? mFeed.getVideoModel() : null;
    }

    public boolean isStickProtect() {
        return mFeed != null ? mFeed.isStickProtect() : false;
    }

    /**
     * Banner values count only in recommend channels; elsewhere this returns 0 and isFromBanner
     * returns false.
     */
    public long getFromBannerGid() {
        if (mWidgetParams != null && DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            return mWidgetParams.mBannerFromGroupId;
        }
        return 0;
    }

    /**
     * True only when the widget params hold a non-empty banner data list.
     */
    public boolean isFromBanner() {
        if (mWidgetParams != null && DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            List<IDPNativeData> datas = mWidgetParams.mBannerDatas;
            return datas != null && !datas.isEmpty();
        }
        return false;
    }

    /**
     * Builds a fresh map on each call. end_type is outside or inside according to mIsOutside, and
     * the map stays empty when there are no widget params.
     */
    public Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        if (mWidgetParams != null) {
            params.put("end_type", mWidgetParams.mIsOutside ? "outside" : "inside");
        }
        return params;
    }
}
