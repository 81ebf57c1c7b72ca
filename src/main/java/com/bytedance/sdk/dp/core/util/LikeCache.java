/*
 * Keeps per-item like, favor and read flags in memory as bit sets keyed by the item id string, and
 * mirrors them to a Base64 file in the SDK cache folder. The constructor starts an asynchronous
 * load, and each add or remove changes the in-memory map and then asks refreshCache for a
 * background rewrite of the whole file. mRefreshing and mTaskMark make requests that arrive while
 * the load or a write runs wait and be replayed afterwards. Like-request marks live in a separate
 * map that is never saved.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.FileUtil;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class LikeCache {

    private static final String TAG = "LikeCache";

    private static volatile LikeCache sInstance;

    /**
     * In-memory only: marks set by addLikeReq and cleared by removeLikeReq are never written to or
     * read from the file.
     */
    private final Map<String, Boolean> sRequestMap = new ConcurrentHashMap<>();
    /**
     * Maps the item id string to a status int whose bits are the flags; an entry can stay at 0
     * after its last flag is removed, and such entries are skipped when the file is written.
     */
    private final Map<String, Integer> sLikes = new ConcurrentHashMap<>();
    /**
     * True while the initial load or a file write runs; init sets it before the load is scheduled.
     */
    private final AtomicBoolean mRefreshing = new AtomicBoolean(false);
    /**
     * Count of refreshes requested while mRefreshing was true; the running task replays them.
     */
    private final AtomicInteger mTaskMark = new AtomicInteger();

    private final File mFile;

    /**
     * Written as the first three characters of the decoded file; loadCache ignores a file whose
     * prefix parses to another number.
     */
    private static final int VERSION = 100;

    /**
     * These are bit positions, not masks: Status shifts 1 by them, so like is 2, favor 4 and read
     * 8, and an item that is liked and favored stores 6.
     */
    private static final int STATUS_LIKE = 1;
    private static final int STATUS_FAVOR = 1 << 1;
    private static final int STATUS_READ = 3;

    /**
     * Double-checked locking on the volatile field creates one instance, whose constructor starts
     * the load.
     */
    public static LikeCache inst() {
        if (sInstance == null) {
            synchronized (LikeCache.class) {
                if (sInstance == null) {
                    sInstance = new LikeCache();
                }
            }
        }

        return sInstance;
    }

    private LikeCache() {
        mFile = new File(FileUtil.getCacheRoot(InnerManager.getContext()), "like_status.cache");
        init();
    }

    /**
     * If a write or the first load is running, the request is only counted in mTaskMark. When the
     * running task finishes, it starts one more refresh, so later changes still reach the file.
     */
    private void refreshCache() {
        if (mRefreshing.get()) {
            // A negative count is reset to 0 so that this request is not cancelled out by it.
            if (mTaskMark.get() < 0) {
                mTaskMark.set(0);
            }

            mTaskMark.incrementAndGet();
            return;
        }

        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                // The flag is checked again on the worker thread because a load or write may have
                // started after the caller's check.
                if (mRefreshing.get()) {
                    return;
                }

                mRefreshing.set(true);
                doRefreshTask();
                mRefreshing.set(false);

                // Each write saves the whole map, so one replay covers every change made before it
                // started; any remaining count causes further rewrites.
                if (mTaskMark.get() > 0) {
                    mTaskMark.decrementAndGet();
                    refreshCache();
                }
            }
        });
    }

    /**
     * Rebuilds the whole file from sLikes on the worker thread; errors are only logged, and the
     * writer is closed in finally.
     */
    private void doRefreshTask() {
        FileWriter writer = null;
        try {
            // An empty map returns before writing. When every status is 0, the file is deleted
            // below, so cleared flags do not come back on the next start.
            if (sLikes.isEmpty()) {
                return;
            }

            JSONArray jsonArray = JSON.buildArr();
            for (Map.Entry<String, Integer> entry : sLikes.entrySet()) {

                if (entry == null) {
                    continue;
                }

                String id = entry.getKey();
                int status = entry.getValue();
                if (TextUtils.isEmpty(id) || status <= 0) {
                    continue;
                }

                // Each entry becomes id_status, for example item 123 liked and read gives
                // "123_10".
                jsonArray.put(id + "_" + status);
            }

            String content = null;
            if (jsonArray.length() > 0) {
                // The version goes before the JSON text and the whole string is Base64 encoded,
                // for example "100["123_10"]" before encoding.
                content = Base64.encodeToString((VERSION + jsonArray.toString()).getBytes(), Base64.DEFAULT);
            }

            if (TextUtils.isEmpty(content)) {
                mFile.delete();
                return;
            }

            if (!mFile.exists()) {
                mFile.createNewFile();
            }

            // FileWriter replaces the earlier content, so the file holds just this snapshot.
            writer = new FileWriter(mFile);
            writer.write(content);
            writer.flush();
        } catch (Throwable e) {
            LG.d(TAG, "like cache refresh error: ", e);
        } finally {
            IOUtil.closeIOQuietly(writer);
        }
    }

    private void init() {
        // Writes wait in mTaskMark until the file is loaded, so none can replace entries that are
        // not read yet.
        mRefreshing.set(true);
        // If the file is missing nothing is loaded, but the finally block still clears mRefreshing
        // and replays waiting writes.
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                try {
                    if (mFile == null || !mFile.exists()) {
                        LG.d(TAG, "like cache init error: file null");
                        return;
                    }

                    loadCache();
                } finally {
                    // One write saves every change made while the file was loading.
                    mRefreshing.set(false);
                    if (mTaskMark.getAndSet(0) > 0) {
                        refreshCache();
                    }
                }
            }
        });
    }

    private void loadCache() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(mFile);
            // Reverses doRefreshTask: the whole file is read and Base64 decoded, then split into a
            // three-character version and the JSON array.
            byte[] data = Base64.decode(FileUtil.read(stream), Base64.DEFAULT);
            String content = new String(data);
            if (TextUtils.isEmpty(content) || content.length() < 3) {
                LG.d(TAG, "like cache load1");
                return;
            }

            // A prefix that is not a number throws and is caught below, leaving the map unchanged.
            int version = Integer.parseInt(content.substring(0, 3));
            String realContent = content.substring(3);

            if (TextUtils.isEmpty(realContent)) {
                LG.d(TAG, "like cache load2");
                return;
            }

            LG.d(TAG, "like cache: " + realContent);

            if (version == VERSION) {
                JSONArray jsonArray = JSON.buildArr(realContent);
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }

                int count = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String entry = jsonArray.getString(i);
                        // An entry such as "123_10" splits into id 123 and status 10; a malformed
                        // entry is skipped on its own by the inner catch.
                        String[] split = entry.split("_");
                        if (split == null || split.length < 2) {
                            continue;
                        }

                        String id = split[0];
                        int status = Integer.parseInt(split[1]);
                        if (TextUtils.isEmpty(id) || status <= 0) {
                            continue;
                        }

                        // Flags set before the load finished are kept along with the saved ones.
                        Integer current = sLikes.get(id);
                        sLikes.put(id, current == null ? status : current | status);
                        count++;
                        // The count rises before the test, so at most 5001 entries are merged;
                        // later ones never reach the map and are left out of the next write.
                        if (count > 5000) {
                            break;
                        }
                    } catch (Throwable ig) {
                    }
                }
            }
        } catch (Throwable e) {
            LG.d(TAG, "like cache init error: ", e);
        } finally {
            IOUtil.closeIOQuietly(stream);
        }
    }

    /**
     * Every change that alters the map is followed by refreshCache; exceptions are swallowed, so a
     * failed change is silent.
     */
    private void statusChanged(boolean addOrRemove, String id, int bit) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        try {
            if (addOrRemove) {
                // A missing id starts at 0 so the bit can be ORed in.
                if (!sLikes.containsKey(id)) {
                    sLikes.put(id, 0);
                }

                int status = sLikes.get(id);
                sLikes.put(id, Status.add(status, bit));
                refreshCache();
            } else {
                // Clearing a flag on an unknown id does nothing and schedules no write; clearing
                // the last flag keeps the id with status 0.
                if (sLikes.containsKey(id)) {
                    int status = sLikes.get(id);
                    sLikes.put(id, Status.remove(status, bit));
                    refreshCache();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false for an empty or unknown id, and also when an exception is thrown.
     */
    private boolean containsStatus(String id, int bit) {
        boolean contain = false;
        try {
            if (TextUtils.isEmpty(id) || !sLikes.containsKey(id)) {
                return false;
            }

            int status = sLikes.get(id);
            contain = Status.contain(status, bit);
        } catch (Throwable e) {
        }

        return contain;
    }

    /**
     * Ids of 0 or less are ignored by each public method below, and ids are keyed by their decimal
     * string.
     */
    public void addLike(long itemId) {
        if (itemId > 0) {
            statusChanged(true, itemId + "", STATUS_LIKE);
        }
    }

    public void removeLike(long itemId) {
        if (itemId > 0) {
            statusChanged(false, itemId + "", STATUS_LIKE);
        }
    }

    public boolean isLike(long itemId) {
        if (itemId > 0) {
            return containsStatus(itemId + "", STATUS_LIKE);
        }

        return false;
    }


    public void addFavor(long itemId) {
        if (itemId > 0) {
            statusChanged(true, itemId + "", STATUS_FAVOR);
        }
    }

    public void removeFavor(long itemId) {
        if (itemId > 0) {
            statusChanged(false, itemId + "", STATUS_FAVOR);
        }
    }

    public boolean isFavor(long itemId) {
        if (itemId > 0) {
            return containsStatus(itemId + "", STATUS_FAVOR);
        }

        return false;
    }


    public void addRead(long itemId) {
        if (itemId > 0) {
            statusChanged(true, itemId + "", STATUS_READ);
        }
    }

    public void removeRead(long itemId) {
        if (itemId > 0) {
            statusChanged(false, itemId + "", STATUS_READ);
        }
    }

    public boolean isRead(long itemId) {
        if (itemId > 0) {
            return containsStatus(itemId + "", STATUS_READ);
        }

        return false;
    }

    /**
     * Request marks only touch sRequestMap and start no file write.
     */
    public void addLikeReq(long itemId) {
        if (itemId > 0) {
            sRequestMap.put(itemId + "", true);
        }
    }

    public void removeLikeReq(long itemId) {
        if (itemId > 0) {
            sRequestMap.remove(itemId + "");
        }
    }

    public boolean hasLikeReq(long itemId) {
        boolean req = false;
        if (itemId > 0) {
            Boolean r = sRequestMap.get(itemId + "");
            req = r != null && r;
        }

        return req;
    }


    // Each status type is stored as a bit flag at position bitInt
    public static final class Status {

        /**
         * For example add(2, 3) is 2 | 8 = 10.
         */
        public static int add(int statusInt, int bitInt) {
            return statusInt | (1 << bitInt);
        }

        public static boolean contain(int statusInt, int bitInt) {
            // For example contain(10, 1) tests 10 & 2 and is true.
            return (statusInt & (1 << bitInt)) != 0;
        }

        public static int remove(int statusInt, int bitInt) {
            // For example remove(10, 3) is 10 & ~8 = 2.
            return statusInt & ~(1 << bitInt);
        }
    }
}
