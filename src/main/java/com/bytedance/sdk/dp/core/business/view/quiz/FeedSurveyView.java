/*
 * Builds a survey card in code: a title line above a vertical list of option rows. setOptions
 * rebuilds the rows from a list, and each row reports its index and text to the current listener
 * when tapped. The view does not mark a row on tap, so the caller shows a choice through
 * setChecked. updateRows repaints every row's background and selected state from mChecked, and
 * both setOptions and setChecked call it.
 */
package com.bytedance.sdk.dp.core.business.view.quiz;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Survey card in the feed: a question and one row per option. Tapping a row tells the listener;
 * the checked option (setChecked, -1 for none) is marked.
 */
public class FeedSurveyView extends LinearLayout {

    public interface OnOptionClickListener {
        void onOptionClick(int index, String option);
    }

    private final TextView mTitleView;
    private final LinearLayout mOptionsLayout;
    private OnOptionClickListener mListener;
    /**
     * Index of the marked row; -1, or any index outside the rows, marks none.
     */
    private int mChecked = -1;

    public FeedSurveyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC161823);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(0xFFFFFFFF);
        mTitleView.setTextSize(17);
        addView(mTitleView);
        mOptionsLayout = new LinearLayout(context);
        mOptionsLayout.setOrientation(VERTICAL);
        addView(mOptionsLayout);
    }

    private int dp(int value) {
        // dp to pixels, truncated; dp(16) at density 2.75 is 44.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setOptions(List<String> options) {
        // Old rows go first, so a null list leaves the card with no options.
        mOptionsLayout.removeAllViews();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            // Per-row copies for the click listener, which needs effectively final values.
            final int index = i;
            final String option = options.get(i);
            TextView row = new TextView(getContext());
            row.setText(option);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, dp(10), 0, dp(10));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setOptions.
                    if (mListener != null) {
                        mListener.onOptionClick(index, option);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(10);
            mOptionsLayout.addView(row, lp);
        }
        // mChecked survives a rebuild, so a kept index marks the new row at that position.
        updateRows();
    }

    public void setChecked(int index) {
        mChecked = index;
        updateRows();
    }

    public boolean isHasChecked() {
        // True only for an index that matches an existing row; after setChecked(3) with three rows
        // it is false.
        return mChecked >= 0 && mChecked < mOptionsLayout.getChildCount();
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        mListener = listener;
    }

    private void updateRows() {
        for (int i = 0; i < mOptionsLayout.getChildCount(); i++) {
            TextView row = (TextView) mOptionsLayout.getChildAt(i);
            boolean checked = i == mChecked;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(4));
            bg.setColor(checked ? 0xFFFE2C55 : 0x33FFFFFF);
            row.setBackground(bg);
            row.setTextColor(0xFFFFFFFF);
            row.setSelected(checked);
        }
    }
}
