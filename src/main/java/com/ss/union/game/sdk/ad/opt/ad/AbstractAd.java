/*
 * Gives each ad type one shared load cycle. load checks readiness, queues the caller's listener,
 * and starts doLoad only when no load is running. The subclass's network callback then calls
 * loadSuccess or loadFail, which clear the loading flag and notify every queued listener once. The
 * listener list is the state shared across calls, so many callers can wait on one network request.
 */
package com.ss.union.game.sdk.ad.opt.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.common.util.ActivityUtils;

/**
 * One rit's mediation ad for the opt services: it loads once, is kept while ready, and loads anew
 * after it has been shown. A load while one is running only adds its listener.
 */
public abstract class AbstractAd {

    /**
     * Hears how a load went; isCache is true when a ready ad was already held.
     */
    public interface MediationAdLoadListener {
        void onLoadStart();

        void onLoadFail(int code, String message);

        void onLoadSuccess(boolean isCache);
    }

    private final String ritId;
    private boolean loading;
    /**
     * Callers waiting for the running load; emptied by drain on every result.
     */
    private final List<MediationAdLoadListener> listeners = new ArrayList<>();

    public AbstractAd(String ritId) {
        this.ritId = ritId;
    }

    public String getRitId() {
        return ritId;
    }

    public boolean isLoading() {
        return loading;
    }

    public abstract boolean isReady();

    public abstract String getAdType();

    /** Starts the mediation load of this rit; the subclass answers with loadSuccess or loadFail. */
    protected abstract void doLoad(Activity activity);

    /** Preloads over the top activity, if any. */
    public void load() {
        load(ActivityUtils.getTopActivity(), null);
    }

    public void load(Activity activity, MediationAdLoadListener listener) {
        // A ready ad answers at once with isCache true, and it neither queues the listener nor
        // starts a load.
        if (isReady()) {
            if (listener != null) {
                listener.onLoadSuccess(true);
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
            // onLoadStart fires for every waiting caller, even one that joins a load already
            // running.
            listener.onLoadStart();
        }
        if (loading) {
            return;
        }
        AdLog2.log(ritId, "LGOptAd start load " + getAdType());
        // Set before doLoad, so any load arriving until the result only queues its listener.
        loading = true;
        doLoad(activity);
    }

    protected void loadSuccess() {
        // The flag is cleared before listeners run, so a listener may start a fresh load from
        // inside its callback.
        loading = false;
        for (MediationAdLoadListener listener : drain()) {
            listener.onLoadSuccess(false);
        }
    }

    protected void loadFail(int code, String message) {
        loading = false;
        AdLog2.log(ritId, "LGOptAd load fail code = " + code + " msg = " + message);
        for (MediationAdLoadListener listener : drain()) {
            listener.onLoadFail(code, message);
        }
    }

    private List<MediationAdLoadListener> drain() {
        // Copies and then clears the list, so a listener added during notification waits for the
        // next result instead of being told this one.
        List<MediationAdLoadListener> list = new ArrayList<>(listeners);
        listeners.clear();
        return list;
    }
}
