/*
 * Builds the column in code, aligned to the bottom right: the avatar, a menu button whose taps
 * reach the feed's listener as a share click, the marquee and the music view, each 12 dp apart.
 * The host wires in a DrawAdapter2 listener and fills the avatar and the music icon through the
 * getters. It places the column with refreshUI or setBottomOffset. It pairs start and
 * startAvatarAnimation with release when the item leaves view. The offsets become bottom padding,
 * so with bottom gravity the children stack upward from that padding.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.budraw.DrawAdapter2;

/**
 * Right-hand column over an ad video in the feed: the advertiser's avatar, the menu control (the
 * feed's share menu, with the ad's dislike), then the music's marquee and spinning disc. Offsets
 * are in dp above the bottom of the video.
 */
public class DPDrawAdCommLayout extends LinearLayout {

    private final DPCircleImage mAvatarView;
    private final DPMarqueeView mMarqueeView;
    private final DPMusicLayout mMusicLayout;
    /**
     * Null until setClickDrawListener is called; the menu tap checks it, so taps made before then
     * are dropped.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private ObjectAnimator mAvatarAnimator;

    public DPDrawAdCommLayout(Context context) {
        this(context, null);
    }

    public DPDrawAdCommLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        // 48 dp in pixels; the avatar and the menu button share this square size.
        int avatar = dp(48);
        mAvatarView = new DPCircleImage(context);
        mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mAvatarView, new LayoutParams(avatar, avatar));
        ImageView more = new ImageView(context);
        more.setId(R.id.ttdp_draw_item_ad_more);
        more.setImageResource(R.drawable.ttdp_draw_placeholder_icon);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickDrawListener != null) {
                    // The share callback gets null as its second argument, so the listener has to
                    // accept that for ad items.
                    mClickDrawListener.onClickShare(v, null);
                }
            }
        });
        LayoutParams moreLp = new LayoutParams(avatar, avatar);
        moreLp.topMargin = dp(12);
        addView(more, moreLp);
        mMarqueeView = new DPMarqueeView(context);
        mMarqueeView.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(dp(120), LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(12);
        addView(mMarqueeView, lp);
        mMusicLayout = new DPMusicLayout(context);
        LayoutParams discLp = new LayoutParams(dp(44), dp(44));
        discLp.topMargin = dp(12);
        addView(mMusicLayout, discLp);
    }

    /**
     * Truncates toward zero: 12 dp at a density of 2.625 gives 31.5, which is stored as 31 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setClickDrawListener(DrawAdapter2.OnClickDrawListener listener) {
        mClickDrawListener = listener;
    }

    public DPCircleImage getAvatarView() {
        return mAvatarView;
    }

    public ImageView getMusicImgView() {
        return mMusicLayout.getIconView();
    }

    public void setMarqueeVisible(boolean visible) {
        mMarqueeView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Lays the column out bottomOffset dp above the bottom.
     */
    public void refreshUI(int bottomOffset) {
        setBottomOffset(bottomOffset, 0);
    }

    /**
     * bottomOffset dp above the bottom, plus extra dp for a row shown under the column.
     */
    public void setBottomOffset(int bottomOffset, int extra) {
        // Keeps the left, top and right padding and changes only the bottom. For example, a
        // bottomOffset of 60 and an extra of 20 at density 3 give 240 px of bottom padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dp(bottomOffset + extra));
    }

    public void start() {
        mMarqueeView.startMarquee();
        mMusicLayout.start();
    }

    /**
     * The avatar pulses to draw the eye.
     */
    public void startAvatarAnimation() {
        // Created once and then reused, so repeated calls never stack up animators.
        if (mAvatarAnimator == null) {
            mAvatarAnimator = ObjectAnimator.ofFloat(mAvatarView, "alpha", 1f, 0.6f, 1f).setDuration(1200);
            mAvatarAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // The isStarted check keeps a running pulse from restarting, which would snap the alpha
        // back to 1 partway through.
        if (!mAvatarAnimator.isStarted()) {
            mAvatarAnimator.start();
        }
    }

    public void release() {
        mMarqueeView.stopMarquee();
        mMusicLayout.stop();
        if (mAvatarAnimator != null) {
            mAvatarAnimator.cancel();
            // Cancel leaves the alpha wherever the pulse stopped, so it is set back to fully
            // opaque.
            mAvatarView.setAlpha(1f);
        }
    }
}
