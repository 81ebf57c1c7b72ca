/*
 * Keeps the drama history as an in-memory list. The list is loaded lazily from a JSON array in a
 * named preferences file and written back whole on each add. All public methods are synchronized
 * on the single instance. history() fills the shared list, so it is only called under that lock.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's drama history: the dramas entered from the SDK's pages, most recent first, kept in
 * the SDK's preferences so they outlive the process.
 */
public class DPDramaManager {

    private static final String SP_NAME = "ttdp_drama_history";
    private static final String KEY_HISTORY = "history";
    private static final DPDramaManager sInstance = new DPDramaManager();

    /**
     * Null until first accessed. After that it is the one list every method reads and changes.
     */
    private List<Drama> mHistory;

    public static DPDramaManager getInstance() {
        return sInstance;
    }

    public synchronized List<Drama> getHistory() {
        // Returns a copy, so callers cannot change the stored list or its order.
        return new ArrayList<>(history());
    }

    /**
     * The history's copy of the drama (with the episode the user reached), or null.
     */
    public synchronized Drama getHistoryDrama(long id) {
        for (Drama drama : history()) {
            if (drama.id == id) {
                return drama;
            }
        }
        return null;
    }

    public synchronized void addHistory(Drama drama) {
        List<Drama> history = history();
        // Matching is by id only, so a re-entered drama replaces its old entry and moves to the
        // front instead of appearing twice.
        Drama old = getHistoryDrama(drama.id);
        if (old != null) {
            history.remove(old);
        }
        history.add(0, drama);
        JSONArray array = new JSONArray();
        try {
            for (Drama d : history) {
                array.put(new JSONObject().put("id", d.id).put("title", d.title)
                        .put("cover_image", d.coverImage).put("status", d.status).put("total", d.total)
                        .put("index", d.index).put("desc", d.desc));
            }
        } catch (Exception ignore) {
            // only puts of plain values, which don't fail
        }
        // The whole list is rewritten on every add, one JSON object per drama with the same keys
        // history() reads back.
        SPUtils.getInstance(SP_NAME).put(KEY_HISTORY, array.toString());
    }

    private List<Drama> history() {
        if (mHistory == null) {
            mHistory = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(SPUtils.getInstance(SP_NAME).getString(KEY_HISTORY, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Drama drama = new Drama();
                    drama.id = json.optLong("id");
                    drama.title = json.optString("title");
                    // A missing cover stays null, while a missing title or desc takes optString's
                    // fallback.
                    drama.coverImage = json.optString("cover_image", null);
                    drama.status = json.optInt("status");
                    drama.total = json.optInt("total");
                    drama.index = json.optInt("index");
                    drama.desc = json.optString("desc");
                    mHistory.add(drama);
                }
            } catch (Exception e) {
                // A corrupt stored value gives an empty history rather than a partial one. It is
                // not read again in this process, because mHistory is now set.
                mHistory.clear();
            }
        }
        return mHistory;
    }
}
