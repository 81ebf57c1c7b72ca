/*
 * Each ignoreStart must be followed by an ignoreEnd with the same key to close its span.
 */
package com.ss.union.game.sdk.common.util.executeTime.in;

/**
 * Marks the spans of a step that do not count towards its real time, in start and end pairs.
 */
public interface IRecorder {
    void ignoreStart(String key);

    void ignoreEnd(String key);
}
