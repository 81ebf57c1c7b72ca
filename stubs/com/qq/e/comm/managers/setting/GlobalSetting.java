/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): global settings.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int personalizedState;

    /** 0 personalised ads on, 1 off. */
    public static synchronized void setPersonalizedState(int state) {
        // The state is stored but read by no load in this stub, unlike the real SDK, which applies
        // it to its requests.
        personalizedState = state;
    }
}
