/*
 * Keeps, for the whole process, which comment ids are liked under each group id, in a concurrent
 * map of copy-on-write lists. change adds or removes one id and creates the list on first use, and
 * getLikeList hands out a copy.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentLikeMgr {

    private final Map<String, List<String>> mLikeMap = new ConcurrentHashMap<>();

    /**
     * Returns the list for gid, creating an empty one first if needed; it returns null only for an
     * empty gid.
     */
    private List<String> checkList(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        List<String> list = mLikeMap.get(gid);
        if (list == null) {
            mLikeMap.put(gid, new CopyOnWriteArrayList<String>());
        }

        return mLikeMap.get(gid);
    }

    private CommentLikeMgr() {
    }

    private static volatile CommentLikeMgr sInstance;

    public static CommentLikeMgr getInstance() {
        if (sInstance == null) {
            synchronized (CommentLikeMgr.class) {
                if (sInstance == null) {
                    sInstance = new CommentLikeMgr();
                }
            }
        }

        return sInstance;
    }

    public void change(String gid, String cid, boolean like) {
        if (TextUtils.isEmpty(gid)) {
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        List<String> list = checkList(gid);
        if (list != null) {
            if (like) {
                // There is no duplicate check: liking twice stores the id twice, and one unlike
                // removes one copy.
                list.add(cid);
            }
            else {
                list.remove(cid);
            }
        }
    }

    public List<String> getLikeList(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }

        List<String> list = mLikeMap.get(gid);
        if (list != null) {
            // Callers get a copy, so they may change it without touching the stored list.
            return new ArrayList<String>(list);
        }

        return null;
    }
}
