/*
 * A lazily created singleton holds two thread-safe maps for the life of the process. put records
 * an answer per group id, with a later answer for the same id replacing the earlier one. Client
 * labels are stored through putClient and read back as JSON text.
 */
package com.bytedance.sdk.dp.core.util;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Survey answers of this run: the option chosen per video (group id), and the labels the host
 * gave about its user (age, gender), which go with survey reports.
 */
public class FeedSurveyManager {

    private static volatile FeedSurveyManager sInstance;

    private final Map<Long, Integer> mAnswers = new ConcurrentHashMap<>();
    private final Map<String, Object> mClient = new ConcurrentHashMap<>();

    public static FeedSurveyManager getInstance() {
        // Double-checked locking; the volatile field makes sure a thread that sees the instance
        // also sees it fully built.
        if (sInstance == null) {
            synchronized (FeedSurveyManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedSurveyManager();
                }
            }
        }
        return sInstance;
    }

    private FeedSurveyManager() {
    }

    public void put(long groupId, int answer) {
        mAnswers.put(groupId, answer);
    }

    public void putClient(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so such pairs are dropped here instead
        // of throwing.
        if (key != null && value != null) {
            mClient.put(key, value);
        }
    }

    /**
     * The client labels as a JSON object text ("{}" with none).
     */
    public String getCliQExtraString() {
        // The object is built fresh on each call, so labels added afterwards show up in the next
        // call.
        return new JSONObject(mClient).toString();
    }
}
