/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): what every ad slot carries.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBase {
    int width;
    int height;
    String userID = "";
    boolean muted = true;
    int orientation = 1;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMuted() {
        return muted;
    }

    /** 1 portrait, 2 landscape. */
    public int getOrientation() {
        return orientation;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        final S slot;

        Builder(S slot) {
            this.slot = slot;
        }

        public B setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return (B) this;
        }

        public B setUserID(String userID) {
            slot.userID = userID;
            return (B) this;
        }

        public B setMuted(boolean muted) {
            slot.muted = muted;
            return (B) this;
        }

        public B setOrientation(int orientation) {
            slot.orientation = orientation;
            return (B) this;
        }

        public S build() {
            return slot;
        }
    }
}
