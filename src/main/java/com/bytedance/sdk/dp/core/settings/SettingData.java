/*
 * Holds the most recent settings JSON and serves typed values from it to the rest of the SDK. An
 * update replaces the whole object, then broadcasts a bus event so views can read again. Getters
 * never cache, so each call sees the current object. The only other state is the host's personal
 * recommendation choice, which outranks the settings value once set.
 */
package com.bytedance.sdk.dp.core.settings;

import com.bytedance.sdk.dp.model.ev.BESettingUpdate;
import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.utils.bus.DPBus;

import org.json.JSONObject;

/**
 * The SDK's settings as the widgets read them: each getter reads its snake_case key from the
 * latest settings data (e.g. getDrawTitleSize from "draw_title_size"), with a default until
 * settings bring the key. Personal recommendation starts from the settings' "personal_rec" and
 * then follows the host's own choice.
 */
public class SettingData implements OnSettingsUpdateListener {

    /**
     * Created eagerly when the class loads. This same instance is registered with the settings
     * manager during SDK start.
     */
    private static final SettingData sInstance = new SettingData();

    /**
     * Volatile so a reader on another thread sees the newly swapped object. The reference is
     * replaced whole, and the object itself is never modified here.
     */
    private volatile JSONObject mData = new JSONObject();
    /**
     * Null until the host calls setPersonalRec, and null means the settings value applies.
     */
    private Integer mPersonalRec;

    private SettingData() {
    }

    /**
     * Every caller shares this one object, so a host call to setPersonalRec affects all widgets.
     */
    public static SettingData getInstance() {
        return sInstance;
    }

    /**
     * Takes the new data and tells the widgets to read their settings again.
     */
    @Override
    public void onSettingsUpdate(JSONObject data) {
        // A null update is ignored, which keeps the previous data instead of resetting every
        // setting to its default.
        if (data == null) {
            return;
        }
        mData = data;
        // The event is sent only after the swap, so listeners that read settings again get the new
        // values.
        DPBus.getInstance().sendEvent(BESettingUpdate.build());
    }

    public int getPersonalRec() {
        // The field is copied to a local so the null check and the unboxing use the same value.
        // Example: with nothing set and no key the result is 1, settings sending 0 give 0, and
        // after setPersonalRec(1) it is 1 whatever settings say.
        Integer personalRec = mPersonalRec;
        return personalRec != null ? personalRec : mData.optInt("personal_rec", 1);
    }

    /**
     * Once set, the choice cannot go back to the settings value. A later call only replaces it.
     */
    public void setPersonalRec(int personalRec) {
        mPersonalRec = personalRec;
    }

    /**
     * Two-level lookup: a missing ad_ab_test object and a missing key inside it both yield an
     * empty string.
     */
    public String getAdABTest(String key) {
        JSONObject abTest = mData.optJSONObject("ad_ab_test");
        return abTest == null ? "" : abTest.optString(key);
    }

    /**
     * optInt also accepts numbers sent as strings or doubles and truncates 2.7 to 2. A non-numeric
     * value falls back to the default.
     */
    public int getAdCardStyle() {
        return mData.optInt("ad_card_style", 0);
    }

    /**
     * The play mode is read as an int code with default 0, and it is not range-checked here.
     */
    public int getAdCoverPlayMode() {
        return mData.optInt("ad_cover_play_mode", 0);
    }

    public int getAdCoverShowTime() {
        return mData.optInt("ad_cover_show_time", 3);
    }

    /**
     * optLong reads the value as a long, so large values from settings are kept without int
     * overflow.
     */
    public long getAdDurationLimit() {
        return mData.optLong("ad_duration_limit", 14000);
    }

    public int getAdFullScreenInterstitialAwake() {
        return mData.optInt("ad_full_screen_interstitial_awake", 0);
    }

    public int getAdHalfScreenInterstitialAwake() {
        return mData.optInt("ad_half_screen_interstitial_awake", 0);
    }

    public int getAdInterstitialPostAwake() {
        return mData.optInt("ad_interstitial_post_awake", 0);
    }

    public long getAdLargeCardShow() {
        return mData.optLong("ad_large_card_show", 12000);
    }

    public long getAdLearnMoreHighlight() {
        return mData.optLong("ad_learn_more_highlight", 7000);
    }

    public long getAdLearnMoreShow() {
        return mData.optLong("ad_learn_more_show", 0);
    }

    public long getAdMiniCardHighlight() {
        return mData.optLong("ad_mini_card_highlight", 7000);
    }

    public long getAdMiniCardShow() {
        return mData.optLong("ad_mini_card_show", 5000);
    }

    public int getAdNewsInsertAwake() {
        return mData.optInt("ad_news_insert_awake", 0);
    }

    public int getAdNewsInsertLoopSec() {
        return mData.optInt("ad_news_insert_loop_sec", 0);
    }

    /**
     * The threshold is read as an int, so a fractional value in settings is truncated toward zero.
     */
    public int getAdShakeAccelerationThreshold() {
        return mData.optInt("ad_shake_acceleration_threshold", 16);
    }

