/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): loads ads for a slot from the network's
 * stock (stubs.ads.StandInAds, network "ks"); a slot without stock answers onError. Answers come on
 * the main thread.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAds;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 40003;

    private final Handler main = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    private Double stock(KsScene scene) {
        return StandInAds.find("ks", String.valueOf(scene.getPosId()));
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        final Double ecpm = stock(scene);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ecpm == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                List<KsRewardVideoAd> list = Collections.singletonList(new KsRewardVideoAd(scene.getPosId(), ecpm.intValue()));
                listener.onRewardVideoResult(list);
                listener.onRewardVideoAdLoad(list);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        final Double ecpm = stock(scene);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ecpm == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                List<KsFullScreenVideoAd> list = Collections.singletonList(new KsFullScreenVideoAd(scene.getPosId(), ecpm.intValue()));
                listener.onFullScreenVideoResult(list);
                listener.onFullScreenVideoAdLoad(list);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        final Double ecpm = stock(scene);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ecpm == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.getPosId(), ecpm.intValue())));
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        final Double ecpm = stock(scene);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ecpm == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                List<KsFeedAd> list = new ArrayList<>();
                // For a slot with stock, this stub always returns exactly max(1, adNum) ads, all
                // from the same slot with the same eCPM. The real SDK returns separate ads and may
                // return fewer than requested.
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    list.add(new KsFeedAd(scene.getPosId(), ecpm.intValue()));
                }
                listener.onFeedAdLoad(list);
            }
        });
    }
}
