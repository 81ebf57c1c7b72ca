/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): what every loaded ad shares: its slot,
 * its eCPM from the network's stock, the bid result it was told, and being on screen.
 */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import stubs.ads.StandInAds;

public abstract class KsAd implements StandInAds.Shown {
    final long posId;
    final int ecpm;
    boolean shown;

    KsAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setBidEcpm(int bidEcpm) {
        StandInAds.bidResult("ks", String.valueOf(posId), true, bidEcpm);
    }

    public void reportAdExposureFailed(int lossReason, AdExposureFailedReason reason) {
        StandInAds.bidResult("ks", String.valueOf(posId), false, lossReason);
    }

    void markShown() {
        shown = true;
        StandInAds.shown(this);
    }
}
