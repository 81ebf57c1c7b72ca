/*
 * Builds an in-app push card that shows one feed item and then hides itself. createPush inflates
 * the layout, then setData stores the feed, params and category, creates an activation logger and
 * calls setView, which styles the background, cover, title and watch count from the params and
 * leaves the card hidden. show makes the card visible and hides it after the params' show
 * duration. A tap opens the draw player for the feed, reports the click, logs activation and hides
 * the card. setData must run before show, since show and the click handler both read the params.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Desc: app 内推送
 */
public class DPInnerPushView extends FrameLayout {
    private static final String TAG = "DPPushView";

    public DPInnerPushView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DPInnerPushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPInnerPushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private ActiveLog mActiveLog;
    private Feed mFeed;
    private DPWidgetInnerPushParams mParams;
    private String mCategory;

    public static DPInnerPushView createPush(DPWidgetInnerPushParams params, Feed feed, String category) {
        DPInnerPushView view = new DPInnerPushView(InnerManager.getContext());
        view.setData(feed, params, category);
        return view;
    }

    private void initView() {
        // Inflates with the InnerManager context, not the constructor's context, so every
        // constructor gets the same layout.
        inflate(InnerManager.getContext(), R.layout.ttdp_push_view, this);
    }

    private void reportActive() {
        // Null only before setData has run; the scene comes from the params given there.
        if (mActiveLog != null) {
            mActiveLog.active(mParams.mScene);
        }
    }

    private void setView() {
        RelativeLayout rlPush = (RelativeLayout) findViewById(R.id.ttdp_push_layout);
        // Any failure here, such as a background that is not a GradientDrawable, is swallowed and
        // leaves the layout's own background.
        try {
            GradientDrawable backgroundDrawable = (GradientDrawable) rlPush.getBackground();
            // Each radius is converted from dp to pixels, keeping the params' array length and
            // order.
            float[] backgroundRadius = new float[mParams.mBackgroundRadius.length];
            for (int i = 0; i < mParams.mBackgroundRadius.length; i++) {
                backgroundRadius[i] = UIUtil.dp2px(mParams.mBackgroundRadius[i]);
            }
            backgroundDrawable.setCornerRadii(backgroundRadius);
            backgroundDrawable.setColor(mParams.mBackgroundColor);
        } catch (Exception ignored) {
        }

        DPRoundImageView ivCover = (DPRoundImageView) findViewById(R.id.ttdp_push_cover);
        String cover = null;
        // The cover comes from the video poster URL first, else from the first cover image; with
        // neither, cover stays null.
        if (mFeed.getVideo() != null) {
            cover = mFeed.getVideo().getPosterUrl();
        }
        if (cover == null && mFeed.getCoverImages() != null && !mFeed.getCoverImages().isEmpty()) {
            Image img = mFeed.getCoverImages().get(0);
            cover = img.getUrl();
        }

        // RGB_565 uses two bytes per pixel instead of four, and fit with centerCrop scales the
        // image to the view's measured size.
        Picasso.with(InnerManager.getContext())
                .load(cover)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(ivCover);

        try {
            // Indices 0, 2, 4 and 6 are used as the top left, top right, bottom right and bottom
            // left corners. Values are cast to int with no dp conversion. An array too short
            // throws and is swallowed, keeping any corners already set.
            ivCover.setCornerTopLeftRadius((int) mParams.mImageRadius[0]);
            ivCover.setCornerTopRightRadius((int) mParams.mImageRadius[2]);
            ivCover.setCornerBottomRightRadius((int) mParams.mImageRadius[4]);
            ivCover.setCornerBottomLeftRadius((int) mParams.mImageRadius[6]);
        } catch (Exception ignored) {
        }

        TextView tvTitle = (TextView) findViewById(R.id.ttdp_push_title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setText(mFeed.getTitle());
        tvTitle.setTextSize(mParams.mTitleTextSize);
        tvTitle.setTextColor(mParams.mTitleTextColor);
        if (mParams.mTitleTypeface != null) {
            tvTitle.setTypeface(mParams.mTitleTypeface);
        }
        TextView tvWatch = (TextView) findViewById(R.id.ttdp_push_watch_text);
        String watch = ToolUtils.likeCountConvert(mFeed.getVideoWatchCount(), 2) + "人看过";
        tvWatch.setText(watch);
        tvWatch.setTextSize(mParams.mWatchTextSize);
        tvWatch.setTextColor(mParams.mWatchTextColor);
        if (mParams.mWatchTypeface != null) {
            tvWatch.setTypeface(mParams.mWatchTypeface);
        }
        // The watch line is removed from the layout, not just hidden, when mShowWatch is false.
        tvWatch.setVisibility(mParams.mShowWatch ? VISIBLE : GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the small-card draw code ids from DynamicManager plus the
                // params' scene and both listeners.
                DPDrawPlayActivity.go4InnerPush(
                        mFeed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        mParams.mScene,
                        mParams.mListener,
                        mParams.mAdListener);
                ComponentReporter.reportComponentClick(
                        "video_inner_push",
                        mParams.mComponentPosition,
                        mParams.mScene,
                        mFeed,
                        null);

                reportActive();

                // The animation is cleared first so a running animation does not keep drawing the
                // card after it is hidden.
                clearAnimation();
                setVisibility(GONE);
            }
        });
        // The card starts hidden; only show makes it visible.
        setVisibility(GONE);
    }

    public void setData(Feed feed, DPWidgetInnerPushParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        // Each setData call creates a new activation logger, tagged inapp_push with this category.
        mActiveLog = new ActiveLog(null, category, "inapp_push", null);
        setView();
    }

    public void show() {
        setVisibility(VISIBLE);
        // postDelayed takes milliseconds, so mShowDuration is read as ms: for example, 5000 hides
        // the card five seconds after show. Calling show again posts a second timer, and the
        // earlier timer still hides the card on its own schedule.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                setVisibility(GONE);
            }
        }, mParams.mShowDuration);
    }

}
