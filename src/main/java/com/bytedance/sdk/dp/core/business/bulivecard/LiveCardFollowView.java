/*
 * Thin wrapper that pairs a follow-list view with calls to the live inner service. create asks the
 * service for a channel's view, while get wraps a view already in the layout. refresh and both
 * listener setters go straight to the service and do not use the wrapped view.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class LiveCardFollowView {

    private View mBase;

    private LiveCardFollowView(View base) {
        mBase = base;
    }

    public static LiveCardFollowView create(String channel) {
        return new LiveCardFollowView(ServiceManager.getInstance().getService(IDPLiveInnerService.class).getFollowListView(channel));
    }

    public static LiveCardFollowView get(View view) {
        return new LiveCardFollowView(view);
    }

    @Nullable
    public View getView() {
        return mBase;
    }

    public void refresh() {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).refreshFollowListView();
    }

    public void setEmptyListener(IDPLiveCallback<Boolean> callback) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).setFollowListViewEmptyListener(callback);
    }

    public void setErrorListener(IDPLiveCallback<Boolean> callback) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).setFollowListViewErrorListener(callback);
    }

}
