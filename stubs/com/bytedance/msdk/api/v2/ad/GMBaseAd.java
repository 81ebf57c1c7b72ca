/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the load and show machinery every ad type
 * shares. A load asks every slot the config names for the code id (a network's stock, or the custom
 * adapter the entry names), keeps the answer with the best eCPM, tells the custom adapters whether
 * they won, and reports on the main thread. An ad the stand-in answered itself fires shown on show
 * and then only what its caller asks for (stubs.ads.StandInAds.Shown).
 */
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ads.StandInAds;

public abstract class GMBaseAd implements StandInAds.Shown {
    public static final int ERROR_CONFIG = 40001;
    public static final int ERROR_NO_AD = 20005;
    public static final int ERROR_NOT_READY = 40002;

    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    protected final String codeId;
    private final String ritType;
    protected Answer winner;
    private final List<Answer> answers = new ArrayList<>();
    private boolean decided;
    private boolean shown;
    private boolean destroyed;

    /** One slot's answer to a load. */
    protected static final class Answer {
        public final JSONObject entry;
        public GMCustomBaseAdapter adapter;
        public boolean done;
        public boolean ok;
        public boolean cached;
        public double ecpm;
        public List<? extends GMCustomNativeAd> nativeAds;

        Answer(JSONObject entry) {
            this.entry = entry;
        }
    }

    protected GMBaseAd(Activity activity, String codeId, String ritType) {
        this.activity = activity;
        this.codeId = codeId;
        this.ritType = ritType;
    }

