/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): a reward video; its reward is earned only when
 * the caller plays it to its end.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD extends IBidding {
    private final RewardVideoADListener listener;

    /**
     * volumeOn is ignored here, while in the real SDK it sets whether the video starts with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = fill();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        if (!isValid()) {
            return;
        }
        markShown();
        listener.onADShow();
        listener.onADExpose();
    }

    @Override
    public void click() {
        listener.onADClick();
    }

    @Override
    public void playToEnd() {
        listener.onVideoComplete();
        listener.onReward(new HashMap<String, Object>());
    }

    @Override
    public void skip() {
        close();
    }

    @Override
    public void close() {
        listener.onADClose();
    }
}
