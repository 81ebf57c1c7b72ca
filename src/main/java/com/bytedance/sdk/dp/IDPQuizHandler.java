/*
 * The single method through which the host's quiz view reports the chosen answer as an int.
 */
package com.bytedance.sdk.dp;

/**
 * Given to the host's quiz view: the host reports the answer the user picked.
 */
public interface IDPQuizHandler {
    void reportResult(int answer);
}