    /** Hands the slot to a custom adapter of this ad type; false when the adapter is of another type. */
    protected abstract boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config);

    /** Shows through the winning custom adapter; false when it can't. */
    protected boolean showAdapter(GMCustomBaseAdapter adapter, Activity activity) {
        return false;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFail(AdError error);

    protected void onCached() {
    }

    /** An event of the shown ad: show, click, close, skip, complete, video_error, reward, left, opened. */
    protected abstract void onAdEvent(String name, Object arg);

    protected void load(JSONArray entries) {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            fail(new AdError(ERROR_CONFIG, "mediation config not loaded"));
            return;
        }
        if (entries.length() == 0) {
            fail(new AdError(ERROR_NO_AD, "no slot configured for " + codeId));
            return;
        }
        for (int i = 0; i < entries.length(); i++) {
            answers.add(new Answer(entries.optJSONObject(i) != null ? entries.optJSONObject(i) : new JSONObject()));
        }
        for (final Answer answer : new ArrayList<>(answers)) {
            final String adapterClass = answer.entry.optString("adapter", "");
            if (adapterClass.isEmpty()) {
                Double ecpm = StandInAds.find(answer.entry.optString("adn"), answer.entry.optString("slot_id"));
                if (ecpm != null) {
                    answer(answer, true, ecpm, null);
                } else {
                    answer(answer, false, 0, null);
                }
                continue;
            }
            try {
                GMCustomBaseAdapter adapter = (GMCustomBaseAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
                answer.adapter = adapter;
                adapter.attach(host(answer), answer.entry.optInt("bidding", 0), answer.entry.optBoolean("express", true));
                Context context = activity != null ? activity : GMMediationAdSdk.getContext();
                GMCustomServiceConfig config = new GMCustomServiceConfig(answer.entry.optString("slot_id"), answer.entry.optInt("style", 1));
                if (!loadAdapter(adapter, context, config)) {
                    answer(answer, false, 0, null);
                }
            } catch (Exception e) {
                answer(answer, false, 0, null);
            }
        }
    }

    private GMCustomBaseAdapter.Host host(final Answer answer) {
        return new GMCustomBaseAdapter.Host() {
            @Override
            public void loaded(GMCustomBaseAdapter adapter, double ecpm, List<? extends GMCustomNativeAd> nativeAds) {
                double price = ecpm >= 0 ? ecpm : answer.entry.optDouble("ecpm", 0);
                if (nativeAds != null) {
                    price = 0;
                    for (GMCustomNativeAd ad : nativeAds) {
                        price = Math.max(price, ad.getBiddingPrice());
                    }
                }
                answer.nativeAds = nativeAds;
                answer(answer, nativeAds == null || !nativeAds.isEmpty(), price, null);
            }

            @Override
            public void failed(GMCustomBaseAdapter adapter, GMCustomAdError error) {
                answer(answer, false, 0, error);
            }

            @Override
            public void event(GMCustomBaseAdapter adapter, final String name, final Object arg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("cached".equals(name)) {
                            answer.cached = true;
                            if (answer == winner) {
                                onCached();
                            }
                        } else if (answer == winner) {
                            onAdEvent(name, arg);
                        }
                    }
                });
            }
        };
    }

    private void answer(final Answer answer, final boolean ok, final double ecpm, GMCustomAdError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (answer.done) {
                    return;
                }
                answer.done = true;
                answer.ok = ok;
                answer.ecpm = ecpm;
                for (Answer a : answers) {
                    if (!a.done) {
                        return;
                    }
                }
                decide();
            }
        });
    }

    /**
     * Here the load waits until every slot has answered and takes the highest eCPM in one round,
     * with the price of a slot answered without an adapter coming from StandInAds; the SDK instead
     * runs its waterfall layers and bidding against live network requests.
     */
    private void decide() {
        if (decided) {
            return;
        }
        decided = true;
        Answer best = null;
        for (Answer a : answers) {
            if (a.ok && (best == null || a.ecpm > best.ecpm)) {
                best = a;
            }
        }
        for (Answer a : answers) {
            if (!a.ok) {
                continue;
            }
            boolean win = a == best;
            int reason = win ? 0 : GMAdConstant.BiddingLossReason.LOW_PRICE.getLossReason();
            if (a.adapter != null) {
                a.adapter.receiveBidResult(win, best.ecpm, reason, null);
            }
            if (a.nativeAds != null) {
                for (GMCustomNativeAd ad : a.nativeAds) {
                    ad.receiveBidResult(win, best.ecpm, reason, null);
                }
            }
        }
        if (best == null) {
            onLoadFail(new AdError(ERROR_NO_AD, "no ad"));
            return;
        }
        winner = best;
        if (best.adapter == null) {
            best.cached = true;
        }
        onLoaded();
        if (best.cached) {
            onCached();
        }
    }

    private void fail(final AdError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                onLoadFail(error);
            }
        });
    }

    /** Shows the chosen ad; a show without one fails. */
    protected void show(Activity activity) {
        if (winner == null || destroyed || shown) {
            onAdEvent("show_fail", new AdError(ERROR_NOT_READY, "ad not ready"));
            return;
        }
        shown = true;
        if (winner.adapter != null) {
            if (!showAdapter(winner.adapter, activity)) {
                onAdEvent("show_fail", new AdError(ERROR_NOT_READY, "adapter can't show"));
            }
            return;
        }
        // No ad reaches the screen for a winner without an adapter: show is reported straight
        // away, and the later click, complete, skip and close events come only from this class's
        // Shown calls, whereas the SDK displays the network's ad and reports its events itself.
        StandInAds.shown(this);
        onAdEvent("show", null);
    }

    public boolean isReady() {
        if (winner == null || shown || destroyed) {
            return false;
        }
        return winner.adapter == null || winner.adapter.isReadyStatus() == GMAdConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public GMAdEcpmInfo getShowEcpm() {
        if (winner == null) {
            return null;
        }
        return new GMAdEcpmInfo(winner.entry.optString("adn", "custom"), winner.entry.optString("slot_id"), getPreEcpm(), ritType);
    }

    public String getPreEcpm() {
        return winner == null ? "" : String.valueOf(winner.ecpm);
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        GMAdEcpmInfo ecpm = getShowEcpm();
        if (ecpm != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("adn_name", ecpm.getAdnName());
                json.put("slot_id", ecpm.getAdNetworkRitId());
                json.put("ecpm", ecpm.getPreEcpm());
                json.put("ad_rit_type", ecpm.getRitType());
            } catch (Exception ignored) {
            }
            info.put("get_show_ecpm_info", json.toString());
        }
        return info;
    }

    protected Answer winner() {
        return winner;
    }

    public void destroy() {
        destroyed = true;
        for (Answer a : answers) {
            if (a.adapter != null) {
                a.adapter.onDestroy();
            }
        }
    }

    @Override
    public void click() {
        onAdEvent("click", null);
    }

    @Override
    public void playToEnd() {
        onAdEvent("complete", null);
    }

    @Override
    public void skip() {
        onAdEvent("skip", null);
    }

    @Override
    public void close() {
        onAdEvent("close", null);
    }
}
