/*
 * Holds the Anchor type used by the guide views. An Anchor is built fluently from get() and keeps
 * the arrays it is given as they are.
 */
package com.bytedance.sdk.dp.core.business.guide;

/**
 * What the guides point at.
 */
public class DPGuideConfig {

    /**
     * A view on screen the guide points at: its screen coordinates and its size.
     */
    public static class Anchor {
        /**
         * Both arrays default to two zeros, so an anchor given no values reads as position 0,0
         * with size 0.
         */
        private int[] mCoordinate = new int[2];
        private int[] mSize = new int[2];

        public static Anchor get() {
            return new Anchor();
        }

        /**
         * Index 0 is x and index 1 is y. The getters read these indices, so an array shorter than
         * two throws when read.
         */
        public Anchor anchorCoordinate(int[] coordinate) {
            mCoordinate = coordinate;
            return this;
        }

        /**
         * Index 0 is the width and index 1 is the height.
         */
        public Anchor anchorViewSize(int[] size) {
            mSize = size;
            return this;
        }

        public int getX() {
            return mCoordinate[0];
        }

        public int getY() {
            return mCoordinate[1];
        }

        public int getWidth() {
            return mSize[0];
        }

        public int getHeight() {
            return mSize[1];
        }
    }
}
