/*
 * Wraps a single live-card View and forwards each operation (room binding, preview start and stop,
 * preview check) to the live inner service, passing that view along. create asks the service to
 * build a new view of the given size, while get only wraps an existing one. The service is looked
 * up again on every call.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class LiveCardView {

    private View mBase;

    private LiveCardView(View view) {
        mBase = view;
    }

    public static LiveCardView create(Context context, int width, int height) {
        View view = ServiceManager.getInstance().getService(IDPLiveInnerService.class).getLiveCardView(context, width, height);
        return new LiveCardView(view);
    }

    /**
     * Makes no service call; the given view is used as is in later forwarded calls.
     */
    public static LiveCardView get(View view) {
        return new LiveCardView(view);
    }

    public void bindRoom(String streamStr, String audioStr, String roomIdStr, String streamId,
                         boolean enableReceiveVideo, boolean enableReceiveAudio, boolean autoCancelUsedCamera) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class)
                .bindRoom(mBase, streamStr, audioStr, roomIdStr, streamId, enableReceiveVideo, enableReceiveAudio, autoCancelUsedCamera);
    }

    public boolean enablePreview() {
        return ServiceManager.getInstance().getService(IDPLiveInnerService.class).enablePreview(mBase);
    }

    @Nullable
    public View getView() {
        return mBase;
    }

    public void startPreview() {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).startPreview(mBase);
    }

    public void stopPreview(boolean disableCamera) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).stopPreview(mBase, disableCamera);
    }
}
