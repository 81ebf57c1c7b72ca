/*
 * Stand-in for the video engine's sample aspect ratio callback (com.ss.ttvideoengine).
 */
package com.ss.ttvideoengine;

public interface SARChangeListener {

    void onSARChanged(int num, int den);
}
