/*
 * Shows one ad item in a vertical video feed. Binding takes an ad from AdManager, or reuses the
 * one already held, and puts its view into a frame. It also attaches a video listener that
 * forwards start, pause, continue, complete and error events to ad logging, to a listener looked
 * up by the ad key's params code, to the click listener's status listener, and to a static
 * listener chosen by where the feed comes from. While the item is stopped, a descendant whose
 * class simple name is "EmptyView" is taken out of the ad view, and it is put back when the item
 * is shown. A bus listener hides the frame while a comment panel is open for this item's position.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc：沉浸式广告视频封装
 */
public class DrawHolderAd extends HolderBase<DrawAdModel> {

    /**
     * Parent and child remembered by removeAdViews so that addAdViews can reattach the same view
     * to the same parent.
     */
    private ViewGroup mAdEmptyParent;
    private View mAdEmptyView;
    private View mAdView;//带adView的根layout
    /**
     * Updated on every create and bind, and compared with the position carried by comment open and
     * close events.
     */
    private int mPosition;
    private DrawAdModel mAdModel;
    private DPDrawAdCommLayout mAdCommLayout;
    private AdKey mAdKey;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DPWidgetDrawParams mWidgetDrawParams;
    /**
     * Kept across rebinds so fillAd reuses the same ad instead of fetching another; it is cleared
     * only in destroy.
     */
    private IDPAd mExpressAd;
    private FrameLayout mFrameLayout;
    //播放开始标记
    private boolean mIsStartPlay;
    /**
     * Picks the static host listener: FROM_GRID and FROM_GRID_CARD use LuckInfo.sGridAdListener,
     * any other value uses LuckInfo.sDrawAdListener.
     */
    private int mFrom;

    public DrawHolderAd(int from, AdKey adKey, DrawAdapter2.OnClickDrawListener clickDrawListener, DPWidgetDrawParams widgetDrawParams) {
        this.mFrom = from;
        this.mAdKey = adKey;
        this.mClickDrawListener = clickDrawListener;
        this.mWidgetDrawParams = widgetDrawParams;
    }

