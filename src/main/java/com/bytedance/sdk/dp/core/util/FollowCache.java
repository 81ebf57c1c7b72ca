/*
 * Holds one set of user ids in a singleton, in memory only, so it is empty again after the process
 * restarts. It is backed by a ConcurrentHashMap, so callers on any thread can add, remove and
 * query without locking.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids of the users followed in this process, set as soon as a follow is asked for and taken
 * back when it fails or is undone.
 */
public class FollowCache {

    private static final FollowCache INSTANCE = new FollowCache();

    private final Set<String> mFollowed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static FollowCache inst() {
        return INSTANCE;
    }

    public void add(String userId) {
        // Empty or null ids are ignored here, and isFollowed answers false for them, so they are
        // never stored or reported as followed.
        if (!TextUtils.isEmpty(userId)) {
            mFollowed.add(userId);
        }
    }

    public void remove(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            mFollowed.remove(userId);
        }
    }

    public boolean isFollowed(String userId) {
        return !TextUtils.isEmpty(userId) && mFollowed.contains(userId);
    }
}
