/*
 * Turns an encoded feed payload tied to a numeric id back into a Feed and opens the matching
 * detail screen. It also hands news, video and product load requests to other components.
 * parseFeed is the shared first step of both enter methods: it checks a 16-character suffix
 * against a key built from the id, decodes the rest, and rebuilds a Feed with its like, favor and
 * category values. enterNewsDetail routes by the feed's cell type, while enterVideoDetail routes
 * by the video params' channel and reports the click. loadNews and loadVideo create a new
 * NativePresenter on each call, so each call has its own loading flag.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.CpsServiceApi;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DPNativeDataManager {

    public static final String TAG = "DPNativeDataManager";

    public static final String IS_LIKE = "is_like";
    public static final String IS_FAVOR = "is_favor";
    public static final String CATEGORY = "category";
    public static final String FEED_ORIGINAL = "feed_original";
    /**
     * Cell type values compared with Feed.getCellType in enterNewsDetail; a feed with any other
     * cell type opens nothing.
     */
    public static final int NEWS_LIST = 0;
    public static final int DRAW_VIDEO = 49;

    /**
     * The class holds no state; instances come from build, which returns a new object each time.
     */
    private DPNativeDataManager() {
    }

    public static DPNativeDataManager build() {
        return new DPNativeDataManager();
    }

    /**
     * With null params the draw page opens with empty ad code ids and scene, null listeners and
     * extras, 64.0f and false. Otherwise all of these come from params, plus an "end_type" extra
     * of "outside" or "inside" taken from mIsOutside.
     */
    private void goDrawDetail(DPWidgetNewsParams params, Feed feed) {
        LG.d(TAG, "click native news draw video item, start draw video page");
        if (params == null) {
            DPDrawPlayActivity.go4News(feed, "", "", "", null, null,
                    64.0f, null, false);
        } else {
            Map<String, Object> extras = new HashMap<>();
            extras.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId,
                    params.mScene, params.mListener, params.mAdListener,
                    params.mReportTopPadding, extras, params.mDisableLuckView);
        }
    }

    private void goNewsDetail(DPWidgetNewsParams params, Feed feed) {
        if (feed == null) {
            return;
        }
        LG.d(TAG, "click native news item, start news detail page");
        // The category passed on is the feed's own, which parseFeed may already have replaced with
        // the payload's category.
        DPNewsDetailActivity.go(NewsDetailParams.obtain().related(false, 0L).feed(feed)
                .category(feed.getCategoryName()).widgetParams(params));
    }

    /**
     * Returns null when data is empty, is 16 characters or shorter, or has a non-empty suffix that
     * differs from the key built from id. For a 40-character string, characters 24 to 39 are
     * reversed and compared, and characters 0 to 23 are decoded.
     */
    private Feed parseFeed(long id, String data) {
        if (TextUtils.isEmpty(data) || data.length() <= 16) {
            return null;
        }
        String rid = String.valueOf(id);
        // the last 16 characters carry the reversed key used to validate the payload
        String key = StringUtils.reverse(data.substring(data.length() - 16));
        // The expected key depends only on the decimal text of id, so a payload passed with a
        // different id fails this check.
        String validKey = Encrypt.buildAesKey(rid);
        if (!TextUtils.isEmpty(key) && !key.equals(validKey)) {
            return null;
        }
        // The key suffix is removed so that only the encoded body reaches Encrypt.decode.
        data = data.substring(0, data.length() - 16);
        String originalData = Encrypt.decode(data, rid);
        JSONObject jsonData = JSON.build(originalData);
        boolean isLike = JSON.getBoolean(jsonData, IS_LIKE);
        boolean isFavor = JSON.getBoolean(jsonData, IS_FAVOR);
        String category = JSON.getString(jsonData, CATEGORY);
        String feedData = JSON.getString(jsonData, FEED_ORIGINAL);
        // The feed is held as a JSON string inside the outer JSON object, so it is parsed a second
        // time before FeedApi builds the Feed.
        Feed feed = FeedApi.parseFeed(JSON.build(feedData));
        feed.setLike(isLike);
        feed.setFavor(isFavor);
        // An empty or missing category keeps the category that FeedApi.parseFeed set.
        if (!TextUtils.isEmpty(category)) {
            feed.setCategoryName(category);
        }
        return feed;
    }

    /**
     * Payloads that fail parsing are dropped with no callback or error.
     */
    public void enterNewsDetail(DPWidgetNewsParams params, long id, String data) {
        Feed feed = parseFeed(id, data);
        if (feed == null) {
            return;
        }
        if (feed.getCellType() == NEWS_LIST) {
            goNewsDetail(params, feed);
        } else if (feed.getCellType() == DRAW_VIDEO) {
            goDrawDetail(params, feed);
        }
    }

    public void enterVideoDetail(DPWidgetVideoParams params, long id, String data) {
        Feed feed = parseFeed(id, data);
        if (feed == null) {
            return;
        }
        // Each recognised channel opens the draw page with code ids from DynamicManager rather
        // than from params, then reports a component click under the matching "video_*" name. Any
        // other channel opens nothing and reports nothing.
        switch (params.mChannel) {
            case "channel_banner":
                DPDrawPlayActivity.go4Banner(feed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                ComponentReporter.reportComponentClick("video_banner", params.mComponentPosition, params.mScene, feed, null);
                break;
            case "channel_inner_push":
                DPDrawPlayActivity.go4InnerPush(feed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                ComponentReporter.reportComponentClick("video_inner_push", params.mComponentPosition, params.mScene, feed, null);
                break;
            case "channel_text_chain":
                DPDrawPlayActivity.go4TextChain(feed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene,
                        params.mListener,
                        params.mAdListener);
                ComponentReporter.reportComponentClick("video_text_chain", params.mComponentPosition, params.mScene, feed, null);
                break;
            default:
                break;
        }
    }

    public void enterCpsProductPage(JSONObject json, final IDPWidgetFactory.IEnterListener listener) {
    }

    /**
     * The params and the listener go straight to CpsServiceApi; results arrive through that
     * listener.
     */
    public void loadCpsProducts(JSONObject cpsParams, IDPNativeCpsDataListener listener) {
        CpsServiceApi.searchProductForRaw(cpsParams, listener);
    }

    /**
     * A new presenter is made per call, so its loading guard never blocks a later call made
     * through this manager.
     */
    public void loadNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        NativePresenter presenter = new NativePresenter();
        presenter.loadNews(listener, params);
    }

    public void loadVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        NativePresenter presenter = new NativePresenter();
        presenter.loadVideo(listener, params);
    }
}
