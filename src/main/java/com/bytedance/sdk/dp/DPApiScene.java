/*
 * Two request sources, each holding the string getScene returns, such as "window".
 */
package com.bytedance.sdk.dp;

/**
 * Where an api stream request comes from; the scene's value goes out as awake_type.
 */
public enum DPApiScene {
    WINDOW("window"), API_STREAM("api_stream");

    private final String mScene;

    DPApiScene(String scene) {
        mScene = scene;
    }

    public String getScene() {
        return mScene;
    }
}
