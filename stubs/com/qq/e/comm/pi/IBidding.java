/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): the keys of the bid result a loaded ad is
 * told, and the shared part of every loaded ad (slot, eCPM from the network's stock, the bid result,
 * being on screen).
 */
package com.qq.e.comm.pi;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

import stubs.ads.StandInAds;

public abstract class IBidding implements StandInAds.Shown {
    public static final String EXPECT_COST_PRICE = "expectCostPrice";
    public static final String HIGHEST_LOSS_PRICE = "highestLossPrice";
    public static final String LOSS_REASON = "lossReason";
    public static final int ERROR_NO_AD = 5004;
    public static final int ERROR_NOT_INIT = 2003;

    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final String posId;
    protected Double ecpm;
    protected boolean shown;

    protected IBidding(String posId) {
        this.posId = posId;
    }

    /** Looks the slot up in the network's stock; returns the error to answer, or null when loaded. */
    protected com.qq.e.comm.util.AdError fill() {
        if (!GDTAdSdk.isInitialized()) {
            return new com.qq.e.comm.util.AdError(ERROR_NOT_INIT, "sdk not init");
        }
        ecpm = StandInAds.find("ylh", posId);
        return ecpm == null ? new com.qq.e.comm.util.AdError(ERROR_NO_AD, "no ad") : null;
    }

    public int getECPM() {
        return ecpm == null ? -1 : ecpm.intValue();
    }

    public boolean isValid() {
        return ecpm != null && !shown;
    }

    public void sendWinNotification(Map<String, Object> map) {
        Object price = map != null ? map.get(EXPECT_COST_PRICE) : null;
        StandInAds.bidResult("ylh", posId, true, price instanceof Integer ? (Integer) price : 0);
    }

    public void sendLossNotification(Map<String, Object> map) {
        Object reason = map != null ? map.get(LOSS_REASON) : null;
        StandInAds.bidResult("ylh", posId, false, reason instanceof Integer ? (Integer) reason : 0);
    }

    protected void markShown() {
        shown = true;
        StandInAds.shown(this);
    }
}
