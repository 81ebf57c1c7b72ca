/*
 * Every public go4* entry builds two objects: a DrawInnerParam saying where the feed came from and
 * what it starts on, and a DPWidgetDrawParams carrying ad ids, scene and listeners. go parks both
 * in static fields and starts the activity. onCreate takes them, clears the statics and hosts a
 * DPDrawFragment built from them. Most entries share goFeed, which starts from a single feed; the
 * news, favourite, mix, author and live entries build their inner params themselves.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawFragment;
import com.bytedance.sdk.dp.core.business.budraw.DrawInnerParam;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;
import java.util.Map;

/**
 * Full-screen draw feed opened from another surface (grid, news, cards, components, favourites,
 * a mix, an author's page, the live entrance) on the video the user picked. The go4* calls keep
 * the entry's params until the activity takes them in onCreate.
 */
public class DPDrawPlayActivity extends FragmentActivity {

    /**
     * There is one slot each, so a second go before onCreate replaces the first entry's params.
     */
    private static DrawInnerParam sInnerParam;
    private static DPWidgetDrawParams sWidgetParams;

    private DPDrawFragment mDrawFragment;

    /**
     * The shared builder copies its arguments into fresh widget params; the role is always
     * DPRole.NONE.
     */
    private static DPWidgetDrawParams drawParams(String adCodeId, String nativeAdCodeId, String scene,
                                                 IDPDrawListener listener, IDPAdListener adListener,
                                                 int reportTopPadding, boolean disableLuckView) {
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().adCodeId(adCodeId).nativeAdCodeId(nativeAdCodeId);
        params.mScene = scene;
        params.mListener = listener;
        params.mAdListener = adListener;
        params.mReportTopPadding = reportTopPadding;
        params.mDisableLuckView = disableLuckView;
        params.mRole = DPRole.NONE;
        return params;
    }

    /**
     * Author entries take ad ids, scene, listeners and the luck flag from AuthorParams, with a
     * report top padding of 0.
     */
    private static DPWidgetDrawParams drawParams(AuthorParams params) {
        return drawParams(params.getDrawAdCodeId(), params.getDrawNativeAdCodeId(), params.getThirdScene(),
                params.getDrawListener(), params.getAdListener(), 0, params.isDisableLuckView());
    }

