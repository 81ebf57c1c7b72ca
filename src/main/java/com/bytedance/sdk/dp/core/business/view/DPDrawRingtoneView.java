/*
 * Places a fixed label and a single-line title side by side, centred vertically and 4 dp apart.
 * Callers set the title's text and size and turn the whole row on or off with show.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Ringtone entry on a video: a "ringtone" mark and the ringtone's title.
 */
public class DPDrawRingtoneView extends LinearLayout {

    private final TextView mTitleView;

    public DPDrawRingtoneView(Context context) {
        this(context, null);
    }

    public DPDrawRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView mark = new TextView(context);
        mark.setText(R.string.ttdp_view_ringtone);
        mark.setTextColor(0xFFFACE15);
        addView(mark);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(0xFFFFFFFF);
        // A single line keeps a long title from wrapping and making the row taller.
        mTitleView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
        addView(mTitleView, lp);
    }

    public void show(boolean show) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in its parent.
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        // Only the title's size changes; the label keeps its default size.
        mTitleView.setTextSize(size);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
