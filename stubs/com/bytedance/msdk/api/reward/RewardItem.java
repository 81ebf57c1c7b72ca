/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the reward a finished video grants.
 */
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