    /**
     * Fills the frame with the held ad, or with a new one from AdManager for mAdKey. The listener
     * is re-attached on every call so its callbacks compare against the latest position.
     */
    private void fillAd(int position) {
        // Clearing first means a rebind never stacks a second ad view in the frame, and it also
        // resets the start flag used by the continue callback.
        mFrameLayout.removeAllViews();
        mIsStartPlay = false;
        IDPAd adMeta = null;
        if (mExpressAd != null) {
            adMeta = mExpressAd;
        } else {
            adMeta = AdManager.inst().getAd(mAdKey);
            // With no held ad and none available, the frame is left empty and no listener is
            // attached.
            if (adMeta == null) {
                return;
            }
        }

        mExpressAd = adMeta;
        setAdListener(mExpressAd, position);
        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            mFrameLayout.addView(mAdView);
        }
    }

    /**
     * Screen height in dp minus the clamped offset. If px2dp gives 640 for the screen height and
     * 320 for half of it, then bottomOffset 100 gives 540, 500 is capped to 320 giving 320, and -5
     * becomes 0 giving 640.
     */
    public static int getAdHeight(int bottomOffset) {
        return UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()))
                - getOffset(bottomOffset);
    }

    /**
     * Depth-first search that checks each child before its own subtree, and an earlier sibling's
     * whole subtree before later siblings. It matches only on the class simple name and returns
     * the first hit, or null for a non-ViewGroup or no match.
     */
    private View getEmptyView(View viewGroup) {
        if (viewGroup instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) viewGroup;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if ("EmptyView".equals(view.getClass().getSimpleName())) {
                    return view;
                }
                View found = getEmptyView(view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Negative offsets count as 0, and the result never exceeds half the screen height in dp.
     */
    private static int getOffset(int bottomOffset) {
        bottomOffset = bottomOffset < 0 ? 0 : bottomOffset;
        return Math.min(bottomOffset, UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2F));
    }

    /**
     * A null ad gets no listener. The extras map is read once here, and its entries are copied
     * into every callback's params. The position is captured so start, continue and complete
     * reports go out only while the click listener's current position equals it.
     */
    private void setAdListener(IDPAd expressAd, final int position) {
        if (expressAd == null) {
            return;
        }
        final Map extraMap = expressAd.getMediaExtraInfo();
        expressAd.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // The failure is logged whatever the current position is, and host listeners hear
                // it as a pause with null params.
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, -1);
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdStartPlay() {
                // Set before any reporting, so a later continue callback is forwarded to the
                // params-code listener.
                mIsStartPlay = true;
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdPlay(mAdKey, null, false, -1);

                }

                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
                }

                // Params hold the callback fields and the total duration, then the ad's extras.
                // putAll lets an extra replace a key with the same name.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, expressAd, null);
                    AdVideoCallbackUtil.addTotalDuration(expressAd.getVideoDuration(), params);
                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }
                    // The listener is looked up by the ad key's params code, so a key with no
                    // registered listener gets no callback here.
                    IDPAdListener rewardLister = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (rewardLister != null && mClickDrawListener.getCurrentPosition() == position) {
                        rewardLister.onDPAdPlayStart(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdPaused(long playTime, long duration) {
                // Unlike start, continue and complete, a pause is logged and sent to the
                // params-code listener without checking the current position. Its params also
                // carry the played time.
                AdLog.getInstance().sendAdPause(mAdKey, null, false, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, expressAd, null);
                    AdVideoCallbackUtil.addTotalDuration(duration, params);
                    AdVideoCallbackUtil.addCurrentDuration(playTime, params);
                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }
                    IDPAdListener rewardLister = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (rewardLister != null) {
                        rewardLister.onDPAdPlayPause(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdContinue(mAdKey, null, false, -1);
                }
                // A continue that arrives before any start since the last fillAd is logged but not
                // sent to the params-code listener.
                if (AdManager.inst().mAdListenerMap != null && mIsStartPlay && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, expressAd, null);
                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }
                    IDPAdListener rewardLister = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (rewardLister != null && mClickDrawListener.getCurrentPosition() == position) {
                        rewardLister.onDPAdPlayContinue(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onVideoAdComplete(long duration) {
                // The completion is logged only for the current position. Its params carry only
                // the total duration passed to this callback.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdComplete(mAdKey, null, false, -1);
                }
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, expressAd, null);
                    AdVideoCallbackUtil.addTotalDuration(duration, params);
                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }
                    IDPAdListener rewardLister = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (rewardLister != null && mClickDrawListener.getCurrentPosition() == position) {
                        rewardLister.onDPAdPlayComplete(params);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onClickRetry() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }
        });
    }

    /**
     * Removing before adding keeps addView from failing when the view is still attached. The view
     * returns as the parent's last child, so its earlier index is not kept. Any exception is
     * swallowed.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable ignore) {
        }
    }


    @Override
    public void destroy() {
        // The bus listener is unregistered first so no comment event touches the frame during
        // teardown.
        DPBus.getInstance().removeListener(mBusListener);
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mExpressAd != null) {
            // The ad is destroyed and nulled, so a later fillAd fetches a fresh one from
            // AdManager.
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
     * Runs the base show first, then reattaches the view that the last stop removed.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        addAdViews();
    }

    @Override
    public void onHolderStop() {
        // Runs the base stop first, then detaches the empty view from the ad view.
        super.onHolderStop();
        removeAdViews();
    }

    /**
     * Searches the ad view afresh each time. If nothing is found, mAdEmptyView becomes null, so
     * the next addAdViews does nothing.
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
            ViewParent viewParent = mAdEmptyView.getParent();
            if (viewParent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) viewParent;
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only caches the frame and the comm layout. It must run before bindHolder, which uses both
     * without null checks.
     */
    @Override
    public void createHolder(DrawAdModel data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mAdModel = data;
        mFrameLayout = (FrameLayout) itemView.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = (DPDrawAdCommLayout) itemView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
    }


    @Override
    public void bindHolder(boolean dataChanged, DrawAdModel data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mAdModel = data;
        // Registered on every bind and removed only in destroy.
        DPBus.getInstance().addListener(mBusListener);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        // The comm layout is laid out for the bottom offset that DPDrawFragment derives from the
        // entry source and the widget's configured offset.
        mAdCommLayout.refreshUI(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        mAdCommLayout.start();
        mFrameLayout.setVisibility(View.VISIBLE);
        // Filled last, after the frame is made visible again in case a comment event had hidden
        // it.
        fillAd(position);
    }


    /**
     * Does nothing until an ad has been filled.
     */
    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, callback);
        }
    }

    /**
     * A comment opening at this holder's position makes the frame INVISIBLE, which keeps its
     * layout space, and closing it makes the frame visible again. Events for other positions and
     * other event types are ignored, and exceptions are swallowed.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent msg) {
            try {
                if (msg instanceof BECommentOpen) {
                    BECommentOpen event = (BECommentOpen) msg;
                    if (mPosition == event.getPosition()) {
                        mFrameLayout.setVisibility(event.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    };
}
