/*
 * A do-nothing implementation of the inner live service, so callers always get a usable object.
 * Every void method returns at once without side effects. Every boolean query answers false, and
 * every method that builds a view or cover returns null. A caller that checks isLiveInitialized or
 * isLive first will therefore skip the preview, follow-list and room calls.
 */
package com.bytedance.sdk.dp.service.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;

/**
 * Keeps no state. Repeated or out-of-order calls behave the same as the first one.
 */
public class DefaultDPLiveService implements IDPLiveInnerService {

    @Override
    public void init(@NonNull DPSdkConfig.LiveConfig liveConfig, @NonNull Context context) {

    }

    @Override
    public void registerLiveListener(@NonNull ILiveListener liveListener) {

    }

    @Override
    public void onTokenRefresh() {

    }

    @Override
    public boolean isLiveInited() {
        // Like isLiveInitialized below, this reports that live was never set up, even after init
        // has been called.
        return false;
    }

    @Override
    public boolean isLiveInitialized() {
        return false;
    }

    @Override
    public void setPersonalRec(boolean isPersonal) {

    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public void prepareLive(@NonNull ILiveListener liveListener) {

    }

    @Nullable
    @Override
    public IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String roomId, @NonNull String liveStreamUrl) {
        return null;
    }

    @Override
    public boolean enablePreview(@Nullable View view) {
        return false;
    }

    @Override
    public void startPreview(@Nullable View view) {

    }

    @Override
    public void stopPreview(@Nullable View view, boolean clearCache) {

    }

    @Override
    public View getFollowListView(@Nullable String channel) {
        return null;
    }

    @Override
    public void refreshFollowListView() {

    }

    @Override
    public void setFollowListViewErrorListener(@NonNull IDPLiveCallback<Boolean> listener) {

    }

    @Override
    public void setFollowListViewEmptyListener(@NonNull IDPLiveCallback<Boolean> listener) {

    }

    @Override
    public void enterRoomWithDraw() {

    }

    /**
     * The requested width and height are ignored and no card view is created.
     */
    @Nullable
    @Override
    public View getLiveCardView(@Nullable Context context, int width, int height) {
        return null;
    }

    /**
     * Ignores every argument. A null view or null identifiers cause no failure here.
     */
    @Override
    public void bindRoom(@Nullable View view, @Nullable String orderId, @Nullable String liveStreamUrl, @Nullable String posId, @Nullable String key, boolean shouldCarryExtrasInfo, boolean isMute, boolean showDislike) {

    }

    /**
     * Always false, so callers treat the service as having no live content.
     */
    @Override
    public boolean isLive() {
        return false;
    }
}
