/*
 * Singleton that caches one block flag: init starts an AntiFraudApi request, and the success
 * callback overwrites the flag that isBlock later reports.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.req.AntiFraudApi;
import com.bytedance.sdk.dp.net.api.IApiCallback;

public class AntiFraudManager {

    /**
     * Stays false until a successful response arrives; a failed request leaves the previous value
     * unchanged.
     */
    private boolean isBlock = false;

    public static AntiFraudManager getInstance() {
        return InnerHolder.instance;
    }

    public void init() {
        AntiFraudApi.loadAntiFraud(new IApiCallback<Boolean>() {
            @Override
            public void onApiSuccess(Boolean blockRsp) {
                isBlock = blockRsp;
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable Boolean data) {
            }
        });
    }

    public boolean isBlock() {
        return isBlock;
    }

    /**
     * The instance is built when getInstance first loads InnerHolder, and class initialization
     * runs only once, so one instance exists.
     */
    public static class InnerHolder {
        private static final AntiFraudManager instance = new AntiFraudManager();

        private InnerHolder() {
        }
    }
}