    private static void go(DrawInnerParam innerParam, DPWidgetDrawParams widgetParams) {
        sInnerParam = innerParam;
        sWidgetParams = widgetParams;
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an activity.
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void goFeed(int from, Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                               IDPDrawListener listener, IDPAdListener adListener, int reportTopPadding,
                               boolean disableLuckView) {
        // The same ad ids go into both the inner params and the widget params.
        go(DrawInnerParam.obtain().from(from).addFeed(feed).adCodeId(adCodeId).nativeAdCodeId(nativeAdCodeId),
                drawParams(adCodeId, nativeAdCodeId, scene, listener, adListener, reportTopPadding, disableLuckView));
    }

    public static void go4Grid(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                               IDPDrawListener listener, IDPAdListener adListener, int reportTopPadding,
                               boolean disableLuckView) {
        goFeed(DPDrawFragment.FROM_GRID, feed, adCodeId, nativeAdCodeId, scene, listener, adListener,
                reportTopPadding, disableLuckView);
    }

    public static void go4GridCard(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                   IDPDrawListener listener, IDPAdListener adListener, int reportTopPadding,
                                   boolean disableLuckView) {
        goFeed(DPDrawFragment.FROM_GRID_CARD, feed, adCodeId, nativeAdCodeId, scene, listener, adListener,
                reportTopPadding, disableLuckView);
    }

    public static void go4VideoSingleCard(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                          IDPDrawListener listener, IDPAdListener adListener,
                                          int reportTopPadding, boolean disableLuckView) {
        goFeed(DPDrawFragment.FROM_VIDEO_SINGLE_CARD_DETAIL, feed, adCodeId, nativeAdCodeId, scene, listener,
                adListener, reportTopPadding, disableLuckView);
    }

    public static void go4VideoSingleCard4Popup(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                                IDPDrawListener listener, IDPAdListener adListener,
                                                int reportTopPadding, boolean disableLuckView) {
        goFeed(DPDrawFragment.FROM_POPUP, feed, adCodeId, nativeAdCodeId, scene, listener, adListener,
                reportTopPadding, disableLuckView);
    }

    /**
     * From a news list: the news listener is not a draw listener, so the feed reports to none.
     */
    public static void go4News(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                               IDPNewsListener listener, IDPAdListener adListener, float reportTopPadding,
                               Map<String, Object> extras, boolean disableLuckView) {
        // Unlike goFeed, this passes the extras as common params and casts the float padding to
        // int, dropping the fraction (12.7 becomes 12).
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_NEWS_DRAW).addFeed(feed).adCodeId(adCodeId)
                        .nativeAdCodeId(nativeAdCodeId).commonParams(extras),
                drawParams(adCodeId, nativeAdCodeId, scene, null, adListener, (int) reportTopPadding, disableLuckView));
    }

    public static void go4UniversalInterface(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                             IDPDrawListener listener, IDPAdListener adListener,
                                             boolean disableLuckView) {
        // The report top padding is fixed at 0.
        goFeed(DPDrawFragment.FROM_UNIVERSAL_INTERFACE, feed, adCodeId, nativeAdCodeId, scene, listener,
                adListener, 0, disableLuckView);
    }

    public static void go4Banner(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                 IDPDrawListener listener, IDPAdListener adListener) {
        // Banner, inner push and text chain entries fix the padding at 0 and pass false for
        // disableLuckView.
        goFeed(DPDrawFragment.FROM_BANNER, feed, adCodeId, nativeAdCodeId, scene, listener, adListener, 0, false);
    }

    public static void go4InnerPush(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener) {
        goFeed(DPDrawFragment.FROM_INNER_PUSH, feed, adCodeId, nativeAdCodeId, scene, listener, adListener, 0, false);
    }

    public static void go4TextChain(Feed feed, String adCodeId, String nativeAdCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener) {
        goFeed(DPDrawFragment.FROM_TEXT_CHAIN, feed, adCodeId, nativeAdCodeId, scene, listener, adListener, 0, false);
    }

    public static void go4FavouriteVideo(List<Feed> feeds, DPWidgetUserProfileParam param, int position,
                                         int offset, Map<String, Object> commonParams) {
        // Opens the favourites list at a position and offset, with empty ad ids and no ad
        // listener. A null param leaves the scene and draw listener null and passes false for
        // disableLuckView.
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_HOME_PAGE_FAVORITE_VIDEO).addFeedList(feeds)
                        .favouriteVideoPosition(position).favouriteVideoOffset(offset).commonParams(commonParams),
                drawParams("", "", param == null ? null : param.mScene,
                        param == null ? null : param.mIDPDrawListener, null, 0,
                        param != null && param.mDisableLuckView));
    }

    public static void go4DrawMix(Feed feed, int mixFrom, String adCodeId, String nativeAdCodeId, String scene,
                                  IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        // The caller's mixFrom is passed through unchanged alongside FROM_DRAW_MIX.
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_DRAW_MIX).mixFrom(mixFrom).addFeed(feed)
                        .adCodeId(adCodeId).nativeAdCodeId(nativeAdCodeId),
                drawParams(adCodeId, nativeAdCodeId, scene, listener, adListener, 0, disableLuckView));
    }

    /**
     * From an author's page: the author's videos shown there, opened at the tapped one; the feed
     * goes on with the author's older videos.
     */
    public static void go4Author(List<Feed> feeds, int position, String authorId, AuthorParams params) {
        // The last feed is passed as the author feed, so feeds must be non-empty; an empty list
        // makes feeds.get(-1) throw. With 9 feeds and a tap on index 4, the position is 4 and the
        // author feed is feeds.get(8).
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_AUTHOR_DETAIL).addFeedList(feeds).authorPosition(position)
                .authorId(authorId).authorFeed(feeds.get(feeds.size() - 1)), drawParams(params));
    }

    /**
     * An author's mix from its first episode.
     */
    public static void go4AuthorMix(AuthorMixInfo mix, AuthorParams params) {
        // Only the mix id, total and name are passed; no feeds are added.
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_AUTHOR_DRAW_MIX).mixId(mix.getMixId())
                .mixTotal(mix.getMixTotal()).mixName(mix.getMixName()), drawParams(params));
    }

    public static void go4LiveEntrance(DPWidgetDrawParams params, Map<String, Object> commonParams) {
        // Uses the caller's widget params as given, so the caller chooses the ad ids, scene and
        // listeners; onCreate still sets mEnableRefresh on that same object.
        go(DrawInnerParam.obtain().from(DPDrawFragment.FROM_LIVE_ENTRANCE).commonParams(commonParams), params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_act_draw_play);
        DrawInnerParam innerParam = sInnerParam;
        DPWidgetDrawParams widgetParams = sWidgetParams;
        sInnerParam = null;
        sWidgetParams = null;
        // Closes when either params object is missing, as happens on a second onCreate after the
        // statics were cleared.
        if (innerParam == null || widgetParams == null) {
            finish();
            return;
        }
        // Refresh is always enabled on this screen, whatever the entry set.
        widgetParams.mEnableRefresh = true;
        mDrawFragment = new DPDrawFragment();
        mDrawFragment.setInnerParam(innerParam);
        mDrawFragment.setWidgetParams(widgetParams);
        // commitNowAllowingStateLoss attaches the fragment synchronously and does not throw if the
        // state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_draw_play_frame, mDrawFragment.getFragment())
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While the fragment's canBackPress returns false, the press is consumed and the activity
        // stays open.
        if (mDrawFragment != null && !mDrawFragment.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
