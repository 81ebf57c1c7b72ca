/*
 * Holds the fields every load request shares; AdSlotFactory reads them into the slot builders.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * What every mediation load request carries: the game's code id, its user and the expected ad
 * size in px.
 */
public class LGMediationAdBaseDTO {
    /**
     * Has no default; AdSlotFactory returns null when the code id is null or "".
     */
    public String codeID;
    public String userID = "";
    /**
     * Defaults to 0×0, so builders receive width 0 and height 0 unless a caller sets a size.
     */
    public ExpectedImageSize expectedImageSize = new ExpectedImageSize(0, 0);

    public static class ExpectedImageSize {
        public int width;
        public int height;

        public ExpectedImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
