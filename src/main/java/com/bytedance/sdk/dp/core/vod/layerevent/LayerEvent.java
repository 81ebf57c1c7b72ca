/*
 * An immutable event value. Ids in the 30s report a change that has already happened, and ids in
 * the 5000s ask the player view to make a change.
 */
package com.bytedance.sdk.dp.core.vod.layerevent;

/**
 * An event between a DPPlayerView, its layers and its host.
 */
public class LayerEvent {

    /** The player view entered full screen. */
    public static final int EVENT_FULL_SCREEN_ENTERED = 31;
    /** The player view left full screen. */
    public static final int EVENT_FULL_SCREEN_LEFT = 32;
    /** Asks the player view to enter full screen. */
    public static final int ACTION_ENTER_FULL_SCREEN = 5000;
    /** Asks the player view to leave full screen. */
    public static final int ACTION_EXIT_FULL_SCREEN = 5001;

    private final int mEventId;

    private LayerEvent(int eventId) {
        mEventId = eventId;
    }

    /**
     * The only way to make an event, since the constructor is private. Any int is accepted, and
     * receivers ignore ids they do not know.
     */
    public static LayerEvent build(int eventId) {
        return new LayerEvent(eventId);
    }

    public int getEventId() {
        return mEventId;
    }
}
