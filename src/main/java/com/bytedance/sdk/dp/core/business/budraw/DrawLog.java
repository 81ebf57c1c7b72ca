/*
 * Builds and sends analytics events for video feed interactions, one method per action: clicks,
 * comments, likes, shares, ringtone taps, list entry and exit, refresh, cache cleanup, quiz
 * results and playback. Most methods ask DrawReporter for a category name, enter-from value and
 * list entrance based on the source type and grid type, then chain the feed's identifiers onto a
 * BLogAgent and call send. setParams stores the category, scene, common params and feature values
 * that every BLogAgent.build call reads. The mHasSendPlay flag pairs playback events: one play
 * event per reset, and over events only after a play event.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.budrama.DramaDetailHelper;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.replaceimpl.ApiUserReplace;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * The fields are plain, unsynchronized instance state. Every send method reads them, and only
 * setParams and reset write them.
 */
public class DrawLog {

    private static final String TAG = "DrawLog";
    /**
     * Third-scene argument passed to each BLogAgent.build call. It stays null until setParams
     * runs.
     */
    private String mThirdScene;
    /**
     * First argument of each build call. In play and over events it is also joined with
     * mFeatureValues to form the key for the A/B version lookup.
     */
    private String mCategory;
    /**
     * Play and over events call equals on this value only when the computed category is
     * "hotsoon_video_detail_draw", so it must be non-null by then. The string concatenation for
     * version_id reads it in every play and over event.
     */
    private String mFeatureValues;
    /**
     * setParams stores the caller's map reference, not a copy of the map. Later changes the caller
     * makes to that map are seen by later build calls.
     */
    private Map<String, Object> mCommonParams;
    /**
     * Gate between playback events. sendPlayEvent sets it, and only reset clears it. A second play
     * is refused while it is true, and an over event is refused while it is false.
     */
    private boolean mHasSendPlay = false;

    /**
     * The early return also covers a missing user info object, because author_id below reads the
     * user id from it. Unlike most click events, this one carries no scene_type or component_type.
     */
    public void clickFollowSuccBar(int sourceType, Feed feed, int gridType) {
        if (feed == null || feed.getUserInfo() == null) {
            return;
        }
        // These three lookups recur in most methods. The category and list entrance depend only on
        // sourceType and gridType, while enter-from also reads the feed.
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "click_bottom_profile_bar", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("author_id", feed.getUserInfo().getUserId())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("enter_from", enterFrom)
                .send();
    }

