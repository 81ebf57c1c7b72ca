/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): an interstitial, half-screen (loadAD/show)
 * or full-screen (loadFullScreenAD/showFullScreenAD). A full-screen one's reward is earned only
 * when the caller plays it to its end.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class UnifiedInterstitialAD extends IBidding {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;
    private boolean fullScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean full) {
        fullScreen = full;
        final AdError error = fill();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    /**
     * The activity is ignored and nothing appears on screen, unlike the real SDK, which shows its
     * own interstitial.
     */
    public void show(Activity activity) {
        doShow();
    }

    public void showFullScreenAD(Activity activity) {
        doShow();
    }

    private void doShow() {
        if (!isValid()) {
            return;
        }
        markShown();
        listener.onADOpened();
        listener.onADExposure();
        if (fullScreen && mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public void destroy() {
        ecpm = null;
    }

    @Override
    public void click() {
        listener.onADClicked();
    }

    @Override
    public void playToEnd() {
        if (mediaListener != null) {
            mediaListener.onVideoComplete();
        }
        if (fullScreen && rewardListener != null) {
            rewardListener.onReward(new HashMap<String, Object>());
        }
    }

    @Override
    public void skip() {
        close();
    }

    @Override
    public void close() {
        listener.onADClosed();
    }
}
