/*
 * A centred horizontal pair of texts: a fixed comment label followed by a count set from outside.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The comment entry of a news detail's bottom bar: the comment label (shown when no write-comment
 * box stands beside it) and the comment count.
 */
public class NewsCommentIconView extends LinearLayout {

    private final TextView mLabelView;
    private final TextView mCountView;

    public NewsCommentIconView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mLabelView = new TextView(context);
        mLabelView.setText(R.string.ttdp_news_comment_label);
        addView(mLabelView);
        mCountView = new TextView(context);
        addView(mCountView);
    }

    /**
     * Hides only the label; the count stays.
     */
    public void showComment(boolean show) {
        mLabelView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes the count already formatted as text and shows it as given.
     */
    public void setCount(String count) {
        mCountView.setText(count);
    }
}
