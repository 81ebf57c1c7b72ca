/*
 * A single shared instance that turns ad events into BLogAgent logs. Show, click and play-state
 * events go through build, which drops the event when the key is null. Otherwise build adds the ad
 * id, category, is_mix and scene type, plus req_id and player_type when they are given. Fill
 * failures carry the slot rules in force. Endcard and shake events go through buildFeedEvent,
 * which tolerates a null key and takes the group and request ids from the feed item instead.
 */
package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;

/**
 * The SDK's ad events, sent through BLogAgent under the key's category and scene with the key's
 * common params. isMix marks an ad that came mixed into the feed (its req_id is the feed's);
 * playerType is 0 for the SDK's own player, 1 for the ad's own view and -1 when it does not apply.
 */
public class AdLog {

    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getInstance() {
        return INSTANCE;
    }

    public void sendAdShow(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_show", key, reqId, isMix, playerType);
    }

    public void sendAdClick(AdKey key, String reqId, boolean isMix, int playerType, String clickArea) {
        BLogAgent agent = build("ad_click", key, reqId, isMix, playerType);
        if (agent != null) {
            // click_area is left out when null; DPFeedAd's own-view clicks pass null here.
            if (clickArea != null) {
                agent.putString("click_area", clickArea);
            }
            agent.send();
        }
    }

    public void sendAdPlay(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_play", key, reqId, isMix, playerType);
    }

    public void sendAdPause(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_pause", key, reqId, isMix, playerType);
    }

    public void sendAdContinue(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_continue", key, reqId, isMix, playerType);
    }

    public void sendAdComplete(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_complete", key, reqId, isMix, playerType);
    }

    public void sendAdPlayFail(AdKey key, String reqId, boolean isMix, int playerType) {
        sendPlayEvent("ad_play_fail", key, reqId, isMix, playerType);
    }

    /** A feed slot that found no ad: the slot rules in force and the slot's index. */
    public void sendAdFillFail(AdKey key, int firstPos, int followSep, int followPos, int adIndex) {
        // Unlike the endcard and shake events, a fill failure without a key is dropped, because
        // its category, scene and ad id all come from the key.
        if (key == null) {
            return;
        }
        BLogAgent.build(key.getCategory(), "ad_fill_fail", key.getScene(), key.getCommonParams())
                .putString("ad_id", key.getCodeId())
                .putString("category_name", key.getCategory())
                .putInt("ad_first_pos", firstPos)
                .putInt("ad_follow_sep", followSep)
                .putInt("ad_follow_pos", followPos)
                .putInt("ad_index", adIndex)
                .send();
    }

    public void sendEndcardShow(AdKey key, Feed feed) {
        buildFeedEvent("endcard_show", key, feed).send();
    }

    public void sendEndcardBtn(AdKey key, Feed feed) {
        buildFeedEvent("endcard_button_click", key, feed).send();
    }

    public void sendEndcardRefresh(AdKey key, Feed feed) {
        buildFeedEvent("endcard_refresh", key, feed).send();
    }

    public void sendEndcardReplay(AdKey key, Feed feed) {
        buildFeedEvent("endcard_replay", key, feed).send();
    }

    public void sendEndcardSlideDown(AdKey key, Feed feed, boolean isAutoNext) {
        // The boolean is sent as 1 or 0, since the value is put as an int.
        buildFeedEvent("endcard_slide_down", key, feed).putInt("is_auto_next", isAutoNext ? 1 : 0).send();
    }

    public void sendShakeShow(AdKey key, Feed feed) {
        buildFeedEvent("shake_show", key, feed).send();
    }

    public void sendShake(AdKey key, Feed feed, boolean isMix) {
        // is_mix is given by the caller here because feed events do not pass through build, which
        // would otherwise add it.
        buildFeedEvent("shake", key, feed).putInt("is_mix", isMix ? 1 : 0).send();
    }

    private void sendPlayEvent(String event, AdKey key, String reqId, boolean isMix, int playerType) {
        BLogAgent agent = build(event, key, reqId, isMix, playerType);
        if (agent != null) {
            agent.send();
        }
    }

    private BLogAgent build(String event, AdKey key, String reqId, boolean isMix, int playerType) {
        if (key == null) {
            return null;
        }
        BLogAgent agent = BLogAgent.build(key.getCategory(), event, key.getScene(), key.getCommonParams())
                .putString("ad_id", key.getCodeId())
                .putString("category_name", key.getCategory())
                .putInt("is_mix", isMix ? 1 : 0)
                .putInt("ad_scene_type", key.getAdSceneType());
        // req_id is omitted, not sent as null, when the caller has none.
        if (reqId != null) {
            agent.putString("req_id", reqId);
        }
        // A negative playerType such as -1 leaves player_type out, while 0 and 1 are sent.
        if (playerType >= 0) {
            agent.putInt("player_type", playerType);
        }
        return agent;
    }

    private BLogAgent buildFeedEvent(String event, AdKey key, Feed feed) {
        // Each key-derived value falls back to null on its own, so an event without a key is still
        // built rather than skipped.
        BLogAgent agent = BLogAgent.build(key == null ? null : key.getCategory(), event,
                key == null ? null : key.getScene(), key == null ? null : key.getCommonParams())
                .putString("ad_id", key == null ? null : key.getCodeId());
        if (feed != null) {
            // group_id and req_id come from the feed item, not from the ad, so these events point
            // at the content they followed.
            agent.putLong("group_id", feed.getGroupId())
                    .putString("req_id", feed.getReqId());
        }
        return agent;
    }
}
