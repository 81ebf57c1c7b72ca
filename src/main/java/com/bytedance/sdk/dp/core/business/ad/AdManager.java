/*
 * A single instance that holds loaders per key and a first-in-first-out queue of loaded ads per
 * key. Rows call hasAd or getAd. When a key's queue runs short, load starts that key's slot loader
 * unless it is already loading. A successful load appends the ads and posts BEAdCome; a failed one
 * reports onDPAdFillFail to the listener of the key's params code. Mix loaders are never used by
 * load and serve only getMixAd and getToken. clear removes everything belonging to one params code
 * and destroys its held ads. Load callbacks check that their loader is still registered, so
 * results arriving for a cleared widget are destroyed rather than kept.
 */
package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.model.ev.BEAdCome;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's ads in feeds. A widget builds a loader per AdKey (buildAdLoader for ads loaded by
 * slot, buildMixAdLoader for ads the content server mixes into the feed), then takes ads as its
 * rows need them. Loaded ads are kept per key; each arrival is announced on the bus (BEAdCome with
 * the code id), and a load that finds no ad is reported to the widget's IDPAdListener
 * (onDPAdFillFail).
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /** The widgets' ad listeners, by the widget params' hash code (AdKey.getParamsCode). */
    public final Map<Integer, IDPAdListener> mAdListenerMap = new ConcurrentHashMap<>();

    /**
     * Keyed by AdKey's equals, so keys with the same code id and params code share one loader and
     * one ad queue.
     */
    private final Map<AdKey, LoaderAbs> mLoaders = new HashMap<>();
    private final Map<AdKey, LoaderAbs> mMixLoaders = new HashMap<>();
    private final Map<AdKey, LinkedList<IDPAd>> mAds = new HashMap<>();

    public static AdManager inst() {
        return INSTANCE;
    }

    public void buildAdLoader(int type, AdKey adKey, IDPAdListener listener) {
        if (adKey == null) {
            return;
        }
        putListener(adKey, listener);
        // The first widget to build a loader also starts the ad source; init returns at once when
        // it has started or is starting.
        AdSdkInitManager.inst().init();
        // A repeat call keeps the first loader, so the type given later is ignored for an existing
        // key. A non-null listener is still replaced.
        if (!mLoaders.containsKey(adKey)) {
            mLoaders.put(adKey, new DPFeedLoader(type, adKey));
        }
    }

    public void buildMixAdLoader(int type, AdKey adKey, IDPAdListener listener) {
        if (adKey == null) {
            return;
        }
        putListener(adKey, listener);
        AdSdkInitManager.inst().init();
        if (!mMixLoaders.containsKey(adKey)) {
            mMixLoaders.put(adKey, new DPFeedLoader(type, adKey));
        }
    }

    /**
     * Whether more than count ads are held for the key (count ads are already spoken for); when
     * not, a load is started.
     */
    public boolean hasAd(AdKey adKey, int count) {
        LinkedList<IDPAd> ads = mAds.get(adKey);
        int size = ads == null ? 0 : ads.size();
        // Example: with count 2 and 2 ads held, size <= count, so a load starts and false is
        // returned. With 3 held, true is returned without loading.
        if (size <= count) {
            load(adKey);
        }
        return size > count;
    }

    /** Takes the next held ad of the key, or null; taking the last one starts a new load. */
    public IDPAd getAd(AdKey adKey) {
        LinkedList<IDPAd> ads = mAds.get(adKey);
        // poll gives null on an empty queue, and the empty queue itself stays in mAds.
        IDPAd ad = ads == null ? null : ads.poll();
        // Taking the last ad, or asking when none is held, starts a load so that a later row finds
        // one.
        if (ads == null || ads.isEmpty()) {
            load(adKey);
        }
        return ad;
    }

    /** Loads the ad a feed item carries (its markup) through the key's mix loader. */
    public void getMixAd(AdKey adKey, LoaderModel model, LoaderAbs.Callback callback) {
        LoaderAbs loader = mMixLoaders.get(adKey);
        if (loader == null) {
            if (callback != null) {
                // Reports -1 with this message when no mix loader was built for the key.
                callback.onAdLoadError(-1, "no mix loader for this key");
            }
            return;
        }
        loader.loadMix(model, callback);
    }

    /** The token for the content server to mix the key's ads into a feed, or null. */
    public String getToken(AdKey adKey) {
        LoaderAbs loader = mMixLoaders.get(adKey);
        return loader == null ? null : loader.getToken();
    }

    /** Drops a widget's listener, loaders and held ads. */
    public void clear(int paramsCode) {
        mAdListenerMap.remove(paramsCode);
        removeKeys(mLoaders.keySet().iterator(), paramsCode);
        removeKeys(mMixLoaders.keySet().iterator(), paramsCode);
        Iterator<Map.Entry<AdKey, LinkedList<IDPAd>>> it = mAds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<AdKey, LinkedList<IDPAd>> entry = it.next();
            // Held ads are destroyed before their entry is removed, so none of the cleared
            // widget's ads stays alive here.
            if (entry.getKey().getParamsCode() == paramsCode) {
                for (IDPAd ad : entry.getValue()) {
                    ad.destroy();
                }
                it.remove();
            }
        }
    }

    IDPAdListener getListener(AdKey adKey) {
        return adKey == null ? null : mAdListenerMap.get(adKey.getParamsCode());
    }

    private void putListener(AdKey adKey, IDPAdListener listener) {
        // A null listener leaves any listener already registered for the params code in place.
        if (listener != null) {
            mAdListenerMap.put(adKey.getParamsCode(), listener);
        }
    }

    private static void removeKeys(Iterator<AdKey> it, int paramsCode) {
        while (it.hasNext()) {
            if (it.next().getParamsCode() == paramsCode) {
                it.remove();
            }
        }
    }

    private void load(final AdKey adKey) {
        final LoaderAbs loader = adKey == null ? null : mLoaders.get(adKey);
        // Keys without a slot loader, such as keys built only with buildMixAdLoader, never load
        // here. A loader that is already loading is not started twice.
        if (loader == null || loader.isLoading()) {
            return;
        }
        loader.load(new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                // Comparing the instance, not just presence, also catches a key that was cleared
                // and rebuilt with a new loader while the load ran.
                if (mLoaders.get(adKey) != loader) {
                    // The widget was cleared while the load ran.
                    for (IDPAd ad : ads) {
                        ad.destroy();
                    }
                    return;
                }
                LinkedList<IDPAd> held = mAds.get(adKey);
                if (held == null) {
                    held = new LinkedList<>();
                    mAds.put(adKey, held);
                }
                held.addAll(ads);
                // Posted after the ads are queued, so a handler of the event can take them with
                // hasAd and getAd.
                BEAdCome.build().setCodeId(adKey.getCodeId()).send();
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                IDPAdListener listener = getListener(adKey);
                // Errors from a cleared or replaced loader are dropped rather than reported to the
                // widget.
                if (listener != null && mLoaders.get(adKey) == loader) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("ad_id", adKey.getCodeId());
                    map.put("error_code", code);
                    map.put("error_msg", msg);
                    listener.onDPAdFillFail(map);
                }
            }
        });
    }
}
