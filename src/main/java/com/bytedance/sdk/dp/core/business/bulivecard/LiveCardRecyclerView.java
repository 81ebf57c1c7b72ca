/*
 * Tracks the one card that is previewing. startPreview finds the row's holder and takes the first
 * child of its card frame as a LiveCardView. It stops any other card that was previewing, then
 * records the new card and its position. stopPreview keeps that record, so startLastPreview can
 * start the same position again after a pause.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The live card list: plays the preview of one live room at a time, in the row at the given
 * adapter position, and remembers it so the preview can be stopped and started again.
 */
public class LiveCardRecyclerView extends RecyclerView {

    /**
     * Starts true. Setting it false once the first preview is scheduled is left to the caller.
     */
    private boolean mInit = true;
    /**
     * Stays -1 until a startPreview call finds its row.
     */
    private int mPreviewPosition = -1;
    private LiveCardView mPreviewView;

    public LiveCardRecyclerView(Context context) {
        super(context);
    }

    public LiveCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInit(boolean init) {
        mInit = init;
    }

    /**
     * True until the first preview after a refresh was scheduled.
     */
    public boolean needInitPreview() {
        return mInit;
    }

    /**
     * A row qualifies when it is wholly on screen.
     */
    public boolean isNeedPreview(View itemView) {
        if (itemView == null || itemView.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        // Example: a 300 px row with 40 px scrolled off shows 260 px, so it does not qualify.
        // getLocalVisibleRect returns false when no part of the row shows.
        return itemView.getLocalVisibleRect(rect) && rect.height() == itemView.getHeight();
    }

    public void startPreview(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // No holder means the row is not laid out now, and nothing is recorded.
        if (holder == null) {
            return;
        }
        View frame = holder.itemView.findViewById(R.id.ttdp_live_card_item_frame);
        if (!(frame instanceof ViewGroup) || ((ViewGroup) frame).getChildCount() == 0) {
            return;
        }
        LiveCardView cardView = LiveCardView.get(((ViewGroup) frame).getChildAt(0));
        // A different card is stopped, with false for its camera, before the new one starts.
        if (mPreviewView != null && mPreviewView.getView() != cardView.getView()) {
            mPreviewView.stopPreview(false);
        }
        mPreviewView = cardView;
        // Recorded even when the card refuses preview, so startLastPreview tries it again.
        mPreviewPosition = position;
        if (cardView.enablePreview()) {
            cardView.startPreview();
        }
    }

    public void stopPreview(boolean disableCamera) {
        if (mPreviewView != null) {
            mPreviewView.stopPreview(disableCamera);
        }
    }

    /**
     * Starts again the preview that played last, if there was one.
     */
    public void startLastPreview() {
        if (mPreviewPosition >= 0) {
            startPreview(mPreviewPosition);
        }
    }
}
