/*
 * Dims whatever it covers and centres one line of hint text. show attaches it to a parent at the
 * full size of that parent. Any tap on the overlay removes it and then calls onGuideEnd.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * First-use hint over the video feed ("swipe up for more"); a tap removes it and tells the
 * listener.
 */
public class DPDrawGuideView extends FrameLayout {

    public interface GuideListener {
        void onGuideEnd();
    }

    private GuideListener mListener;

    public DPDrawGuideView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        TextView hint = new TextView(context);
        hint.setText(R.string.ttdp_view_draw_guide);
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(17);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Because the whole overlay is clickable, it takes touches meant for the feed below until
        // it is dismissed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(GuideListener listener) {
        mListener = listener;
    }

    /**
     * Lays the hint over parent; nothing when show is false or there is no parent.
     */
    public void show(boolean show, ViewGroup parent) {
        if (!show || parent == null) {
            return;
        }
        // Detaching it from any earlier parent first avoids the exception addView throws for a
        // view that already has a parent, so show can be called again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The listener runs after removal, so it finds the overlay gone. It is told even if the
        // view was never attached.
        if (mListener != null) {
            mListener.onGuideEnd();
        }
    }
}
