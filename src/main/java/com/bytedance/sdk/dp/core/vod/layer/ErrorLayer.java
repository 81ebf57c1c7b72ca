/*
 * Builds a cover that sits over the video and holds an error text, a retry button and a replay
 * button. Player errors show retry, completion shows replay, and prepare or a first frame hides
 * everything. Every visibility change goes through show, which also hides the whole cover when no
 * child is visible. The host's click listeners run after the cover has already hidden itself.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Covers the video when it can't go on: a player error shows the retry button, the end of the
 * video shows the replay button, and a host may show the error text instead. A new first frame
 * hides the layer.
 */
public class ErrorLayer extends BaseLayer {

    private LinearLayout mLayout;
    private TextView mErrorView;
    private Button mRetryButton;
    private Button mReplayButton;
    private View.OnClickListener mOnClickRetry;
    private View.OnClickListener mOnClickRePlay;

    public ErrorLayer(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // mLayout is assigned before the children exist. show is first reached through hideAll,
        // only after all three children have been made.
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setBackgroundColor(context.getResources().getColor(R.color.ttdp_player_cover));
        mErrorView = new TextView(context);
        mErrorView.setText(R.string.ttdp_player_error);
        mErrorView.setTextColor(context.getResources().getColor(R.color.ttdp_player_text));
        mRetryButton = new Button(context);
        mRetryButton.setText(R.string.ttdp_player_retry);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the cover before calling the host, so it disappears even when no retry
                // listener is set.
                hideAll();
                if (mOnClickRetry != null) {
                    mOnClickRetry.onClick(v);
                }
            }
        });
        mReplayButton = new Button(context);
        mReplayButton.setText(R.string.ttdp_player_replay);
        mReplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
                if (mOnClickRePlay != null) {
                    mOnClickRePlay.onClick(v);
                }
            }
        });
        mLayout.addView(mErrorView);
        mLayout.addView(mRetryButton);
        mLayout.addView(mReplayButton);
        // The cover starts hidden, with every child and the layout itself set to GONE.
        hideAll();
        return mLayout;
    }

    public void setOnClickRetry(View.OnClickListener listener) {
        mOnClickRetry = listener;
    }

    public void setOnClickRePlay(View.OnClickListener listener) {
        mOnClickRePlay = listener;
    }

    /**
     * Before attach, show returns at once, so a call made this early is lost and not stored for
     * later.
     */
    public void setRetryLayoutVisible(boolean visible) {
        show(mRetryButton, visible);
    }

    public void setErrorViewShow(boolean show) {
        show(mErrorView, show);
    }

    @Override
    public void onError(int code, String msg, Throwable throwable) {
        // Replay is hidden before retry is shown, so the two buttons never appear together. The
        // error text is left as it was, and only setErrorViewShow changes it.
        show(mReplayButton, false);
        show(mRetryButton, true);
    }

    @Override
    public void onCompletion() {
        // Completion turns an error cover into a replay cover, because retry is hidden first.
        show(mRetryButton, false);
        show(mReplayButton, true);
    }

    @Override
    public void onPrepared() {
        hideAll();
    }

    @Override
    public void onRenderFirstFrame() {
        hideAll();
    }

    private void hideAll() {
        show(mErrorView, false);
        show(mRetryButton, false);
        show(mReplayButton, false);
    }

    private void show(View child, boolean visible) {
        // No views exist before attach, so every visibility change made before then does nothing.
        if (mLayout == null) {
            return;
        }
        child.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The cover is visible exactly when at least one child is. Hiding the last visible child
        // therefore also hides the dark background.
        boolean any = mErrorView.getVisibility() == View.VISIBLE || mRetryButton.getVisibility() == View.VISIBLE
                || mReplayButton.getVisibility() == View.VISIBLE;
        mLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }
}
