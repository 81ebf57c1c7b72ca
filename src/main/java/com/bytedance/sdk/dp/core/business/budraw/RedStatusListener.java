/*
 * Forwards feed video and ad video playback events to an optional red view. Play and continue
 * start its task, while pause, completion, end and error stop it. A completion flag, cleared only
 * by onPositionChanged, keeps a finished item from starting the task again until the position
 * moves.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.red.IRedView;

public class RedStatusListener {

    private int mCurrentPosition = 0;
    @Nullable
    private IRedView mRedView;
    /**
     * Set by either completion callback. While it is true, play and continue calls do nothing.
     */
    private boolean mIsComplete = false;

    public RedStatusListener(@Nullable IRedView redView) {
        this.mRedView = redView;
    }

    public void onPositionChanged(int position) {
        mCurrentPosition = position;
        mIsComplete = false;
    }

    public void onVideoPlay(Feed feed) {
        // Starts only when a view exists, its task is not yet done and the current item has not
        // completed. The stop methods need none of these checks.
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onVideoPlay");
        }
    }

    public void onVideoPause(Feed feed) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoPause");
        }
    }

    public void onVideoContinue(Feed feed) {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onVideoPlay");
        }
    }

    public void onVideoComplete(Feed feed) {
        // The flag is set even with no red view, so a later continue on the same item is still
        // blocked.
        mIsComplete = true;
        if (mRedView != null) {
            mRedView.taskStop("onVideoComplete");
        }
    }

    public void onVideoOver(Feed feed) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoOver");
        }
    }

    public void onVideoError(Feed feed) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoError");
        }
    }


    public void onADVideoPlay() {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onADVideoPlay");
        }
    }

    public void onADVideoPause() {
        if (mRedView != null) {
            mRedView.taskStop("onADVideoPause");
        }
    }

    public void onADVideoContinue() {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onADVideoContinue");
        }
    }

    public void onADVideoComplete() {
        mIsComplete = true;
        if (mRedView != null) {
            mRedView.taskStop("onADVideoComplete");
        }
    }

    public void onADVideoError() {
        if (mRedView != null) {
            mRedView.taskStop("onADVideoError");
        }
    }

}
