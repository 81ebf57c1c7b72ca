/*
 * Shared part of the ad SDK stand-ins (com.bytedance.msdk, com.kwad.sdk, com.qq.e): the networks'
 * ad stock (which slot has an ad and at what eCPM) and the ad on screen, which only the caller's
 * own calls play to the end, skip, click or close.
 */
package stubs.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInAds {

    /** What a shown stand-in ad lets its caller do. */
    public interface Shown {
        void click();

        /** Plays the video to its end; a reward ad verifies its reward here and nowhere else. */
        void playToEnd();

        void skip();

        void close();
    }

    private static final Map<String, Double> stock = new HashMap<>();
    private static final List<String> bidResults = new ArrayList<>();
    private static Shown showing;

    private StandInAds() {
    }

    /** Puts an ad with this eCPM into a network's slot. */
    public static synchronized void stock(String network, String slotId, double ecpm) {
        stock.put(network + "/" + slotId, ecpm);
    }

    /** The eCPM of the ad a network holds for the slot, or null when it has none. */
    public static synchronized Double find(String network, String slotId) {
        return stock.get(network + "/" + slotId);
    }

    public static synchronized void clear() {
        stock.clear();
        bidResults.clear();
        showing = null;
    }

    /** Records what a network was told of a bid: "network/slot win 12" or "network/slot loss 3". */
    public static synchronized void bidResult(String network, String slotId, boolean win, int value) {
        bidResults.add(network + "/" + slotId + (win ? " win " : " loss ") + value);
    }

    public static synchronized List<String> bidResults() {
        return new ArrayList<>(bidResults);
    }

    public static synchronized void shown(Shown ad) {
        showing = ad;
    }

    /** The ad shown last, or null. */
    public static synchronized Shown showing() {
        return showing;
    }
}
