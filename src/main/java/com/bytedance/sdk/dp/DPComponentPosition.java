/*
 * Five placements, each carrying the lower-case string getPosition returns; TAB2 gives "tab2".
 */
package com.bytedance.sdk.dp;

/**
 * Where a host placed a component; reported as its position value.
 */
public enum DPComponentPosition {
    HOME("home"), TAB2("tab2"), TAB3("tab3"), ME("me"), OTHER("other");

    private final String mPosition;

    DPComponentPosition(String position) {
        mPosition = position;
    }

    public String getPosition() {
        return mPosition;
    }
}
