/*
 * Chooses a native-ad loader by render mode and delegates the load to it. On the thread reached
 * through CBThreadUtils.runOnUIThread, express rendering, or a config whose ad style type is 0,
 * hands the load to a CBNativeExpressAdapter built around this adapter. Any other style reports a
 * "no ad" load failure.
 */
package com.ss.union.game.sdk.ad.client_bidding.adapter;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBLogger;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

public class CBNativeAdapter extends GMCustomNativeAdapter {
    private String adnSlotId = "";
    /**
     * Holds the delegate created for the latest load; it stays null if the style was rejected.
     */
    private ICBNativeAdapter nativeAdapter;

    @Override
    public void load(final Context context, final GMAdSlotNative gmasn, final GMCustomServiceConfig config) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadAd(context, gmasn, config);
            }
        });
    }

    private void loadAd(Context context, GMAdSlotNative gmasn, GMCustomServiceConfig config) {
        // Slot id is stored first, so log lines from later steps carry it.
        adnSlotId = config.getADNNetworkSlotId();
        printLog("start distribute message");
        if (isExpressRender()) {
            printLog("isExpressRender = true");
            nativeAdapter = new CBNativeExpressAdapter(this);
            nativeAdapter.load(context, gmasn, config);
        } else {
            // mix模式当作express模式处理
            if (isMixStyle(config)) {
                printLog("isMixModeRender = true");
                nativeAdapter = new CBNativeExpressAdapter(this);
                nativeAdapter.load(context, gmasn, config);
            } else {
                printLog("not support ad style " + (config != null ? config.getAdStyleType() : "unknown"));
                callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad"));
            }
        }
    }

    private boolean isMixStyle(GMCustomServiceConfig config) {
        // Style type 0 is the mix style, which is loaded the same way as express.
        return config != null && config.getAdStyleType() == 0;
    }

    private void printLog(String message) {
        CBLogger.log("CBNativeAdapter", adnSlotId, message);
    }

    /**
     * Delegate contract: takes the same load arguments as the outer adapter receives.
     */
    public interface ICBNativeAdapter {
        void load(final Context context, final GMAdSlotNative gmasn, final GMCustomServiceConfig config);
    }
}
