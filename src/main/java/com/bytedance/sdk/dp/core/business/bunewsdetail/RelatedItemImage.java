/*
 * Renders non-video Feed rows in the related list and handles their clicks. Binding fills the
 * title, a shortened source and the comment count. It dims the title for read items and loads the
 * first cover image at half the configured dimensions. The same static font-style flag picks both
 * the layout and the image dimensions. A click opens a new detail page for the feed as related
 * content and closes the current page through the listener. It reports the click to the host's
 * listener when one is set, then marks the feed read. setListener must run before any click, since
 * mListener is used there without a null check.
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

public class RelatedItemImage extends IMultiItemView {
    private RelatedAdapter.IRelatedListener mListener;

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object obj, int position) {
        if (holder == null || !(obj instanceof Feed)) {
            return;
        }
        Feed feed = (Feed) obj;
        holder.setText(R.id.ttdp_news_title, feed.getTitle());
        // The source is shortened through omittedString with 12, and the comment count is
        // formatted by likeCountConvert.
        holder.setText(R.id.ttdp_news_source, ToolUtils.omittedString(feed.getSource(), 12));
        holder.setText(R.id.ttdp_news_comment_count, "" + ToolUtils.likeCountConvert(feed.getCommentCount(), 2));
        // LikeCache is checked by group id, so read state shows even when this Feed object was
        // never flagged.
        boolean hasRead = feed.isHasRead();
        if (hasRead || LikeCache.inst().isRead(feed.getGroupId())) {
            hasRead = true;
        }

        // Read titles use the source text colour and unread ones the title colour; both branches
        // set a colour because rows are recycled.
        if (hasRead) {
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources().getColor(R.color.ttdp_news_title_text_color));
        }
        // The URL stays null when the feed has no cover images, and it is still passed on.
        String url = null;
        if (feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
            url = feed.getCoverImages().get(0).getUrl();
        }
        // The image is requested at half the dimen pixel sizes. XL font uses the _xl dimens,
        // matching the XL layout chosen in getItemViewLayoutId.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_small_image, url, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width_xl) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height_xl) / 2);
        } else {
            holder.setImageUrl(R.id.ttdp_news_small_image, url, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
        }
    }

    @Override
    public Object getItemViewLayoutId() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_related_image_xl_font;
        }
        return R.layout.ttdp_item_news_related_image;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        // Video feeds are rejected so another row type can take them; any other Feed is accepted.
        if (!(obj instanceof Feed)) {
            return false;
        }
        Feed feed = (Feed) obj;
        if (feed.isHasVideo()) {
            return false;
        }
        feed.getCoverMode();
        return true;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, Object obj, int position) {
        if (holder == null || !(obj instanceof Feed)) {
            return;
        }
        Feed feed = (Feed) obj;
        // The new page is marked related to the current group and keeps the category, root group
        // and widget params, so nested related pages stay in the same chain.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(true, mListener.getFromGroupId())
                .category(mListener.getParams().mCategory)
                .rootGroupId(mListener.getRootGroupId())
                .feed(feed)
                .widgetParams(mListener.getParams().mWidgetParams));

        mListener.close();

        // The host is notified only when widget params and their listener exist; author_name is
        // added only when user info is present.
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

        // The feed is marked read on the object, the title colour is updated right away without a
        // rebind, and the group id is stored in LikeCache so later binds show it as read.
        feed.setHasRead(true);
        holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        LikeCache.inst().addRead(feed.getGroupId());
    }

    public void setListener(RelatedAdapter.IRelatedListener l) {
        mListener = l;
    }
}
