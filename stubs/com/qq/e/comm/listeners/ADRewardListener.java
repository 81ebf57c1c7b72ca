/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): told when a video's reward is earned.
 */
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
