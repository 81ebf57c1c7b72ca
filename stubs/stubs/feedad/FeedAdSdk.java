/*
 * Stand-in for the feed ad source behind the content SDK's ad loaders (an outside ad network the
 * first commit doesn't name): its start and its bidding token. Loads go through FeedAdLoader and
 * answer from the slot they are given; the ads are FeedAd.
 */
package stubs.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class FeedAdSdk {

    public interface InitCallback {
        void onInitDone(boolean success);
    }

    private static volatile boolean sStarted;
    private static final String SESSION = UUID.randomUUID().toString();

    private FeedAdSdk() {
    }

    /** Starts the source; the callback runs on the main thread once it is ready. */
    public static void init(Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sStarted = true;
                if (callback != null) {
                    callback.onInitDone(true);
                }
            }
        });
    }

    public static boolean isStarted() {
        return sStarted;
    }

    /** The token the content server gets with a feed request, so it can mix this slot's ads in. */
    public static String getBiddingToken(String codeId) {
        if (!sStarted || codeId == null || codeId.isEmpty()) {
            return null;
        }
        return codeId + "." + SESSION;
    }
}
