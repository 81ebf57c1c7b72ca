/*
 * Builds and sends analytics events for a news detail page through BLogAgent, each tagged with the
 * category, third scene and common params given at construction. Every method starts an agent with
 * an event name, adds the group id and context fields, then calls send. The boolean methods return
 * false without sending when the feed is null or the category is empty, and true after sending.
 * getEnterFrom and getCategoryName derive the source fields that many events reuse. Two video
 * flags are shared so that video_play fires once and video_over fires only after it, until
 * resetVideo clears both.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.replaceimpl.ApiUserReplace;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

public class NewsDetailLog {
    private static final String TAG = "NewsDetailLog";
    private Feed mFeed;
    private String mCategory = "";
    /**
     * When true, events carry mFromGroupId as from_gid, getEnterFrom reports click_related and
     * getCategoryName reports __related__.
     */
    private boolean mIsRelated;
    private long mFromGroupId;
    private boolean mIsPush;
    /**
     * Set by videoPlay and cleared by resetVideo; while true, further videoPlay calls send
     * nothing, and videoOver sends only when it is true.
     */
    private boolean mHasSendPlay = false;
    /**
     * Set by videoOver so that video_over goes out at most once per play cycle; resetVideo clears
     * it.
     */
    private boolean mHasSendOver = false;
    private String mThirdScene;
    /**
     * Sent as root_gid only when it is positive and the feed is not an API stream.
     */
    private long mRootGid;
    private boolean mFromShare;

    /**
     * Used only in recommend channels, and only for items that are not related: from_gid then
     * takes mFromBannerGid when this is true and that gid is positive.
     */
    private boolean mIsFromBanner;

    private long mFromBannerGid;

    /**
     * Passed unchanged to every BLogAgent.build call, so each event carries the same extra
     * parameters.
     */
    private Map<String, Object> mCommonParams;

    public NewsDetailLog(String category, Feed feed, boolean isRelated, long fromGroupId, boolean isPush, String thirdScene, long rootGid, boolean fromShare, boolean isFromBanner, long fromBannerGId, Map<String, Object> commonParams) {
        this.mCategory = category;
        this.mFeed = feed;
        this.mIsRelated = isRelated;
        this.mFromGroupId = fromGroupId;
        this.mIsPush = isPush;
        this.mThirdScene = thirdScene;
        this.mRootGid = rootGid;
        this.mFromShare = fromShare;
        this.mIsFromBanner = isFromBanner;
        this.mFromBannerGid = fromBannerGId;
        this.mCommonParams = commonParams;
    }

    /**
     * Logs enter_comment with the group id and a fixed from_page, without the enter_from and
     * from_gid fields that the other events add.
     */
    public void enterComment() {
        BLogAgent.build(mCategory, "enter_comment", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("from_page", "detail_tuwen_comment")
                .send();
    }

    /**
     * Logs go_detail. The from_gid, root_gid and API-stream user steps are the same in exitDetail,
     * videoPlay and videoOver, so change all four together.
     */
    public boolean enterDetail() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        BLogAgent agent = BLogAgent.build(mCategory, "go_detail", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom());
        // Related items always cite the originating group. Only otherwise can a banner in a
        // recommend channel supply from_gid; for example, not related, from a banner, with banner
        // gid 0 adds no from_gid.
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            if (mIsFromBanner && mFromBannerGid > 0) {
                agent.putLong("from_gid", mFromBannerGid);
            }
        }
        // API-stream feeds never get root_gid; the next step attaches the user id and type through
        // ApiUserReplace instead.
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }
        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(),
                    mFeed.getFromUserType()));
        }
        agent.send();
        return true;
    }

    /**
     * Logs stay_page with duration sent as stay_time in whatever unit the caller passes; the other
     * fields mirror enterDetail.
     */
    public boolean exitDetail(long duration) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "stay_page", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putLong("stay_time", duration);
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            if (mIsFromBanner && mFromBannerGid > 0) {
                agent.putLong("from_gid", mFromBannerGid);
            }
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }
        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(),
                    mFeed.getFromUserType()));
        }
        agent.send();
        return true;
    }

    /**
     * The label reads the feed's favor state at call time: isFavor true sends rt_favorit and false
     * sends rt_unfavorit.
     */
    public boolean favorite() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        String label = mFeed.isFavor() ? "rt_favorit" : "rt_unfavorit";
        BLogAgent builder = BLogAgent.build(mCategory, label, mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putInt("group_source", mFeed.getGroupSource())
                .putString("position", mFeed.isHasVideo() ? "detail" : "");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
        return true;
    }

    /**
     * Returns the first match in this order: share, push, related, API stream, then the __all__
     * category as click_headline and any other category as click_category. For example, a shared
     * push item gives click_share, and a plain item in __all__ gives click_headline. It reads
     * mFeed only when the three flags are all false.
     */
    public String getEnterFrom() {
        return mFromShare ? "click_share" :
                mIsPush ? "click_push" :
                        mIsRelated ? "click_related" :
                                mFeed.isApiStream() ? "click_news_api" :
                                        "__all__".equals(mCategory) ? "click_headline" : "click_category";
    }

    /**
     * Related takes priority over share here, the reverse of getEnterFrom: an item that is both
     * related and shared gets __related__ as category_name but click_share as enter_from.
     */
    public String getCategoryName() {
        if (mIsRelated) {
            return "__related__";
        } else if (mFromShare) {
            return "share";
        } else {
            return mCategory;
        }
    }

    /**
     * Mirrors favorite: the feed's like state at call time picks rt_like or rt_unlike.
     */
    public boolean like() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        String label = mFeed.isLike() ? "rt_like" : "rt_unlike";

        BLogAgent builder = BLogAgent.build(mCategory, label, mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putInt("group_source", mFeed.getGroupSource())
                .putString("position", mFeed.isHasVideo() ? "detail" : "");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
        return true;
    }

    /**
     * The three comment events share their fields, adding utm_source from DevInfo.sPartner and a
     * fixed params_for_special of open_news, and return nothing.
     */
    public void logCommentWriteButton() {
        BLogAgent builder = BLogAgent.build(mCategory, "comment_write_button", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
    }

    /**
     * Same fields as logCommentWriteButton, under the rt_delete_comment event.
     */
    public void logRtDeleteComment() {
        BLogAgent builder = BLogAgent.build(mCategory, "rt_delete_comment", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
    }

    /**
     * Same fields as logCommentWriteButton, under the rt_post_comment event.
     */
    public void logRtPostComment() {
        BLogAgent builder = BLogAgent.build(mCategory, "rt_post_comment", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
    }

    /**
     * Sends percent as given, with none of the clamping that videoOver applies.
     */
    public boolean readPercent(int percent) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        BLogAgent builder = BLogAgent.build(mCategory, "read_pct", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putLong("percent", percent);
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
        return true;
    }

    /**
     * Clears both video flags so that the next videoPlay, and the videoOver after it, each send
     * again.
     */
    public void resetVideo() {
        mHasSendPlay = false;
        mHasSendOver = false;
    }

    /**
     * Not gated by the video flags, so it can send any number of times within one play cycle.
     */
    public boolean videoContinue() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        BLogAgent builder = BLogAgent.build(mCategory, "shortvideo_continue", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
        return true;
    }

    /**
     * Returns false when video_play has not been sent in this cycle or video_over already has.
     * mHasSendOver is set before the event is built, so a single attempt uses up the cycle.
     */
    public boolean videoOver(long videoDuration, long watchedDuration, long playTime) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        if (!mHasSendPlay) {
            return false;
        }
        if (mHasSendOver) {
            return false;
        }
        mHasSendOver = true;
        // Reports watchedDuration as the duration, or 0 when the video duration is unknown, so a zero
        // videoDuration never reaches the division below.
        long duration = videoDuration == 0 ? 0 : watchedDuration;
        // Example: playTime 30 over videoDuration 120 gives 0.25.
        float percent = videoDuration == 0 ? 0 : (float) playTime / (float) videoDuration;
        // Clamped to 100, so a playTime longer than videoDuration still reports 100 and never more.
        int percentInt = (int) Math.min((percent * 100), 100);

        // Continuing the example above, percent is sent as 25; when videoDuration is 0, both
        // duration and percent are sent as 0.
        BLogAgent builder = BLogAgent.build(mCategory, "video_over", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail")
                .putLong("duration", duration)
                .putLong("percent", percentInt);
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            if (mIsFromBanner && mFromBannerGid > 0) {
                builder.putLong("from_gid", mFromBannerGid);
            }
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            builder.putLong("root_gid", mRootGid);
        }
        if (mFeed.isApiStream()) {
            builder.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(),
                    mFeed.getFromUserType()));
        }
        builder.send();
        return true;
    }

    /**
     * Like videoContinue, it is not gated by the video flags.
     */
    public boolean videoPause() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        BLogAgent builder = BLogAgent.build(mCategory, "shortvideo_pause", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        }
        builder.send();
        return true;
    }

    /**
     * Sends video_play at most once until resetVideo; the flag is set before the event is built.
     */
    public boolean videoPlay() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        if (mHasSendPlay) {
            return false;
        }
        mHasSendPlay = true;
        BLogAgent builder = BLogAgent.build(mCategory, "video_play", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            builder.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            if (mIsFromBanner && mFromBannerGid > 0) {
                builder.putLong("from_gid", mFromBannerGid);
            }
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            builder.putLong("root_gid", mRootGid);
        }
        if (mFeed.isApiStream()) {
            builder.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(),
                    mFeed.getFromUserType()));
        }
        builder.send();
        return true;
    }
}
