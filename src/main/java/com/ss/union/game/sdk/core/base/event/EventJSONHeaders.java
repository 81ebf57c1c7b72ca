/*
 * Holds one shared set of event header fields: update writes a field and copy hands out a
 * snapshot, both on the single instance's lock.
 */
package com.ss.union.game.sdk.core.base.event;

import org.json.JSONObject;

/**
 * The common fields every reported event carries.
 */
public class EventJSONHeaders {
    private static final EventJSONHeaders instance = new EventJSONHeaders();
    private final JSONObject headers = new JSONObject();

    public static EventJSONHeaders getInstance() {
        return instance;
    }

    public synchronized void update(String key, String value) {
        try {
            headers.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /** A copy the caller may add its own fields to. */
    public synchronized JSONObject copy() {
        try {
            // Parsing the serialized text gives an independent object, so fields a caller adds
            // never reach the shared headers; if parsing fails, the caller gets an empty object.
            return new JSONObject(headers.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