    public long getAdShakeCoverAppear() {
        return mData.optLong("ad_shake_cover_appear", 3000);
    }

    public long getAdShakeCoverDisappear() {
        return mData.optLong("ad_shake_cover_disappear", 5000);
    }

    /**
     * Each placement group here has a first position, a follow position and a separator, and all
     * default to 0 until settings supply them.
     */
    public int getArticleDetailRelatedFirstAdPos() {
        return mData.optInt("article_detail_related_first_ad_pos", 0);
    }

    public int getArticleDetailRelatedFollowAdPos() {
        return mData.optInt("article_detail_related_follow_ad_pos", 0);
    }

    public int getArticleDetailRelatedFollowSep() {
        return mData.optInt("article_detail_related_follow_sep", 0);
    }

    /**
     * Colors are returned as the stored strings, not parsed or validated here. The defaults are
     * six-digit hex strings with a leading #.
     */
    public String getCancelFoldBackColor() {
        return mData.optString("cancel_fold_back_color", "#F8F8F8");
    }

    public String getCancelFoldNoticeColor() {
        return mData.optString("cancel_fold_notice_color", "#222222");
    }

    public String getConnectFailBackColor() {
        return mData.optString("connect_fail_back_color", "#FDEDED");
    }

    public String getConnectFailNoticeColor() {
        return mData.optString("connect_fail_notice_color", "#F04142");
    }

    public int getDoubleFeedFirstAdPos() {
        return mData.optInt("double_feed_first_ad_pos", 0);
    }

    public int getDoubleFeedFollowAdPos() {
        return mData.optInt("double_feed_follow_ad_pos", 0);
    }

    public int getDoubleFeedFollowSep() {
        return mData.optInt("double_feed_follow_sep", 0);
    }

    /**
     * These two draw ad switches are read as ints, not booleans, and both default to 0.
     */
    public int getDrawAdCardExpress() {
        return mData.optInt("draw_ad_card_express", 0);
    }

    public int getDrawAdExpress() {
        return mData.optInt("draw_ad_express", 0);
    }

    public int getDrawAuthorNameSize() {
        return mData.optInt("draw_author_name_size", 17);
    }

    public int getDrawMusicSize() {
        return mData.optInt("draw_music_size", 13);
    }

    public int getDrawRingtoneSize() {
        return mData.optInt("draw_ringtone_size", 15);
    }

    public int getDrawTitleSize() {
        return mData.optInt("draw_title_size", 15);
    }

    /**
     * Returned as an int with default 0, unlike the boolean enable flags nearby.
     */
    public int getEnableLiveEntrance() {
        return mData.optInt("enable_live_entrance", 0);
    }

    /**
     * optBoolean accepts a real boolean or the strings "true" and "false" in any case. Anything
     * else yields the default, which is false here.
     */
    public boolean getEnableNewsFilterForOutside() {
        return mData.optBoolean("enable_news_filter_for_outside", false);
    }

    /**
     * These enable flags default to true, so the features stay on until settings switch them off.
     */
    public boolean getEnableShowFollowGuide() {
        return mData.optBoolean("enable_show_follow_guide", true);
    }

    public boolean getEnableShowLikeGuide() {
        return mData.optBoolean("enable_show_like_guide", true);
    }

    public boolean getEnableWriteComment() {
        return mData.optBoolean("enable_write_comment", true);
    }

    public String getFeedSingleCommentColor() {
        return mData.optString("feed_single_comment_color", "#999999");
    }

    public int getFeedSingleCommentSize() {
        return mData.optInt("feed_single_comment_size", 12);
    }

    /**
     * The pt values for the feed single cell and the short video single cell both default to 4.
     */
    public int getFeedSinglePt() {
        return mData.optInt("feed_single_pt", 4);
    }

    public String getFeedSingleSourceColor() {
        return mData.optString("feed_single_source_color", "#999999");
    }

    public int getFeedSingleSourceSize() {
        return mData.optInt("feed_single_source_size", 12);
    }

    public String getFeedSingleTitleColor() {
        return mData.optString("feed_single_title_color", "#222222");
    }

    public int getFeedSingleTitleSize() {
        return mData.optInt("feed_single_title_size", 17);
    }

    public String getFeedStickTextColor() {
        return mData.optString("feed_stick_text_color", "#F04142");
    }

    public String getFreshBackColor() {
        return mData.optString("fresh_back_color", "#E8F2FF");
    }

    public String getFreshNoticeColor() {
        return mData.optString("fresh_notice_color", "#2A90D7");
    }

    public int getGridAuthorNameSize() {
        return mData.optInt("grid_author_name_size", 12);
    }

    public int getGridFirstAdPos() {
        return mData.optInt("grid_first_ad_pos", 0);
    }

    public int getGridFollowAdPos() {
        return mData.optInt("grid_follow_ad_pos", 0);
    }

    public int getGridFollowSep() {
        return mData.optInt("grid_follow_sep", 0);
    }

