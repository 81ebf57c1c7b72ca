/*
 * Public facade that passes init straight to SDKInitController and reads back its two flags:
 * whether init was called and whether it succeeded.
 */
package com.ss.union.game.sdk.core;

import android.content.Context;

import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * The game SDK's entry: init runs the init flow once; the state tells whether it was called and
 * whether it succeeded.
 */
public class LGSDKCore {

    public static void init(Context context, LGSdkInitCallback callback) {
        SDKInitController.init(context, callback);
    }

    public static boolean hasCallSdkInit() {
        return SDKInitController.hasCallInit();
    }

    public static boolean isSdkInitSuccess() {
        return SDKInitController.isInitSuccess();
    }
}