    /**
     * The caller's menu string becomes the event name as given. Any value is sent under that name,
     * and the payload is the same as clickShare's.
     */
    public void clickMenu(String menu, Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, menu, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * The ringtone events carry only the feed's base identifiers. They take no source or grid
     * type, so no DrawReporter lookup runs and no list context is attached.
     */
    public void clickRingtoneIcon(Feed feed) {
        if (feed == null) {
            return;
        }
        BLogAgent.build(mCategory, "ringtone_button_click", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Same payload as clickRingtoneIcon. Only the event name differs.
     */
    public void clickRingtoneLabel(Feed feed) {
        if (feed == null) {
            return;
        }
        BLogAgent.build(mCategory, "ringtong_label_click", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Same payload as the other ringtone clicks, under its own event name.
     */
    public void clickRingtoneUserAvatar(Feed feed) {
        if (feed == null) {
            return;
        }
        BLogAgent.build(mCategory, "ringtone_icon_click", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Same payload as the other ringtone clicks, under its own event name.
     */
    public void clickRingtoneUserName(Feed feed) {
        if (feed == null) {
            return;
        }
        BLogAgent.build(mCategory, "ringtonge_username_click", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Standard item payload: feed identifiers, the three DrawReporter values, a fixed "detail"
     * position, scene type and component type.
     */
    public void clickShare(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "click_share_button", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * duration is written unchanged as stay_time, after the standard item payload. No unit
     * conversion happens here.
     */
    public void closeComment(Feed feed, int sourceType, int gridType, long duration) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "close_comment", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .putLong("stay_time", duration)
                .send();
    }

    /**
     * There is no null check, so feed must be non-null. getItemId and the other getters are called
     * on it directly. The payload adds utm_source from DevInfo.sPartner and omits category_server,
     * scene_type and component_type.
     */
    public void commentWriteButton(Feed feed, int sourceType, int gridType) {
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        BLogAgent.build(mCategory, "comment_write_button", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", listEntrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom)
                .send();
    }

    /**
     * Sends only the base feed identifiers under a show event. It takes no source type, so list
     * context is absent.
     */
    public void onRingtoneShow(Feed feed) {
        if (feed == null) {
            return;
        }
        BLogAgent.build(mCategory, "ringtone_video_show", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * A pull refresh concerns the list rather than an item, so there is no feed and gridType is 0.
     */
    public void pullRefresh(int sourceType) {
        String categoryName = DrawReporter.getCategoryName(sourceType, 0);
        String listEntrance = DrawReporter.getListEntrance(sourceType, 0);
        // Only list-level fields are written. There are no group_id, item_id or enter_from fields,
        // because no feed is involved.
        BLogAgent.build(mCategory, "category_refresh_pull", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Re-arms the playback gate. After reset, the next sendPlayEvent sends again, and
     * sendOverEvent returns false until that play event goes out.
     */
    public void reset() {
        mHasSendPlay = false;
    }

    /**
     * Builds the same payload as commentWriteButton under a different event name. feed must be
     * non-null, because it is dereferenced without a check.
     */
    public void rtDeleteCommment(Feed feed, int sourceType, int gridType) {
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        BLogAgent.build(mCategory, "rt_delete_comment", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", listEntrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom)
                .send();
    }

    /**
     * Same payload and non-null feed requirement as rtDeleteCommment, sent under the post-comment
     * event name.
     */
    public void rtPostComment(Feed feed, int sourceType, int gridType) {
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        BLogAgent.build(mCategory, "rt_post_comment", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", listEntrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom)
                .send();
    }

    /**
     * Standard item payload sent under the avatar-click event.
     */
    public void sendClickAvatar(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "rt_click_avatar", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Identical to sendClickAvatar except for the event name.
     */
    public void sendClickAvatarId(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "rt_click_avatar_id", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Adds a fixed from_page to the standard item payload, marking the comment page as the origin.
     */
    public void sendClickComment(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "enter_comment", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Same fields as sendClickComment, including the fixed from_page, under a scroll event name.
     */
    public void sendCommentScroll(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "comment_roll_down", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Returns true once the event has been handed to send, and false only for a null feed. Unlike
     * play and over events, it ignores mHasSendPlay.
     */
    public boolean sendContinueEvent(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return false;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "shortvideo_continue", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
        return true;
    }

    /**
     * A non-positive delete count sends nothing. For example, preCacheCnt 5 with delCnt 0 returns
     * at once, while delCnt 2 sends both counts with the refresh id.
     */
    public void sendDelCacheVideo(String refreshId, int preCacheCnt, int delCnt) {
        if (delCnt <= 0) {
            return;
        }
        BLogAgent.build(mCategory, "prestrain_delete", mThirdScene, mCommonParams)
                .putString("refresh_id", refreshId)
                .putInt("pre_cnt", preCacheCnt)
                .putInt("pre_delete_cnt", delCnt)
                .send();
    }

    public void sendDislike(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "rt_dislike", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * This is not keyed to one item, so gridType is passed as 0 to the category, entrance and
     * enterFrom lookups.
     */
    public void sendEnterNo(int sourceType, long duration, Feed enterFeed) {
        // There is no early return, so this event is sent on every call. duration goes out
        // unchanged as stay_time, and no item identifiers are attached.
        String categoryName = DrawReporter.getCategoryName(sourceType, 0);
        String enterFrom = DrawReporter.getEnterFrom(enterFeed, sourceType, 0);
        String listEntrance = DrawReporter.getListEntrance(sourceType, 0);
        BLogAgent.build(mCategory, "stay_category", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putLong("stay_time", duration)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * A null or empty type skips the event entirely. Otherwise type is written as enter_type
     * alongside list-level fields only.
     */
    public void sendEnterYes(int sourceType, String type, Feed enterFeed) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, 0);
        String enterFrom = DrawReporter.getEnterFrom(enterFeed, sourceType, 0);
        String listEntrance = DrawReporter.getListEntrance(sourceType, 0);
        BLogAgent.build(mCategory, "enter_category", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("enter_type", type)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * The boolean picks between the like and unlike events. The position is accepted but not
     * written to the event.
     */
    public void sendLike(boolean like, Feed feed, int sourceType, int position, int gridType) {
        // Returns without sending for a null feed. Otherwise it uses the standard item payload
        // under the chosen event name.
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, like ? "rt_like" : "rt_unlike", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Sends the end-of-playback event with watch duration and percent. It returns false, without
     * sending, for a null feed or when no play event has been sent since the last reset. It
     * returns true after send.
     */
    public boolean sendOverEvent(Feed feed, int sourceType, int mixEnterType, int position, long duration, int percent,
                                 int gridType, String videoPlayType, String cacheFailReason, long recommendId,
                                 DPRole role, boolean quiz, boolean oqType,
                                 @Nullable Drama drama, @Nullable DPDramaDetailConfig dramaConfig) {
        if (feed == null) {
            return false;
        }
        // An over event must follow a play event. Because this method never clears the flag,
        // several over events can follow one play until reset is called.
        if (!mHasSendPlay) {
            return false;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        // This overload also passes the role, unlike the three-argument form used by the other
        // events.
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType, role);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        // In the condition below, && binds tighter than ||. The draw event is chosen when a role
        // is set, or when both groups hold. For example, role NONE, sourceType 3 and position 0
        // give video_over. Role NONE, sourceType 0, position 0 and API data also give video_over,
        // because the second group fails. Any position other than 0 gives video_over_draw.
        String event;
        // the plain event is only used for a non-role feed whose source and position fall outside the draw cases
        if (role != DPRole.NONE
                || (sourceType == DPDrawFragment.FROM_DEFAULT || sourceType == DPDrawFragment.FROM_DRAW_FOLLOW || position != 0) && (!feed.isApiData() || position != 0)) {
            event = "video_over_draw";
        } else {
            event = "video_over";
        }
        // The remap changes only the category_name field. For example, with
        // "hotsoon_video_detail_draw" and feature values "skit", "mixed_feed" is sent. Any other
        // feature value leaves the category as computed.
        if (categoryName.equals("hotsoon_video_detail_draw")) {
            if (mFeatureValues.equals("skit_only")) {
                categoryName = "skit_mixed_feed";
            } else if (mFeatureValues.equals("skit")) {
                categoryName = "mixed_feed";
            }
        }
        // version_id comes from the A/B lookup keyed by mCategory joined with mFeatureValues. The
        // remapped category name plays no part in that key. percent is an int, widened to long
        // here.
        BLogAgent bLogAgent = BLogAgent.build(mCategory, event, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putInt("is_quiz", feed.isQuiz() ? 1 : 0)
                .putLong("duration", duration)
                .putLong("percent", percent)
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("version_id", SettingData.getInstance().getAdABTest(mCategory + mFeatureValues))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .putString("video_play_type", videoPlayType)
                .putString("cache_play_reason", cacheFailReason);
        // The album fields are read only for mix feeds, whose mix info supplies the name, id and
        // cursor used as the rank.
        if (feed.isMix()) {
            bLogAgent.putString("album_title", feed.getAwemeMixInfo().getMixName());
            bLogAgent.putLong("compilation_id", feed.getAwemeMixInfo().getMixId());
            bLogAgent.putInt("compilation_rank", feed.getAwemeMixInfo().getCursor());
        }
        // previous_page_position is added only when enter-from is "click_compilation". In every
        // other case mixEnterType is not read, and is_in_album is 0.
        if ("click_compilation".equals(enterFrom)) {
            bLogAgent.putString("previous_page_position", DrawReporter.getMixEnterType(mixEnterType));
            bLogAgent.putInt("is_in_album", 1);
        } else {
            bLogAgent.putInt("is_in_album", 0);
        }
        bLogAgent.putInt("quiz_mode", quiz ? 1 : 0);
        bLogAgent.putInt("union_survey", oqType ? 1 : 0);
        // Both root fields need a non-split feed and a positive recommendId. A recommendId of 0 or
        // below omits them, as does a split feed.
        if (!feed.isSplit() && recommendId > 0) {
            bLogAgent.putString("root_id", String.valueOf(recommendId));
            bLogAgent.putString("impr_count_from_root_gid", String.valueOf(feed.getRootGidPage()));
        }
        // For API stream feeds, a replacement built from the source user's id and type is attached
        // to the agent before sending.
        if (feed.isApiStream()) {
            bLogAgent.addReplace(ApiUserReplace.obtain(feed.getFromUserId(), feed.getFromUserType()));
        }
        // Playlet fields are added only when both the drama and its config are present. If either
        // is null, the event goes out without them.
        if (drama != null && dramaConfig != null) {
            // A mode equal to "common" maps to "sdk". Every other mode, including null, maps to
            // "api", since the literal is the receiver of equals.
            String intefaceType = "common".equals(dramaConfig.mode) ? "sdk" : "api";
            bLogAgent.putString("mode", "playlet")
                    .putLong("skit_id", drama.id)
                    .putInt("N_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.freeSet))
                    .putInt("M_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.lockSet))
                    .putString("interface_type", intefaceType);
        }
        // All optional fields must be put before this single send. Anything added after it would
        // not be part of the event.
        bLogAgent.send();
        return true;
    }

    /**
     * Returns true after sending and false only for a null feed. It is not tied to the play/over
     * gate.
     */
    public boolean sendPauseEvent(Feed feed, int sourceType, int gridType) {
        if (feed == null) {
            return false;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "shortvideo_pause", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
        return true;
    }

    /**
     * Sends the start-of-playback event once per reset cycle. It returns false for a null feed or
     * when a play was already sent, and true after send.
     */
    public boolean sendPlayEvent(Feed feed, int sourceType, int mixEnterType, int position, int gridType, String videoPlayType,
                                 String cacheFailReason, long recommendId, DPRole role, boolean quiz, boolean oqType,
                                 @Nullable Drama drama, @Nullable DPDramaDetailConfig dramaConfig) {
        if (feed == null) {
            return false;
        }
        if (mHasSendPlay) {
            return false;
        }
        // The flag is set before the payload is built. If anything below throws, later calls are
        // still refused until reset.
        mHasSendPlay = true;
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType, role);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        // A role other than NONE always picks the draw event. With role NONE and position 2, both
        // groups hold through position != 0, so the draw event is chosen. With role NONE, position
        // 0 and a sourceType matching neither constant, the first group fails and video_play is
        // sent.
        String event;
        // the plain event is only used for a non-role feed whose source and position fall outside the draw cases
        if (role != DPRole.NONE
                || (sourceType == DPDrawFragment.FROM_DEFAULT || sourceType == DPDrawFragment.FROM_DRAW_FOLLOW || position != 0) && (!feed.isApiData() || position != 0)) {
            event = "video_play_draw";
        } else {
            event = "video_play";
        }
        // Same category remap as in sendOverEvent. It runs after the event choice, so it does not
        // affect which event name is used.
        if (categoryName.equals("hotsoon_video_detail_draw")) {
            if (mFeatureValues.equals("skit_only")) {
                categoryName = "skit_mixed_feed";
            } else if (mFeatureValues.equals("skit")) {
                categoryName = "mixed_feed";
            }
        }
        // Compared with the over event, this payload has no duration, percent or cache_play_reason
        // fields. The mix, album, root, API-user and playlet additions follow the same rules.
        BLogAgent bLogAgent = BLogAgent.build(mCategory, event, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putInt("is_quiz", feed.isQuiz() ? 1 : 0)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .putString("version_id", SettingData.getInstance().getAdABTest(mCategory + mFeatureValues))
                .putString("video_play_type", videoPlayType);
        if (feed.isMix()) {
            bLogAgent.putString("album_title", feed.getAwemeMixInfo().getMixName());
            bLogAgent.putLong("compilation_id", feed.getAwemeMixInfo().getMixId());
            bLogAgent.putInt("compilation_rank", feed.getAwemeMixInfo().getCursor());
        }
        bLogAgent.putInt("quiz_mode", quiz ? 1 : 0);
        bLogAgent.putInt("union_survey", oqType ? 1 : 0);
        if ("click_compilation".equals(enterFrom)) {
            bLogAgent.putString("previous_page_position", DrawReporter.getMixEnterType(mixEnterType));
            bLogAgent.putInt("is_in_album", 1);
        } else {
            bLogAgent.putInt("is_in_album", 0);
        }
        if (!feed.isSplit() && recommendId > 0) {
            bLogAgent.putString("root_id", String.valueOf(recommendId));
            bLogAgent.putString("impr_count_from_root_gid", String.valueOf(feed.getRootGidPage()));
        }
        if (feed.isApiStream()) {
            bLogAgent.addReplace(ApiUserReplace.obtain(feed.getFromUserId(), feed.getFromUserType()));
        }
        if (drama != null && dramaConfig != null) {
            String intefaceType = "common".equals(dramaConfig.mode) ? "sdk" : "api";
            bLogAgent.putString("mode", "playlet")
                    .putLong("skit_id", drama.id)
                    .putInt("N_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.freeSet))
                    .putInt("M_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.lockSet))
                    .putString("interface_type", intefaceType);
        }
        bLogAgent.send();
        return true;
    }

    /**
     * The boolean becomes "right" or "wrong" in the result field, and duration is written
     * unchanged. Returns true after sending and false for a null feed.
     */
    public boolean sendQuizResult(Feed feed, int sourceType, int gridType, boolean right, long duration) {
        if (feed == null) {
            return false;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, gridType);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, gridType);
        String listEntrance = DrawReporter.getListEntrance(sourceType, gridType);
        BLogAgent.build(mCategory, "quiz_result", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("result", right ? "right" : "wrong")
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .putLong("duration", duration)
                .send();
        return true;
    }

    /**
     * start and end are written as given. The lookups use gridType 0.
     */
    public void sendSeekBarStopTracking(Feed feed, int sourceType, long start, long end) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, 0);
        String enterFrom = DrawReporter.getEnterFrom(feed, sourceType, 0);
        String listEntrance = DrawReporter.getListEntrance(sourceType, 0);
        // Unlike most item events, this one omits category_server, scene_type and component_type.
        // It adds utm_source and a fixed params_for_special value.
        BLogAgent.build(mCategory, "click_progress_bar", mThirdScene, mCommonParams)
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putLong("start_time", start)
                .putLong("end_time", end)
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news")
                .send();
    }

    /**
     * Same guard and fields as sendEnterYes, under the tab-to-end event name. A null or empty type
     * sends nothing.
     */
    public void sendTab2End(int sourceType, String type, Feed enterFeed) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(sourceType, 0);
        String enterFrom = DrawReporter.getEnterFrom(enterFeed, sourceType, 0);
        String listEntrance = DrawReporter.getListEntrance(sourceType, 0);
        BLogAgent.build(mCategory, "tab_to_end", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("enter_type", type)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .putString("scene_type", DrawReporter.getSceneType(sourceType))
                .putString("component_type", DrawReporter.getComponentType(sourceType))
                .send();
    }

    /**
     * Overwrites all four shared fields at once. Events sent before this call see nulls in them,
     * and play or over events with the matching category would then fail on the feature-value
     * comparison.
     */
    public void setParams(String thirdScene, String category, Map<String, Object> commonParams, String featureValues) {
        mThirdScene = thirdScene;
        mCategory = category;
        mCommonParams = commonParams;
        mFeatureValues = featureValues;
    }
}
