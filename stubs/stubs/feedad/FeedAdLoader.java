/*
 * Stand-in for the feed ad source's loader (see FeedAdSdk). A load answers on the main thread from
 * the slot it is given: a slot with a code id gets its count of ads, one without gets the no-fill
 * error; an ad markup (adm, the JSON the content server mixes into a feed) becomes one ad, and
 * markup that is empty or not JSON is an error.
 */
package stubs.feedad;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FeedAdLoader {

    public static final int ERROR_NOT_STARTED = 40000;
    public static final int ERROR_NO_FILL = 20001;
    public static final int ERROR_BAD_ADM = 40029;

    public interface LoadCallback {
        void onError(int code, String message);

        void onLoad(List<FeedAd> ads);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void load(final FeedAdSlot slot, final LoadCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!FeedAdSdk.isStarted()) {
                    callback.onError(ERROR_NOT_STARTED, "ad source not started");
                    return;
                }
                if (slot.codeId == null || slot.codeId.isEmpty() || slot.count <= 0) {
                    callback.onError(ERROR_NO_FILL, "no fill");
                    return;
                }
                String requestId = UUID.randomUUID().toString();
                List<FeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.count; i++) {
                    ads.add(new FeedAd(slot.codeId, requestId, "Ad " + (i + 1) + " for " + slot.codeId,
                            "Sponsored", "Learn more", null, null, null, 0));
                }
                callback.onLoad(ads);
            }
        });
    }

    public void loadFromAdm(final FeedAdSlot slot, final String adm, final LoadCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!FeedAdSdk.isStarted()) {
                    callback.onError(ERROR_NOT_STARTED, "ad source not started");
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(adm);
                } catch (Exception e) {
                    callback.onError(ERROR_BAD_ADM, "bad ad markup");
                    return;
                }
                List<FeedAd> ads = new ArrayList<>();
                ads.add(new FeedAd(slot.codeId, json.optString("request_id", UUID.randomUUID().toString()),
                        json.optString("title"), json.optString("description"), json.optString("button_text"),
                        json.optString("icon_url", null), json.optString("image_url", null),
                        json.optString("video_url", null), json.optDouble("video_duration", 0)));
                callback.onLoad(ads);
            }
        });
    }
}
