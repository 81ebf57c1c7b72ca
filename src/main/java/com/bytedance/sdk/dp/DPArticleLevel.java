package com.bytedance.sdk.dp;

/**
 * The article level a host asks its feed for; DEFAULT (0) asks for none in particular.
 */
public enum DPArticleLevel {
    DEFAULT(0), LEVEL_1(1), LEVEL_2(2), LEVEL_3(3);

    private final int mLevel;

    DPArticleLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }
}
