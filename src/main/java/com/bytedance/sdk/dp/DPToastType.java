/*
 * Names the kinds of toast; only a network error is defined.
 */
package com.bytedance.sdk.dp;

/**
 * Kind of a toast the SDK shows, so a host's toast hook can tell them apart.
 */
public enum DPToastType {
    NETWORK_ERROR
}
