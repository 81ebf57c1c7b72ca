/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): loads native express ads for a slot from the
 * network's stock; answers on the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAds;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        // This stub answers from a local stock table and sends no request, unlike the real ad SDK,
        // which fetches ads from its servers.
        final Double ecpm = GDTAdSdk.isInitialized() ? StandInAds.find("ylh", posId) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!GDTAdSdk.isInitialized()) {
                    listener.onNoAD(new AdError(IBidding.ERROR_NOT_INIT, "sdk not init"));
                } else if (ecpm == null) {
                    listener.onNoAD(new AdError(IBidding.ERROR_NO_AD, "no ad"));
                } else {
                    List<NativeExpressADView> views = new ArrayList<>();
                    // Always returns max(1, count) views, all with the same eCPM, so a count of 0
                    // still yields one view.
                    for (int i = 0; i < Math.max(1, count); i++) {
                        views.add(new NativeExpressADView(context, posId, ecpm.intValue(), listener));
                    }
                    listener.onADLoaded(views);
                }
            }
        });
    }
}
