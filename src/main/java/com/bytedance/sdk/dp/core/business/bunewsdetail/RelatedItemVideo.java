/*
 * Renders a related-article entry that carries video in the news detail list and handles taps on
 * it. isForViewType claims only Feed items with video. bindViewHolder fills the title, shortened
 * source, duration, watch count, read-state colour and a poster image, picking sizes from the
 * global detail-list font style. onItemClick uses the listener given through setListener to open
 * the next detail page, close the current one and report the click. It then marks the feed read in
 * both the Feed and LikeCache, so later binds keep the read colour.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunews.NewsLog;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

public class RelatedItemVideo extends IMultiItemView {

    /**
     * Supplies the source group id, root group id, category and widget params for the next detail
     * page; set through setListener and dereferenced on every click.
     */
    private RelatedAdapter.IRelatedListener mListener;

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof Feed)) {
            return;
        }

        final Feed feed = (Feed) item;
        holder.setText(R.id.ttdp_news_title, feed.getTitle());
        // The source name is shortened by ToolUtils.omittedString with a limit of 12.
        holder.setText(R.id.ttdp_news_source, ToolUtils.omittedString(feed.getSource(), 12));
        holder.setText(R.id.ttdp_news_tv_video_duration, ToolUtils.second2MStr(feed.getVideoDuration()));
        int count = feed.getVideoWatchCount();
        String countStr = "";
        // The watch count goes into the comment-count view; counts of 10000 or more are shown in
        // units of ten thousand with integer division, so 123456 becomes "12万" while 9999 stays
        // "9999".
        if (count >= 10000) {
            countStr = "万";
            count /= 10000;
        }
        holder.setText(R.id.ttdp_news_comment_count, count + countStr);
        // 是否已读，影响文本颜色
        if (feed.isHasRead() || LikeCache.inst().isRead(feed.getGroupId())) {
            // Either flag counts as read, so an item read earlier keeps the dimmer source colour
            // even when this Feed object's own flag is unset.
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                    .getColor(R.color.ttdp_news_title_text_color));
        }
        // The video poster wins and the first cover image is the fallback; with neither, the URL
        // stays null and is passed on as is.
        String imageUrl = null;
        if (feed.getVideo() != null) {
            imageUrl = feed.getVideo().getPosterUrl();
        }
        if (imageUrl == null) {
            if (feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
                imageUrl = feed.getCoverImages().get(0).getUrl();
            }
        }

        // The XL font style switches to the XL dimension resources; in both branches half of each
        // dimension is passed as the requested image width and height.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_video_image, imageUrl, InnerManager.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_small_image_width_xl) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_three_image_height_xl) / 2);
        } else {
            holder.setImageUrl(R.id.ttdp_news_video_image, imageUrl, InnerManager.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_small_image_width) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_three_image_height) / 2);
        }
    }

    @Override
    public Object getItemViewLayoutId() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_related_video_xl_font;
        }
        return R.layout.ttdp_item_news_related_video;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        Feed feed = null;
        if (item instanceof Feed) {
            feed = (Feed) item;
        }
        // Non-Feed items and feeds without video are left for other item views.
        if (feed == null) {
            return false;
        }

        feed.getCoverMode();
        if (!feed.isHasVideo()) {
            return false;
        }

        return true;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof Feed)) {
            return;
        }
        final Feed feed = (Feed) item;
        // mListener is used without a null check, so setListener must have run before any click;
        // the new page is marked related to the current group id and keeps the same category, root
        // group and widget params.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(true, mListener.getFromGroupId())
                .category(mListener.getParams().mCategory)
                .rootGroupId(mListener.getRootGroupId())
                .feed(feed)
                .widgetParams(mListener.getParams().mWidgetParams));
        // The next page is launched first and the current one closed right after.
        mListener.close();
        // The click is reported only when widget params and their listener both exist; author_name
        // is added only if the feed has user info.
        if (mListener.getParams().mWidgetParams != null && mListener.getParams().mWidgetParams.mListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", feed.getGroupId());
            map.put("category_name", mListener.getParams().mCategory);
            map.put("enter_from", NewsLog.getEnterFrom(mListener.getParams().mCategory, true));
            map.put("content_type", feed.isHasVideo() ? "video" : "text");
            map.put("title", feed.getTitle());
            map.put("video_duration", feed.getVideoDuration());
            map.put("video_size", feed.getVideoSize());
            map.put("category", feed.getCategory());
            if (feed.getUserInfo() != null) {
                map.put("author_name", feed.getUserInfo().getName());
            }
            map.put("is_stick", feed.isStick());
            map.put("cover_list", feed.getCoverImages());
            mListener.getParams().mWidgetParams.mListener.onDPRelatedNewsClick(map);
        }
        // Marks the item read in both places and recolours the title at once, so the change shows
        // without a rebind and survives into later binds.
        feed.setHasRead(true);
        holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources()
                .getColor(R.color.ttdp_news_source_text_color));
        LikeCache.inst().addRead(feed.getGroupId());
    }

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        mListener = listener;

    }
}
