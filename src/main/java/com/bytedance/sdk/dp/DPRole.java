/*
 * Three plain constants with no extra data.
 */
package com.bytedance.sdk.dp;

/**
 * The user's role in watching together: none, the host or a joined user.
 */
public enum DPRole {
    NONE, HOST, USER
}
