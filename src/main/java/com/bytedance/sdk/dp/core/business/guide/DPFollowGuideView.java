/*
 * Full-screen overlay that dims everything and clears a circle over one anchor at a time, with the
 * hint text to the anchor's left. The constructor keeps only steps whose anchor is in the map, in
 * step order, with their hints in a parallel list, and mStep indexes both lists. show resets to
 * before the first step and advances once, and each tap advances again. Anchors are in screen
 * coordinates, so placing the hint and drawing the hole both subtract this view's own screen
 * position.
 */
package com.bytedance.sdk.dp.core.business.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Step-by-step guide over the video feed: the screen dims, the anchor of the step (share, follow,
 * the follow tab: "step1".."step3") shows through a hole with its hint next to it, and each tap
 * goes to the next step; after the last the end listener is told. Steps without an anchor are
 * skipped.
 */
public class DPFollowGuideView extends FrameLayout {

    public interface EndListener {
        void end();
    }

    private static final String[] STEPS = {"step1", "step2", "step3"};
    private static final int[] HINTS = {R.string.ttdp_view_guide_share, R.string.ttdp_view_guide_follow,
            R.string.ttdp_view_guide_follow_tab};

    private final List<DPGuideConfig.Anchor> mAnchors = new ArrayList<>();
    private final List<Integer> mHints = new ArrayList<>();
    private final TextView mHintView;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EndListener mEndListener;
    private int mStep = -1;

    public DPFollowGuideView(Context context, Map<String, DPGuideConfig.Anchor> anchors) {
        super(context);
        // Without this, a FrameLayout skips onDraw and neither the dim nor the hole would be
        // painted.
        setWillNotDraw(false);
        // A software layer gives the CLEAR paint this view's own layer to erase, so the hole shows
        // what lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int i = 0; i < STEPS.length; i++) {
            // A null map or a missing key drops that step. Example: with only step1 and step3
            // anchors, the guide has two steps, share and then follow tab, each with its matching
            // hint.
            DPGuideConfig.Anchor anchor = anchors == null ? null : anchors.get(STEPS[i]);
            if (anchor != null) {
                mAnchors.add(anchor);
                mHints.add(HINTS[i]);
            }
        }
        mHintView = new TextView(context);
        mHintView.setTextColor(0xFFFFFFFF);
        mHintView.setTextSize(16);
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }

    public void setEndListener(EndListener listener) {
        mEndListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        mStep = -1;
        nextStep();
    }

    private void nextStep() {
        mStep++;
        // With no anchors at all, the first show lands here at once, and only the end listener
        // runs.
        if (mStep >= mAnchors.size()) {
            if (mEndListener != null) {
                mEndListener.end();
            }
            return;
        }
        DPGuideConfig.Anchor anchor = mAnchors.get(mStep);
        mHintView.setText(mHints.get(mStep));
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Measured without constraints, so the hint's size is known before it is placed.
        mHintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The hint's right edge meets the anchor's left edge, clamped at 0, and the hint is
        // centred vertically on the anchor. Example: anchor at x 900, hint 300 wide, view at
        // screen x 0 gives x 600.
        mHintView.setX(Math.max(0, anchor.getX() - own[0] - mHintView.getMeasuredWidth()));
        mHintView.setY(anchor.getY() - own[1] + anchor.getHeight() / 2f - mHintView.getMeasuredHeight() / 2f);
        // Redraws so the hole moves to the new anchor.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim fill covers the whole view first, and the hole is erased out of it.
        canvas.drawColor(0x99000000);
        if (mStep >= 0 && mStep < mAnchors.size()) {
            DPGuideConfig.Anchor anchor = mAnchors.get(mStep);
            int[] own = new int[2];
            getLocationOnScreen(own);
            float cx = anchor.getX() - own[0] + anchor.getWidth() / 2f;
            float cy = anchor.getY() - own[1] + anchor.getHeight() / 2f;
            // The radius is 0.7 of the anchor's longer side. Example: an 80×60 anchor gets a 56 px
            // radius, more than its half-diagonal of 50, so the circle covers the whole anchor.
            canvas.drawCircle(cx, cy, Math.max(anchor.getWidth(), anchor.getHeight()) * 0.7f, mHolePaint);
        }
        // The hint, a child, is drawn after onDraw, so it sits above the dim layer.
        super.onDraw(canvas);
    }
}
