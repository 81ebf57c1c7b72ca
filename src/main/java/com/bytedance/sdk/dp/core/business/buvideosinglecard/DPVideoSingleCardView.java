/*
 * Renders a single video card inside a FrameLayout and opens the full-screen player when it is
 * tapped. setData, usually called through createVideoCard, stores the card type, feed, params and
 * category, then runs init. init inflates one of two layouts: type 1 gets the list-style layout
 * with duration and an author and comment line, and any other type gets the cover-with-title
 * layout. init also builds the click log once. With no feed, only an empty placeholder is shown,
 * and tapping it still opens the player. Clicks go through go4DrawPlayActivity, which picks the
 * popup or inline player by card type and then reports the click. Attaching the card to a window
 * sends a show callback to the listener.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频单列自渲染动态卡
 */
public class DPVideoSingleCardView extends FrameLayout {

    public static final String TAG = "DPVideoSingleCardView";

    private Feed mFeed;
    private String mCategory;
    private ActiveLog mActiveLog;
    /**
     * Annotated non-null but only assigned in setData, so a view built through a constructor alone
     * has no params until setData runs; several reads below still check it for null.
     */
    @NonNull
    private DPWidgetVideoSingleCardParams mParams;
    /**
     * 0 is the popup card and 1 the in-flow card. This value picks the layout, the log source, the
     * report source and which player entry is used.
     */
    private int mCardType = 0;

    public DPVideoSingleCardView(@NonNull Context context) {
        super(context);
    }

    public DPVideoSingleCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPVideoSingleCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the view on the context from InnerManager and fills it through setData, so the
     * returned card is already inflated and bound.
     */
    public static DPVideoSingleCardView createVideoCard(DPWidgetVideoSingleCardParams params, Feed feed, int cardType, String category) {
        DPVideoSingleCardView cardView = new DPVideoSingleCardView(InnerManager.getContext());
        cardView.setData(cardType, feed, params, category);
        return cardView;
    }

    /**
     * Type 0 opens the popup player and every other type opens the inline one; both get the same
     * feed and the same ad and listener settings from mParams. mFeed is passed on as is, so it is
     * null when this is reached from the empty placeholder. The click report is sent after the
     * launch call, whichever branch ran.
     */
    private void go4DrawPlayActivity() {
        if (mCardType == 0) { // 弹窗模式
            DPDrawPlayActivity.go4VideoSingleCard4Popup(mFeed, mParams.mVideoCardInnerAdCodeId,
                    mParams.mVideoCardInnerNativeAdCodeId, mParams.mScene, mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding, mParams.mDisableLuckView);
        } else {
            DPDrawPlayActivity.go4VideoSingleCard(mFeed, mParams.mVideoCardInnerAdCodeId,
                    mParams.mVideoCardInnerNativeAdCodeId, mParams.mScene, mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding, mParams.mDisableLuckView);
        }
        reportClick();
    }

    private void init() {
        // The view comes first, then the log. initView rebuilds all children on every call, while
        // initLog does nothing once a log exists.
        initView();
        initLog();
    }

    private void initLog() {
        // The ActiveLog is created only once per view, so later setData calls with a new category
        // or card type keep the first log. The source is pop_single_card for type 0 and for any
        // type other than 0 or 1, and inflow_single_card for type 1.
        if (mActiveLog == null) {
            String showSource = "pop_single_card";
            if (mCardType == 0) { // 弹窗模式
                showSource = "pop_single_card";
            } else {
                if (mCardType == 1) {
                    showSource = "inflow_single_card";
                }
            }
            mActiveLog = new ActiveLog(null, mCategory, showSource, null);
        }
    }

    private void initView() {
        // Only type 1 uses the news-style layout; 0 and any other value fall back to the cover
        // layout.
        if (mCardType == 1) {
            runViewTask4News();
        } else {
            runViewTask();
        }
    }

    private void reportClick() {
        // Type 0 reports as video_pop and any other type as video_single_card.
        // VideoSingleCardElement uses the same mapping for its show reports.
        String source = "video_single_card";
        if (mCardType == 0) {
            source = "video_pop";
        }
        ComponentReporter.reportComponentClick(source, mParams.mComponentPosition, mParams.mScene, mFeed, null);
    }

