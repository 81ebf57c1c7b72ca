/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the slot of an interstitial-full load (an interstitial slot
 * to the custom interstitial adapters).
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull extends GMAdSlotInterstitial {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitialFull> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}
