/*
 * Contract a dislike popup offers to whatever places it next to an anchor view: it reports its
 * height, is sized and then shown at screen coordinates, picks which of its two arrows is visible
 * and where that arrow sits, and reports window focus changes through a callback.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

/**
 * A dislike popup as its manager places it beside the anchor: its height, where it shows, which
 * arrow points at the anchor and where.
 */
public interface IDPDislikeDialog {

    /**
     * Told when the dialog's window gets or loses focus (its size is known from then on).
     */
    interface WindowFocusChangeListener {
        void onFocusChange(Object dislikeDialog);
    }

    int getHeight();

    void showAt(int x, int y);

    /**
     * Sizes the dialog for the screen before it is shown.
     */
    void initDislikeDialog();

    boolean canShowAnim();

    /**
     * isUp: the dialog is below the anchor, so the top arrow shows; else the bottom one.
     */
    void toggle(boolean isUp);

    void setCallback(WindowFocusChangeListener listener);

    /**
     * Places the top arrow's centre at right pixels from the screen's right edge.
     */
    void setIndicatorRightMarginForUp(int right);

    /**
     * Places the bottom arrow's centre at right pixels from the screen's right edge.
     */
    void setIndicatorRightMarginForDown(int right);
}
