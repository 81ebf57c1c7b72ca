/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the slot of a native load.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative extends GMAdSlotBase {
    int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotNative> {
        public Builder() {
            super(new GMAdSlotNative());
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }
    }
}