    public int getGridTitleSize() {
        return mData.optInt("grid_title_size", 14);
    }

    public int getMinFlingDistance() {
        return mData.optInt("min_fling_distance", 0);
    }

    public int getMinFlingVelocity() {
        return mData.optInt("min_fling_velocity", 0);
    }

    public int getMinScrollDistance() {
        return mData.optInt("min_scroll_distance", 0);
    }

    /**
     * The news placement values follow the same default-0 rule as the other placement groups.
     */
    public int getNewsFirstAdPos() {
        return mData.optInt("news_first_ad_pos", 0);
    }

    public int getNewsFollowAdPos() {
        return mData.optInt("news_follow_ad_pos", 0);
    }

    public int getNewsFollowSep() {
        return mData.optInt("news_follow_sep", 0);
    }

    public int getOffsetDownward() {
        return mData.optInt("offset_downward", 0);
    }

    public String getShortVideoSingleFillColor() {
        return mData.optString("short_video_single_fill_color", "#000000");
    }

    public int getShortVideoSinglePt() {
        return mData.optInt("short_video_single_pt", 4);
    }

    public long getSwitchCacheTimeout() {
        return mData.optLong("switch_cache_timeout", 0);
    }

    public String getTopCateHighlightColor() {
        return mData.optString("top_cate_highlight_color", "#222222");
    }

    public String getTopCateUnderlineColor() {
        return mData.optString("top_cate_underline_color", "#F04142");
    }

    /**
     * All video banner values are ints defaulting to 0, including the awake and carousel switches.
     */
    public int getVideoBannerAwake() {
        return mData.optInt("video_banner_awake", 0);
    }

    public int getVideoBannerCarousel() {
        return mData.optInt("video_banner_carousel", 0);
    }

    public int getVideoBannerLocation() {
        return mData.optInt("video_banner_location", 0);
    }

    public int getVideoBannerLoopDuration() {
        return mData.optInt("video_banner_loop_duration", 0);
    }

    public int getVideoDetailRelatedFirstAdPos() {
        return mData.optInt("video_detail_related_first_ad_pos", 0);
    }

    public int getVideoDetailRelatedFollowAdPos() {
        return mData.optInt("video_detail_related_follow_ad_pos", 0);
    }

    public int getVideoDetailRelatedFollowSep() {
        return mData.optInt("video_detail_related_follow_sep", 0);
    }

    /**
     * This is the only video detail related value with a non-zero default: 5 until settings supply
     * another count.
     */
    public int getVideoDetailRelatedNum() {
        return mData.optInt("video_detail_related_num", 5);
    }

    /**
     * The is-prefixed boolean getters below read values the same way. The ad and style switches
     * default to false, and the enable switches default to true.
     */
    public boolean isAdCoverShow() {
        return mData.optBoolean("ad_cover_show", false);
    }

    public boolean isAdFullScreenClick() {
        return mData.optBoolean("ad_full_screen_click", false);
    }

    public boolean isAdNewsInsertLoopEnable() {
        return mData.optBoolean("ad_news_insert_loop_enable", false);
    }

    public boolean isAdShakeCoverShow() {
        return mData.optBoolean("ad_shake_cover_show", false);
    }

    public boolean isAdTTPlayer() {
        return mData.optBoolean("ad_t_t_player", false);
    }

    public boolean isContinuousPlay() {
        return mData.optBoolean("continuous_play", false);
    }

    public boolean isEnableComment() {
        return mData.optBoolean("enable_comment", true);
    }

    public boolean isEnableHomePage() {
        return mData.optBoolean("enable_home_page", true);
    }

    public boolean isEnableLike() {
        return mData.optBoolean("enable_like", true);
    }

    public boolean isEnableMusicTurnTable() {
        return mData.optBoolean("enable_music_turn_table", true);
    }

    public boolean isEnableShare() {
        return mData.optBoolean("enable_share", true);
    }

    public boolean isEnableStickCustom() {
        return mData.optBoolean("enable_stick_custom", false);
    }

    public boolean isEnableWhiteScreen() {
        return mData.optBoolean("enable_white_screen", false);
    }

    public boolean isEnableWhiteScreenDetail() {
        return mData.optBoolean("enable_white_screen_detail", false);
    }

    public boolean isFeedEnableComment() {
        return mData.optBoolean("feed_enable_comment", true);
    }

    public boolean isFeedEnableDigg() {
        return mData.optBoolean("feed_enable_digg", true);
    }

    public boolean isFeedEnableFavor() {
        return mData.optBoolean("feed_enable_favor", true);
    }

    public boolean isFeedEnableShare() {
        return mData.optBoolean("feed_enable_share", true);
    }

    public boolean isMixContinue() {
        return mData.optBoolean("mix_continue", false);
    }

    public boolean isShortVideoBlackStyle() {
        return mData.optBoolean("short_video_black_style", false);
    }

    /**
     * Defaults to false, like the other ad display switches in this class.
     */
    public boolean isStickProtectShowAd() {
        return mData.optBoolean("stick_protect_show_ad", false);
    }
}
