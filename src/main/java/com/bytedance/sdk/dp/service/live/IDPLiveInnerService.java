/*
 * Extends the public live service with the calls the SDK makes internally. These include setup
 * with the live config, token refresh, stream preview on a view, the follow list view with its
 * error and empty callbacks, room entry, and live card creation and binding. registerLiveListener,
 * isLiveInited, setPersonalRec and isFirstLaunch are implemented alongside these but come from
 * IDPLiveService.
 */
package com.bytedance.sdk.dp.service.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.service.IDPLiveService;

public interface IDPLiveInnerService extends IDPLiveService {
    void init(@NonNull DPSdkConfig.LiveConfig liveConfig, @NonNull Context context);

    void onTokenRefresh();

    boolean isLiveInitialized();

    void prepareLive(@NonNull ILiveListener liveListener);

    /**
     * May return null, so callers must check before calling stream, onShow or getView on the
     * result.
     */
    @Nullable
    IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String roomId, @NonNull String liveStreamUrl);

    boolean enablePreview(@Nullable View view);

    void startPreview(@Nullable View view);

    /**
     * clearCache is passed through to the implementation along with the view whose preview should
     * stop.
     */
    void stopPreview(@Nullable View view, boolean clearCache);

    View getFollowListView(@Nullable String channel);

    void refreshFollowListView();

    /**
     * Both follow-list listeners receive a Boolean through IDPLiveCallback and must not be null.
     */
    void setFollowListViewErrorListener(@NonNull IDPLiveCallback<Boolean> listener);

    void setFollowListViewEmptyListener(@NonNull IDPLiveCallback<Boolean> listener);

    void enterRoomWithDraw();

    @Nullable
    View getLiveCardView(@Nullable Context context, int width, int height);

    /**
     * Every identifier and the view may be null. The three flags control extras carrying, muting
     * and whether dislike is shown.
     */
    void bindRoom(@Nullable View view, @Nullable String orderId, @Nullable String liveStreamUrl, @Nullable String posId, @Nullable String key, boolean shouldCarryExtrasInfo, boolean isMute, boolean showDislike);

    boolean isLive();
}