    private void runViewTask() {
        // Clears the previous layout so that repeated setData calls, such as a dislike swap from
        // VideoSingleCardElement, do not stack inflated copies.
        removeAllViews();

        View.inflate(InnerManager.getContext(), R.layout.ttdp_video_single_card_view, this);
        FrameLayout emptyView = findViewById(R.id.ttdp_video_single_card_empty_view);
        FrameLayout contentContainer = findViewById(R.id.ttdp_video_single_card_content_container);
        // A null feed shows the placeholder. Its click only launches the player and reports,
        // without the ActiveLog or onDPClick callbacks that the content click sends.
        if (mFeed == null) {
            emptyView.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentContainer.setVisibility(VISIBLE);
            ImageView cover = findViewById(R.id.ttdp_video_single_card_iv);
            TextView title = findViewById(R.id.ttdp_video_single_card_tv);
            RelativeLayout titleBg = findViewById(R.id.ttdp_video_single_card_tv_bg);
            ImageView play = findViewById(R.id.ttdp_video_single_card_play);

            if (mFeed == null) {
                return;
            }
            // The cover URL is the video's poster, falling back to the first cover image; if
            // neither exists, url stays null.
            String cachePath = null;
            if (mFeed.getVideo() != null) {
                cachePath = mFeed.getVideo().getPosterUrl();
            }
            String url = cachePath;
            if (url == null) {
                if (!(mFeed.getCoverImages() == null || mFeed.getCoverImages().isEmpty())) {
                    url = mFeed.getCoverImages().get(0).getUrl();
                }
            }

            // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. fit() waits until the
            // ImageView is measured. The draw_video tag lets these requests be paused or cancelled
            // as a group.
            Picasso.with(InnerManager.getContext())
                    .load(url)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(cover);
            // The hide flags only ever set GONE. Because the layout is freshly inflated on each
            // setData, a later call with a flag off shows the view again.
            if (mParams != null && mParams.mIsHidePlay) {
                play.setVisibility(GONE);
            }
            if (mParams != null && mParams.mIsHideTitle) {
                title.setVisibility(GONE);
                titleBg.setVisibility(GONE);
            }
            // The title text is set even when the title is hidden.
            title.setText(mFeed.getTitle());
            // The listener is set on the card itself, so the whole view is the tap target. A tap
            // launches the player and reports, marks the ActiveLog with the scene, then passes the
            // group id to onDPClick.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                    if (mActiveLog != null) {
                        mActiveLog.active(mParams.mScene);
                    }
                    if (mParams != null && mParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        mParams.mListener.onDPClick(map);
                    }
                }
            });
        }
    }

    private void runViewTask4News() {
        removeAllViews();

        // This uses the same empty and content split as runViewTask, but on the news layout, whose
        // content container is a LinearLayout.
        View.inflate(InnerManager.getContext(), R.layout.ttdp_video_single_card_news_view, this);
        FrameLayout emptyView = findViewById(R.id.ttdp_video_single_card_empty_view);
        LinearLayout contentContainer = findViewById(R.id.ttdp_video_single_card_content_container);
        if (mFeed == null) {
            emptyView.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentContainer.setVisibility(VISIBLE);

            DPRoundImageView cover = findViewById(R.id.ttdp_video_single_card_news_cover);
            ImageView play = findViewById(R.id.ttdp_video_single_card_news_play);
            TextView title = findViewById(R.id.ttdp_video_single_card_news_title);
            TextView durationView = findViewById(R.id.ttdp_video_single_card_news_duration);
            TextView otherView = findViewById(R.id.ttdp_video_single_card_news_other);

            if (mFeed == null) {
                return;
            }
            String cachePath = null;
            if (mFeed.getVideo() != null) {
                cachePath = mFeed.getVideo().getPosterUrl();
            }
            String url = cachePath;
            if (url == null) {
                if (!(mFeed.getCoverImages() == null || mFeed.getCoverImages().isEmpty())) {
                    url = mFeed.getCoverImages().get(0).getUrl();
                }
            }

            // The crop mode is left off here because it depends on the black-style setting checked
            // next.
            RequestCreator creator = Picasso.with(InnerManager.getContext())
                    .load(url)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .fit();
            // Normal style crops the cover to fill, and black style fits the whole cover inside.
            // The ImageView's own scale type is set to match Picasso's transform.
            if (!SettingData.getInstance().isShortVideoBlackStyle()) {
                creator.centerCrop();
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                creator.centerInside();
                cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            creator.into(cover);
            // The corner radius comes from the settings, not from the params.
            cover.setCornerRadius(SettingData.getInstance().getShortVideoSinglePt());

            if (mParams != null && mParams.mIsHidePlay) {
                play.setVisibility(GONE);
            }
            if (mParams != null && mParams.mIsHideTitle) {
                // This layout has no separate title background, so only the title is hidden.
                title.setVisibility(GONE);
            }
            title.setText(mFeed.getTitle());
            durationView.setText(ToolUtils.second2MStr(mFeed.getVideoDuration()));

            // The bottom line is the fixed label, then the author name when it is non-empty, then
            // the comment count, each followed by a space. Author Ann with 12 comments gives 小视频
            // Ann 12评论 with a trailing space.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder builder = new StringBuilder();
            builder.append("小视频").append(" ");
            if (mFeed.getUserInfo() != null) {
                if (!TextUtils.isEmpty(mFeed.getUserInfo().getName())) {
                    builder.append(mFeed.getUserInfo().getName()).append(" ");
                }
            }
            builder.append(mFeed.getCommentCount()).append("评论").append(" ");
            // The text is still set when the line is hidden.
            if (mParams != null && mParams.mIsHideBottomInfo) {
                otherView.setVisibility(GONE);
            }
            otherView.setText(builder.toString());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    go4DrawPlayActivity();
                    if (mActiveLog != null) {
                        mActiveLog.active(mParams.mScene);
                    }
                    if (mParams != null && mParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        mParams.mListener.onDPClick(map);
                    }
                }
            });

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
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

    /**
     * Can be called again on a live view: it overwrites all four fields and rebuilds the layout,
     * but the ActiveLog from the first call stays.
     */
    public void setData(int cardType, Feed feed, @NonNull DPWidgetVideoSingleCardParams params, String category) {
        mCardType = cardType;
        mFeed = feed;
        mParams = params;
        mCategory = category;

        init();
    }
}
