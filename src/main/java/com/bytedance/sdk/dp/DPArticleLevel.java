/*
 * A single level, DEFAULT, whose getLevel returns 0; no other level exists here.
 */
package com.bytedance.sdk.dp;

/**
 * The article level a component's feed request asks for; 0 sends none.
 */
public enum DPArticleLevel {
    DEFAULT(0);

    private final int mLevel;

    DPArticleLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }
}
