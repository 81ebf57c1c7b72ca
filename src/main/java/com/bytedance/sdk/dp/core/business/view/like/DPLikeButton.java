/*
 * Heart image button that handles its own clicks. A tap first asks the listener whether to
 * intercept, then flips the liked state shown through the selected drawable state, plays a short
 * grow-and-shrink only when liking, and finally reports liked or unLiked. setLiked changes the
 * state silently, with no animation and no callback.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Heart button: a tap toggles liked (unless the listener intercepts it), pops the heart and tells
 * the listener. setLiked only shows a state.
 */
public class DPLikeButton extends ImageView implements View.OnClickListener {

    private boolean mLiked = false;
    private OnLikeListener mOnLikeListener;
    private AnimatorSet mAnimator;

    public DPLikeButton(Context context) {
        this(context, null);
    }

    public DPLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ttdp_view_like_selector);
        // The button is its own click listener, which the tap flow in onClick relies on.
        super.setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mOnLikeListener = listener;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        setSelected(liked);
    }

    @Override
    public void onClick(View v) {
        // An intercepting listener gets no liked or unLiked call and the state stays as it was.
        if (mOnLikeListener != null && mOnLikeListener.onIntercept(this)) {
            return;
        }
        setLiked(!mLiked);
        if (mLiked) {
            pop();
        }
        if (mOnLikeListener != null) {
            if (mLiked) {
                mOnLikeListener.liked(this);
            } else {
                mOnLikeListener.unLiked(this);
            }
        }
    }

    private void pop() {
        // Cancels any pop still running, so repeated taps restart from full size.
        release();
        mAnimator = new AnimatorSet();
        // Scales to 1.3 and back to 1 over 300 ms.
        mAnimator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /**
     * Stops the pop and puts the heart back to its size.
     */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
