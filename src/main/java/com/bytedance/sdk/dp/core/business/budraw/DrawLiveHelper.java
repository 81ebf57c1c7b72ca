/*
 * Manages one live-room preview view for a single feed item. create builds the view through the
 * live service once and caches it. showLive starts the stream and notifies the view, and stopLive
 * releases it. mHasStream guards stream so the room is streamed only once until stopLive or
 * destroy resets the flag. destroy releases the view and drops the context, feed and view, so a
 * later create builds a new view.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class DrawLiveHelper {
    private static final String TAG = "DrawLiveHelper";

    private Context mContext;
    private Feed mFeed;
    private IDPLivePreviewCoverView mLiveView;
    private boolean mHasStream = false;

    private DrawLiveHelper(Context context, Feed feed) {
        mContext = context;
        mFeed = feed;
    }

    public static DrawLiveHelper build(Context context, Feed feed) {
        return new DrawLiveHelper(context, feed);
    }

    /**
     * A null context, such as after destroy, falls back to the app context.
     */
    private Context getContext() {
        return mContext == null ? InnerManager.getContext() : mContext;
    }

    /**
     * Later calls return the cached view and ignore new enterFrom and enterMethod values; the
     * stream flag is reset only when a new view is made.
     */
    public IDPLivePreviewCoverView create(String enterFrom, String enterMethod) {
        if (mLiveView == null) {
            mHasStream = false;
            mLiveView = getLiveView(enterFrom, enterMethod);
        }
        return mLiveView;
    }

    private IDPLivePreviewCoverView getLiveView(String enterFrom, String enterMethod) {
        return ServiceManager.getInstance().getService(IDPLiveInnerService.class)
                .makePreviewCoverView(getContext(), enterFrom, enterMethod);
    }

    public void destroy() {
        stopLive();
        mContext = null;
        mFeed = null;
        mHasStream = false;
        mLiveView = null;
    }

    /**
     * stream runs first so onShow reaches a view that already has its room; if no view was
     * created, stream logs an error and onShow is skipped.
     */
    public void showLive() {
        stream();
        if (mLiveView != null) {
            mLiveView.onShow();
        }
    }

    public void stopLive() {
        if (mLiveView != null) {
            mLiveView.release();
        }
        // Clearing the flag lets the next showLive stream again on the same view.
        mHasStream = false;
    }

    public void stream() {
        if (mHasStream) {
            return;
        }
        if (mLiveView == null) {
            LG.e(TAG, "stream() failed, mLiveView is null");
            return;
        }
        // The live room object's toString() is the stream argument, and a missing feed or room
        // sends an empty string. The flag is set afterwards, so later calls return early.
        mLiveView.stream(mFeed != null && mFeed.getLiveRoom() != null ? mFeed.getLiveRoom().toString() : "");
        mHasStream = true;
    }

    public interface IEnterFromMerge {
        String HOMEPAGE_HOT = "homepage_hot";
        String LIVE_CHANNEL = "live_channel";
        String HOMEPAGE_HOT_TASK = "homepage_hot_task";
    }

    public interface IEnterMethod {
        String LIVE_CELL = "live_cell";
    }
}
