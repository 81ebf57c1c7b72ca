/*
 * A view-less element that exposes a user profile (avatar, cover, name) and reports loading
 * results through a widget factory callback. The profile starts as an object whose getters all
 * return null. load() replaces it with one that reads from the server response, then notifies the
 * callback of success or of an error code and message.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.req.HomePageUserProfileApi;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.net.api.IApiCallback;

public class UserProfileElement extends ElementProxy {

    /**
     * A placeholder until load succeeds; the field is replaced rather than changed, so a reference
     * taken earlier keeps returning null.
     */
    private IDPUserProfile mUserProfile = new IDPUserProfile() {
        @Override
        public String getAvatar() {
            return null;
        }

        @Override
        public String getCover() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }
    };

    /**
     * May be null; every notification checks it first.
     */
    private final IDPWidgetFactory.Callback mCallback;

    public UserProfileElement(IDPWidgetFactory.Callback callback) {
        mCallback = callback;
    }

    @Override
    public View getView() {
        // Has no view; only the profile data is exposed.
        return null;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        return mUserProfile;
    }

    /**
     * Requests the profile asynchronously. An ok response swaps in a profile backed by that
     * response and calls onSuccess with this element. A null or not-ok response reports -1 with
     * "parse error". A request failure passes its own code and message on.
     */
    public void load() {
        HomePageUserProfileApi.getUserProfile(new IApiCallback<UserProfileRsp>() {
            @Override
            public void onApiSuccess(final UserProfileRsp data) {
                if (data != null && data.isOk()) {
                    mUserProfile = new IDPUserProfile() {
                        @Override
                        public String getAvatar() {
                            return data.getAvator();
                        }

                        @Override
                        public String getCover() {
                            return data.getBg_pic();
                        }

                        @Override
                        public String getName() {
                            return data.getName();
                        }
                    };
                    if (mCallback != null) {
                        mCallback.onSuccess(UserProfileElement.this);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(-1, "parse error");
                    }
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable UserProfileRsp u) {
                if (mCallback != null) {
                    mCallback.onError(code, msg);
                }
            }
        });
    }
}
