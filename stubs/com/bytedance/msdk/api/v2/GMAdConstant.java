/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): readiness and bidding-loss constants.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY, AD_IS_NOT_READY
    }

    public enum BiddingLossReason {
        LOW_PRICE(1), TIME_OUT(2), NO_AD(3), OTHER(10000);

        private final int lossReason;

        BiddingLossReason(int lossReason) {
            this.lossReason = lossReason;
        }

        public int getLossReason() {
            return lossReason;
        }
    }
}
