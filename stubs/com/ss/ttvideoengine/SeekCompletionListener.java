/*
 * Stand-in for the video engine's seek callback (com.ss.ttvideoengine): told once a seek has
 * moved the play position.
 */
package com.ss.ttvideoengine;

public interface SeekCompletionListener {

    void onCompletion(boolean success);
}
