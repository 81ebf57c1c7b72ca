/*
 * Contract for a live preview cover: feed it a stream URL, show it, expose its non-null view,
 * report dislikes and release it.
 */
package com.bytedance.sdk.dp.service.live;

import android.support.annotation.NonNull;
import android.view.View;

public interface IDPLivePreviewCoverView {
    void setOnDislikeCallback(IDPLiveCallback<Void> onDislikeCallback);

    void stream(@NonNull String liveStreamUrl);

    void onShow();

    @NonNull
    View getView();

    void release();
}
