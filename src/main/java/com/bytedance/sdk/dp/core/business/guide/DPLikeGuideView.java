/*
 * Overlay shown by giving it a parent and calling show. show moves it into that parent at full
 * size and, when an auto-hide time is set, posts a delayed hide. hide, from the timer or a tap,
 * cancels any pending timer and detaches the view. The view can be shown again, and each show
 * first cancels an earlier timer.
 */
package com.bytedance.sdk.dp.core.business.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * "Double tap to like" hint laid over the video feed; it goes away by itself after the auto-hide
 * time, or on a tap.
 */
public class DPLikeGuideView extends FrameLayout {

    /**
     * 0 or less means no timer.
     */
    private long mAutoHide = 0;
    private ViewGroup mParentView;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public DPLikeGuideView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        TextView hint = new TextView(context);
        hint.setText(R.string.ttdp_view_guide_like);
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(17);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Milliseconds after show() when the hint hides itself (0: only on a tap).
     */
    public void autoHide(long millis) {
        mAutoHide = millis;
    }

    public void setParentView(ViewGroup parent) {
        mParentView = parent;
    }

    public void show() {
        // Without a parent nothing shows, so setParentView must come first.
        if (mParentView == null) {
            return;
        }
        // A view can have only one parent, so it leaves any earlier parent before addView, which
        // would otherwise throw.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setVisibility(VISIBLE);
        mParentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Drops a timer from an earlier show, so the new delay counts from now.
        removeCallbacks(mHide);
        if (mAutoHide > 0) {
            postDelayed(mHide, mAutoHide);
        }
    }

    private void hide() {
        // Cancels the timer, so a hint hidden by a tap is not hidden again later.
        removeCallbacks(mHide);
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
