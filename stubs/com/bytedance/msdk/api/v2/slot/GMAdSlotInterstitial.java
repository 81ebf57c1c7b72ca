/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the slot of a Interstitial load.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitial> {
        public Builder() {
            super(new GMAdSlotInterstitial());
        }
    }
}
