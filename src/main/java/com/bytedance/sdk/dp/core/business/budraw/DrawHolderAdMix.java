/*
 * Shows one mixed ad inside a feed item. createHolder looks up the ad frame and the shared overlay
 * layout. bindHolder stores the feed and position, registers on the bus, starts the overlay and
 * calls loadAd, which asks AdManager for an ad only when none is cached. fillAd then puts the ad's
 * view into the frame and attaches a video listener that forwards play events to AdLog, to the
 * listener map in AdManager, to the click listener and to LuckInfo's static listeners.
 * onHolderStop takes the ad view's EmptyView child out of its parent and onHolderShow puts it
 * back, while destroy sets mIsDestroy so a late load result is dropped.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawHolderAdMix extends HolderBase<Feed> {

    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DPWidgetDrawParams mWidgetDrawParams;
    /**
     * Adapter position from createHolder or bindHolder; the bus listener compares it with comment
     * events, and fillAd hands it to setAdListener.
     */
    private int mPosition;
    private int mFrom;
    /**
     * Reset to false by every fillAd and set by the first start callback; onVideoAdContinuePlay
     * only reports to the AdManager map listener once this is true.
     */
    private boolean mIsStartPlay;
    private Feed mFeed;
    private FrameLayout mFrameLayout;
    private AdKey mAdKey;
    /**
     * Loaded ad kept across rebinds so loadAd reuses it instead of requesting again; only destroy
     * clears it.
     */
    private IDPAd mExpressAd;
    /**
     * Set by destroy and cleared by createHolder and bindHolder; the asynchronous load callback
     * checks it before caching or attaching anything.
     */
    private boolean mIsDestroy = false;
    private DPDrawAdCommLayout mAdCommLayout;

    /**
     * The EmptyView child and its parent are remembered by removeAdViews so that addAdViews can
     * put the same child back into the same parent.
     */
    private View mAdEmptyView;
    private ViewGroup mAdEmptyParent;
    private View mAdView;

    public DrawHolderAdMix(int from, AdKey adKey, DrawAdapter2.OnClickDrawListener listener,
            DPWidgetDrawParams params) {
        mFrom = from;
        mAdKey = adKey;
        mClickDrawListener = listener;
        mWidgetDrawParams = params;
    }

    /**
     * Removing all views first detaches a cached ad view that may still sit in this frame from an
     * earlier bind; otherwise addView would meet a view that already has a parent.
     */
    private void fillAd() {
        mFrameLayout.removeAllViews();
        mIsStartPlay = false;
        setAdListener(mExpressAd, mPosition);
        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            mFrameLayout.addView(mAdView);
        }
    }

    /**
     * For example, if the full screen height converts to 640 and the half height to 320, a
     * bottomOffset of 50 gives 590, 400 is capped to 320 and gives 320, and -10 counts as 0 and
     * gives 640.
     */
    public static int getAdHeight(int bottomOffset) {
        return UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext())) - getOffset(bottomOffset);
    }

    /**
     * Depth-first search in child order for the first descendant whose class simple name is
     * "EmptyView"; the passed view itself is never tested, and a non-ViewGroup or a tree without a
     * match yields null.
     */
    private View getEmptyView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if ("EmptyView".equals(childView.getClass().getSimpleName())) {
                    return childView;
                } else {
                    View found = getEmptyView(childView);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Negative offsets count as 0, and the result never exceeds half the screen height after the
     * same px2dp conversion.
     */
    private static int getOffset(int bottomOffset) {
        return Math.min(bottomOffset < 0 ? 0 : bottomOffset,
                UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2f));
    }

    /**
     * Only the first ad in a successful result is used; a null or empty list leaves mExpressAd
     * null, so the next bind requests again, and on error the frame is left as it was.
     */
    private void loadAd() {
        if (mExpressAd == null) {
            LoaderModel loaderModel = LoaderModel.build().adm(mFeed.getAdMeta()).feed(mFeed);
            AdManager.inst().getMixAd(mAdKey, loaderModel, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadError(int errorCode, String msg) {

                }

                @Override
                public void onAdLoadSuccess(List<IDPAd> ads) {
                    // destroy can run before the asynchronous result arrives; without this check a
                    // released holder would cache and attach a new ad.
                    if (mIsDestroy) {
                        return;
                    }
                    if (ads != null && !ads.isEmpty()) {
                        mExpressAd = ads.get(0);
                        fillAd();
                    }
                }
            });
        } else {
            fillAd();
        }
    }

    /**
     * The extra info is read once when the listener is attached and merged into every map sent
     * below. Position is fixed at attach time, so start, continue and complete reach AdLog and the
     * map listener only while the click listener's current position still equals it; pause and
     * error have no such check.
     */
    private void setAdListener(final IDPAd expressAd, final int position) {
        if (expressAd == null) {
            return;
        }

        final Map extraMap = expressAd.getMediaExtraInfo();
        expressAd.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extra) {
                // Errors are always logged, with no current-item check.
                AdLog.getInstance().sendAdPlayFail(mAdKey, mFeed.getReqId(), true, -1);

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                // Grid and grid-card sources use sGridAdListener and every other source uses
                // sDrawAdListener, the same choice as in the other callbacks. An error reaches
                // that listener as onDPAdPlayPause with a null map.
                IDPAdListener adListener =
                        mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdStartPlay() {
                // Marked first so that a later continue callback is passed on to the map listener.
                mIsStartPlay = true;
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdPlay(mAdKey, mFeed.getReqId(), true, -1);
                }

                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                // The map holds the callback params and the ad's own video duration, then the
                // extra info; putAll runs last, so extra keys overwrite equal keys added before.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, mFeed);
                    AdVideoCallbackUtil.addTotalDuration(expressAd.getVideoDuration(), map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null && mClickDrawListener.getCurrentPosition() == position) {
                        adListener.onDPAdPlayStart(map);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener luckAdListener =
                        mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (luckAdListener != null) {
                    luckAdListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdPaused(long position, long duration) {
                AdLog.getInstance().sendAdPause(mAdKey, mFeed.getReqId(), true, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, mFeed);
                    AdVideoCallbackUtil.addTotalDuration(duration, map);
                    AdVideoCallbackUtil.addCurrentDuration(position, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null) {
                        adListener.onDPAdPlayPause(map);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener luckAdListener =
                        mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (luckAdListener != null) {
                    luckAdListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdContinue(mAdKey, mFeed.getReqId(), true, -1);
                }
                // Unlike start and complete, this map carries no durations, and it is only sent
                // after a start has been seen since the last fillAd.
                if (AdManager.inst().mAdListenerMap != null && mIsStartPlay && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, mFeed);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null && mClickDrawListener.getCurrentPosition() == position) {
                        adListener.onDPAdPlayContinue(map);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener luckAdListener =
                        mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (luckAdListener != null) {
                    luckAdListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onClickRetry() {

            }

            @Override
            public void onProgressUpdate(long position, long duration) {

            }

            @Override
            public void onVideoAdComplete(long duration) {
                // Completion follows the start pattern: AdLog and the map listener only for the
                // current item, with the duration passed in by the ad.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdComplete(mAdKey, mFeed.getReqId(), true, -1);
                }
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, mFeed);
                    AdVideoCallbackUtil.addTotalDuration(duration, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null && mClickDrawListener.getCurrentPosition() == position) {
                        adListener.onDPAdPlayComplete(map);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener luckAdListener =
                        mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (luckAdListener != null) {
                    luckAdListener.onDPAdPlayComplete(null);
                }
            }
        });
    }

    /**
     * Removing before adding keeps one copy and avoids adding a view that still has a parent, so
     * repeated calls are harmless; it does nothing until removeAdViews has found an EmptyView, and
     * any throwable is swallowed.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroy() {
        mIsDestroy = true;
        // The bus listener is removed first so that no comment event touches the frame while the
        // ad is being released.
        DPBus.getInstance().removeListener(mBusListener);
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
        if (mAdCommLayout != null) {
            mAdCommLayout.release();
        }
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad;
    }

    /**
     * Paired with onHolderStop: the EmptyView removed on stop is reattached when the item shows
     * again.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        addAdViews();
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        removeAdViews();
    }

    /**
     * The search runs again on each stop because fillAd may have replaced mAdView. When nothing is
     * found mAdEmptyView becomes null, so the next addAdViews does nothing.
     */
    public void removeAdViews() {
        if (mExpressAd == null) {
            return;
        }
        try {
            mAdEmptyView = getEmptyView(mAdView);
            if (mAdEmptyView == null) {
                return;
            }
            if (mAdEmptyView.getParent() instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) mAdEmptyView.getParent();
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, callback);
        }
    }

    /**
     * Registered in bindHolder and removed in destroy. INVISIBLE keeps the frame's layout space
     * while the comment panel for this position is open, and bindHolder makes the frame VISIBLE
     * again.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            try {
                if (event instanceof BECommentOpen) {
                    BECommentOpen commentOpen = ((BECommentOpen) event);
                    if (mPosition == commentOpen.getPosition()) {
                        mFrameLayout.setVisibility(commentOpen.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable t) {
            }
        }
    };

    /**
     * createHolder must have run first, since mAdCommLayout and mFrameLayout come from it; the
     * overlay is set up before loadAd so it is ready whether the ad is cached or still loading.
     */
    @Override
    public void bindHolder(boolean dataChanged, Feed feed, int position, @NonNull View holderView) {
        mPosition = position;
        mFeed = feed;
        mIsDestroy = false;
        DPBus.getInstance().addListener(mBusListener);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        // The bottom offset comes from DPDrawFragment.getBottomOffset, given the source and the
        // params' mBottomOffset.
        mAdCommLayout.refreshUI(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        mAdCommLayout.start();
        mFrameLayout.setVisibility(View.VISIBLE);

        loadAd();
    }

    /**
     * Only looks up the two views; no ad is requested until bindHolder.
     */
    @Override
    public void createHolder(Feed feed, int position, @NonNull View holderView) {
        mPosition = position;
        mFeed = feed;
        mIsDestroy = false;
        mFrameLayout = holderView.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = holderView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
    }
}
