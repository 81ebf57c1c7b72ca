/*
 * setRawContent resets to contracted, lifts the line limit and posts a task. After layout, that
 * task records the full line count, reports it, and then applies the limit for the current status.
 * canExpand and action rely on that count, so they reflect the new text only once the posted task
 * has run.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows at most a few lines while contracted and all of it while expanded; once laid
 * out it tells its listener how many lines the text takes and whether that is more than fit
 * contracted.
 */
public class DPExpandableTextView extends TextView {

    public enum StatusType {
        EXPAND,
        CONTRACT
    }

    public interface OnLineCountListener {
        void onLineCount(int lineCount, boolean overMax);
    }

    private static final int MAX_LINES_CONTRACT = 2;

    private StatusType mStatus = StatusType.CONTRACT;
    private OnLineCountListener mLineCountListener;
    private int mLineCount;

    public DPExpandableTextView(Context context) {
        super(context);
    }

    public DPExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLineCountListener(OnLineCountListener listener) {
        mLineCountListener = listener;
    }

    public void setRawContent(String content) {
        mStatus = StatusType.CONTRACT;
        // Lifting the limit lets getLineCount count every line of the text instead of at most two.
        setMaxLines(Integer.MAX_VALUE);
        setText(content);
        // Posted because the line count is known only after the new text has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                mLineCount = getLineCount();
                if (mLineCountListener != null) {
                    mLineCountListener.onLineCount(mLineCount, canExpand());
                }
                applyStatus();
            }
        });
    }

    public StatusType getStatus() {
        return mStatus;
    }

    public boolean canExpand() {
        // For example, 3 lines give true and 2 lines give false.
        return mLineCount > MAX_LINES_CONTRACT;
    }

    public void action(StatusType status) {
        mStatus = status;
        applyStatus();
    }

    private void applyStatus() {
        setMaxLines(mStatus == StatusType.EXPAND ? Integer.MAX_VALUE : MAX_LINES_CONTRACT);
    }
}
