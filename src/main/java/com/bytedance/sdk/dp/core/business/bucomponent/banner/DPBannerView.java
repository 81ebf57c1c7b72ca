/*
 * Renders one banner: a cover image with a title bar and a like count laid over it, or an empty
 * placeholder when no feed is set. createBanner builds the view with the inner context and calls
 * setData, which stores feed, params and category, builds a new ActiveLog and redraws through
 * setView; setData may be called again to switch feeds. Clicking either state opens the draw-play
 * screen for banner, reports the click and logs activity. Attaching to a window sends the
 * listener's client-show callback for the current feed.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.model.Feed;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

public class DPBannerView extends FrameLayout {

    private static final String TAG = "DPBannerView";
    @Nullable
    private Feed mFeed;
    private DPWidgetBannerParams mParams;
    private ActiveLog mActiveLog;
    private String mCategory;

    public DPBannerView(@NonNull Context context) {
        super(context);
        // Each constructor inflates the banner layout, so the child views exist before setData
        // looks them up.
        initView();
    }

    public DPBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static DPBannerView createBanner(DPWidgetBannerParams params, Feed feed, String category) {
        // The view is built on the inner context, not on a context from the caller.
        DPBannerView view = new DPBannerView(InnerManager.getContext());

        view.setData(feed, params, category);
        return view;
    }

    private void initView() {
        // Inflates with the inner context rather than the one given to the constructor, adding the
        // layout as children of this view.
        View.inflate(InnerManager.getContext(), R.layout.ttdp_banner_view, this);
    }

    /**
     * Logs activity and tells the listener of a click with the feed's group id; the listener part
     * is skipped when no feed is set, as in the empty state.
     */
    private void reportActive() {
        if (mActiveLog != null) {
            mActiveLog.active(mParams.mScene);
        }
        if (mParams != null && mParams.mListener != null && mFeed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", mFeed.getGroupId());
            mParams.mListener.onDPClick(map);
        }
    }

    private void setView() {
        DPCornerFrameLayout rootLayout = (DPCornerFrameLayout) findViewById(R.id.ttdp_banner_layout);
        FrameLayout emptyView = (FrameLayout) findViewById(R.id.ttdp_banner_empty_view);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.ttdp_banner_content_container);

        try {
            // Each corner radius is converted from dp to px; an exception here, for example from a
            // null radius array, is printed and the remaining setup still runs.
            float[] radius = new float[mParams.mRadius.length];
            for (int i = 0; i < mParams.mRadius.length; i++) {
                radius[i] = UIUtil.dp2px(mParams.mRadius[i]);
            }
            rootLayout.setRadius(radius);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no feed the placeholder is shown, and clicking it still opens the draw-play screen,
        // passing a null feed.
        if (mFeed == null) {
            emptyView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DPDrawPlayActivity.go4Banner(null, DynamicManager.getInstance().getSmallCardDrawCodeId(),
                            DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), mParams.mScene, mParams.mListener, mParams.mAdListener);
                    // Here activity is logged before the click report; the content click below
                    // does it in the opposite order.
                    reportActive();
                    ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, null, null);
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);

            ImageView cover = (ImageView) findViewById(R.id.ttdp_banner_cover);
            // The video's poster is preferred; the first cover image is used only when there is no
            // poster URL, and if neither exists coverUrl stays null and is still passed to
            // Picasso.
            String coverUrl = null;
            if (mFeed.getVideo() != null) {
                coverUrl = mFeed.getVideo().getPosterUrl();
            }
            if (coverUrl == null && mFeed.getCoverImages() != null && !mFeed.getCoverImages().isEmpty()) {
                coverUrl = mFeed.getCoverImages().get(0).getUrl();
            }
            // RGB_565 stores 2 bytes per pixel instead of 4, and fit() with centerCrop() scales
            // the image to fill the cover view.
            Picasso.with(InnerManager.getContext())
                    .load(coverUrl).tag("draw_video")
                    .config(Bitmap.Config.RGB_565).fit().centerCrop().into(cover);

            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.ttdp_banner_title_layout);
            RelativeLayout.LayoutParams titleLayoutP = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            // The shade fades from a mostly opaque black at the title's edge of the banner to
            // fully transparent, keeping the title readable over the cover.
            int[] colors = new int[2];
            colors[0] = 0xb3000000;
            colors[1] = 0x00000000;
            // gravity 2 puts the title at the bottom, anything else at the top
            if (mParams.mTitleGravity == 2) {
                titleLayoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleLayout.setBackgroundDrawable(gradientDrawable);
            } else {
                titleLayoutP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, colors);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleLayout.setBackgroundDrawable(gradientDrawable);
            }

            TextView titleText = (TextView) findViewById(R.id.ttdp_banner_title);
            LinearLayout.LayoutParams titleTextP = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            // Only the left margin comes from the params, converted from dp to px.
            titleTextP.setMargins(UIUtil.dp2px(mParams.mTitleLeftMargin), 0, 0, 0);
            titleText.setLayoutParams(titleTextP);
            titleText.setText(mFeed.getTitle());
            // With a single argument, setTextSize takes the size in sp.
            titleText.setTextSize(mParams.mTitleTextSize);
            titleText.setTextColor(mParams.mTitleTextColor);
            Typeface titleTypeface = mParams.mTitleTypeface;
            if (titleTypeface != null) {
                titleText.setTypeface(titleTypeface);
            }

            TextView upText = (TextView) findViewById(R.id.ttdp_banner_up_text);
            LinearLayout.LayoutParams upTextP = (LinearLayout.LayoutParams) upText.getLayoutParams();
            // The like text keeps a fixed 16dp gap from the title and takes its right margin from
            // the params.
            upTextP.setMargins(UIUtil.dp2px(16.0f), 0, UIUtil.dp2px(mParams.mTitleRightMargin), 0);
            upText.setLayoutParams(upTextP);
            // The digg count is shortened by likeCountConvert with 2 as its second argument, and a
            // fixed suffix text is appended.
            upText.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2) + "人点赞");
            upText.setTextSize(mParams.mUpTextSize);
            upText.setTextColor(mParams.mUpTextColor);
            Typeface upTypeface = mParams.mUpTypeface;
            if (upTypeface != null) {
                upText.setTypeface(upTypeface);
            }
            // GONE rather than INVISIBLE, so a hidden like count frees its space in the row.
            upText.setVisibility(mParams.mShowUp ? VISIBLE : GONE);

            // The handler covers the whole banner and reads mFeed only when clicked, so after a
            // later setData it opens the newer feed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DPDrawPlayActivity.go4Banner(mFeed, DynamicManager.getInstance().getSmallCardDrawCodeId(),
                            DynamicManager.getInstance().getSmallCardDrawNativeCodeId(), mParams.mScene, mParams.mListener, mParams.mAdListener);
                    ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
                    reportActive();
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Show is reported on each attach, so re-attaching the same view reports again; nothing is
        // sent in the empty state.
        if (mParams != null && mParams.mListener != null && mFeed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", mFeed.getGroupId());
            mParams.mListener.onDPClientShow(map);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

    public void setData(Feed feed, DPWidgetBannerParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        // A fresh ActiveLog is built on every call, so it always uses the newest category.
        mActiveLog = new ActiveLog(null, mCategory, "banner", null);
        // Params must be non-null here, since setView reads their sizes, colors, margins and
        // scene.
        setView();
    }
}
