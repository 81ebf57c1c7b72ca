/*
 * Shows a live-stream preview in a feed item and logs how long it stayed visible. bindHolder
 * builds a DrawLiveHelper once per holder, creates a preview cover view with event keys chosen by
 * the item's source, puts it in the frame and starts the stream. Show and resume call showLive and
 * record a start time; pause and stop call stopLive and pass the elapsed time to logDuration.
 * destroy releases the helper and clears the frame.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

public class DrawHolderLive extends HolderBase<Feed> {

    private static final String TAG = "DrawHolderLive";
    private FrameLayout mFrameLayout;
    private int mFrom = 0;
    private int mVideoCardPos;

    private DPWidgetDrawParams mWidgetDrawParams;

    private Feed mFeed;
    private int mPosition;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DrawLiveHelper mLiveHelper;
    /**
     * Zero means no running span. Pause and stop prefer the shown time and zero the one they used;
     * for example, show at 1000 and pause at 4000 logs 3000, then resume at 6000 and stop at 6500
     * logs 500.
     */
    private long mPreviewShownTime = 0L;
    private long mPreviewResumeTime = 0L;

    private Map<String, Object> mCommonParams;
    private String mCategory;
    private String mThirdScene;

    public DrawHolderLive(int from, DrawAdapter2.OnClickDrawListener listener,
                          DPWidgetDrawParams params, int videoCardPos, String thirdScene, String category,
                          Map<String, Object> commonParams) {
        mFrom = from;
        mVideoCardPos = videoCardPos;
        mClickDrawListener = listener;
        mWidgetDrawParams = params;
        mThirdScene = thirdScene;
        mCategory = category;
        mCommonParams = commonParams;
    }

    /**
     * The helper is built only once, so a later bind with another feed keeps the helper built for
     * the first one.
     */
    private void buildLiveHelper(Context context, Feed feed) {
        if (mLiveHelper == null) {
            mLiveHelper = DrawLiveHelper.build(context, feed);
        }
    }

    /**
     * Spans under 10 ms are dropped. show_scene is "live_preview_feed" for the live-entrance
     * source and "live_video_feed" otherwise, and category_server comes from the bound feed.
     */
    private void logDuration(long duration) {
        if (duration < 10) {
            return;
        }
        BLogAgent.build(mCategory, "live_preview_over", mThirdScene, mCommonParams)
                .putString("duration", String.valueOf(duration))
                .putString("show_scene", mFrom == DPDrawFragment.FROM_LIVE_ENTRANCE ? "live_preview_feed" : "live_video_feed")
                .putString("category_server", mFeed.getCategoryName())
                .send();
    }

    /**
     * The helper is nulled after destroy so that later pause, stop, show or resume calls skip it.
     */
    @Override
    public void destroy() {
        if (mLiveHelper != null) {
            mLiveHelper.destroy();
            mLiveHelper = null;
        }

        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_live;
    }

    @Override
    public void onHolderPause() {
        super.onHolderPause();
        if (mLiveHelper != null) {
            mLiveHelper.stopLive();
        }
        if (mPreviewShownTime != 0L) {
            logDuration(System.currentTimeMillis() - mPreviewShownTime);
            mPreviewShownTime = 0L;
        } else if (mPreviewResumeTime != 0L) {
            logDuration(System.currentTimeMillis() - mPreviewResumeTime);
            mPreviewResumeTime = 0L;
        }
        LG.d(TAG, "pause");
    }

    @Override
    public void onHolderResume() {
        super.onHolderResume();
        if (mLiveHelper != null) {
            mLiveHelper.showLive();
        }
        mPreviewResumeTime = System.currentTimeMillis();
        LG.d(TAG, "resume");
    }

    @Override
    public void onHolderShow() {
        // onPlayStart is only reported when a helper exists, but the show time is recorded either
        // way.
        super.onHolderShow();
        if (mLiveHelper != null) {
            mLiveHelper.showLive();
            if (mClickDrawListener != null) {
                mClickDrawListener.onPlayStart(mFeed);
            }
        }

        mPreviewShownTime = System.currentTimeMillis();
        LG.d(TAG, "show");
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        if (mLiveHelper != null) {
            mLiveHelper.stopLive();
        }
        if (mPreviewShownTime != 0L) {
            logDuration(System.currentTimeMillis() - mPreviewShownTime);
            mPreviewShownTime = 0L;
        } else if (mPreviewResumeTime != 0L) {
            logDuration(System.currentTimeMillis() - mPreviewResumeTime);
            mPreviewResumeTime = 0L;
        }
        LG.d(TAG, "stop");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindHolder(boolean dataChanged, Feed feed, int position, @NonNull View holderView) {
        mPosition = position;
        mFeed = feed;
        buildLiveHelper(holderView.getContext(), mFeed);
        if (mLiveHelper != null) {
            IDPLivePreviewCoverView previewView = null;
            // The live-entrance source uses the "live_channel" key. Otherwise the key is
            // "homepage_hot_task" when the feed's merge value equals it, and "homepage_hot" for
            // any other value; the method is "live_cell" in every case.
            if (mFrom == DPDrawFragment.FROM_LIVE_ENTRANCE) {
                LG.d(TAG, "from live entrance: live_channel");
                previewView = mLiveHelper.create("live_channel", "live_cell");
            } else {
                final String eventKey = "homepage_hot_task".equals(mFeed.getLiveEnterFromMerge())
                        ? "homepage_hot_task" : "homepage_hot";
                "live_cell".equals(mFeed.getLiveEnterMethod());
                LG.d(TAG, "from default: " + eventKey + ", live_cell");
                previewView = mLiveHelper.create(eventKey, "live_cell");
            }
            if (previewView != null) {
                // A dislike in the preview is passed straight to the click listener.
                previewView.setOnDislikeCallback(new IDPLiveCallback<Void>() {
                    @Override
                    public void onResult(Void data) {
                        mClickDrawListener.onDrawLiveDislike();
                    }
                });
                // a holder bound again keeps its helper's view: take it off before adding it
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(previewView.getView());
                // start pulling the stream only after the preview view is attached
                mLiveHelper.stream();
            }
        }
    }

    /**
     * Only the frame is looked up here; the helper and the preview view are made in bindHolder.
     */
    @Override
    public void createHolder(Feed feed, int position, @NonNull View holderView) {
        mPosition = position;
        mFeed = feed;
        mFrameLayout = holderView.findViewById(R.id.ttdp_draw_item_live_frame);
    }
}
