/*
 * Read-only shape with three string getters and no setters or state of its own.
 */
package com.bytedance.sdk.dp;

/**
 * The user's profile as a host shows it: avatar, cover and name.
 */
public interface IDPUserProfile {
    String getAvatar();

    String getCover();

    String getName();
}
