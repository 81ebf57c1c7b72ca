/*
 * Base binding for feed rows. bind writes the title, stick badge, source, comment count and
 * dislike button from the Feed and the SettingData styles, tags the row with its Feed, and
 * remembers the holder for later comment updates. onItemClick opens one of two detail screens,
 * reports the click to the widget listener and marks the entry read, which bind shows as a greyed
 * title. Subclasses call super.bind first and then add their media views. bind and unbind toggle
 * isRecycled, which isViewHolderValid reads.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

public abstract class NewsItemView extends NewsItemBase<Feed> {

    public static final String TAG = "NewsItemView";
    /**
     * When true, bind gives the row a rounded background and resizeView adds 12dp side margins.
     */
    public boolean mRoundCornerStyle = false;
    /**
     * The holder from the most recent bind, used later by updateComment and isViewHolderValid.
     */
    private CommonViewHolder mHolder;
    private boolean isRecycled = false;

    public NewsItemView(Feed data) {
        super(data);
    }

    public NewsItemView(Feed data, boolean RoundCornerStyle) {
        super(data);
        this.mRoundCornerStyle = RoundCornerStyle;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // The holder and the recycled flag are recorded before the null checks, so they are set
        // even when nothing else is bound.
        this.mHolder = holder;
        this.isRecycled = false;
        if (holder == null || mData == null) {
            return;
        }
        if (mRoundCornerStyle) {
            holder.itemView.setBackgroundResource(R.drawable.ttdp_shape_meiyou_bg);
        }

        // With the extra-large font style, the font sizes from SettingData are skipped and the
        // layout's own sizes stay in place; colors are still applied.
        boolean isXlStyle = DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL;

        final Feed news = (Feed) mData;
        // Tagging the row with its Feed lets isViewHolderValid later tell whether this holder
        // still shows the same entry.
        holder.setTag(R.id.ttdp_news_item_view_layout, news);
        holder.setText(R.id.ttdp_news_title, news.getTitle());
        if (!isXlStyle) {
            holder.setTextSize(R.id.ttdp_news_title, SettingData.getInstance().getFeedSingleTitleSize());
        }

        if (news.isStick()) {
            holder.setVisible(R.id.ttdp_news_stick, true);
            holder.setTextColor(R.id.ttdp_news_stick, Color.parseColor(SettingData.getInstance().getFeedStickTextColor()));
        } else {
            holder.setVisible(R.id.ttdp_news_stick, false);
        }
        holder.setText(R.id.ttdp_news_source, ToolUtils.omittedString(news.getSource(), 12));
        if (!isXlStyle) {
            holder.setTextSize(R.id.ttdp_news_source, SettingData.getInstance().getFeedSingleSourceSize());
        }
        holder.setTextColor(R.id.ttdp_news_source, Color.parseColor(SettingData.getInstance().getFeedSingleSourceColor()));
        holder.setText(R.id.ttdp_news_comment_count, "" + ToolUtils.likeCountConvert(news.getCommentCount(), 2));
        if (!isXlStyle) {
            holder.setTextSize(R.id.ttdp_news_comment_count, SettingData.getInstance().getFeedSingleCommentSize());
        }
        holder.setTextColor(R.id.ttdp_news_comment_count, Color.parseColor(SettingData.getInstance().getFeedSingleCommentColor()));
        if (!isXlStyle) {
            holder.setTextSize(R.id.ttdp_news_comment_text, SettingData.getInstance().getFeedSingleCommentSize());
        }
        holder.setTextColor(R.id.ttdp_news_comment_text, Color.parseColor(SettingData.getInstance().getFeedSingleCommentColor()));
        // An entry counts as read if either its own flag or LikeCache holds its group id, so the
        // grey title survives new Feed objects for the same group.
        if (news.isHasRead() || LikeCache.inst().isRead(news.getGroupId())) {
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title, Color.parseColor(SettingData.getInstance().getFeedSingleTitleColor()));
        }

        // Every bind reports an event to the widget listener, so rebinding the same row reports it
        // again.
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", news.getGroupId());
            map.put("category_name", mCategory);
            map.put("enter_from", NewsLog.getEnterFrom(mCategory));
            mWidgetParams.mListener.onDPNewsOtherC(map);
        }

        final View view = holder.getView(R.id.ttdp_news_item_dislike);
        // Layouts without a dislike view stop here, with no click listener set.
        if (view == null) {
            return;
        }

        UIUtil.expandViewTouchDelegate(view, UIUtil.dp2px(20));
        // Dislike is offered only for entries that are neither stuck nor stick-protected, and only
        // when the personal recommendation setting is non-zero. The touch target is expanded by
        // 20dp before this check, whichever branch runs.
        if ((!news.isStick() && !news.isStickProtect()) && SettingData.getInstance().getPersonalRec() != 0) {
            holder.setVisible(R.id.ttdp_news_item_dislike, true);
            holder.setOnClickListener(R.id.ttdp_news_item_dislike, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNewsItemListener != null) {
                        mNewsItemListener.onItemClose(view, mData);
                    }
                }
            });
        } else {
            holder.setVisible(R.id.ttdp_news_item_dislike, false);
        }
    }

    @Override
    public void onItemClick(CommonViewHolder holder, int position) {
        if (mData == null) {
            return;
        }

        Feed news = (Feed) mData;
        // Entries for which isType4Video is true open the draw detail; all others open the news
        // detail with the category.
        if (news.isType4Video()) {
            goDrawDetail(mWidgetParams, news);
        } else {
            goNewsDetail(mCategory, mWidgetParams, news);
        }
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", news.getGroupId());
            map.put("category_name", mCategory);
            map.put("enter_from", NewsLog.getEnterFrom(mCategory));
            // content_type is "video" whenever the entry has a video, independent of which detail
            // route was chosen above.
            map.put("content_type", news.isHasVideo() ? "video" : "text");
            map.put("title", news.getTitle());
            map.put("video_duration", news.getVideoDuration());
            map.put("video_size", news.getVideoSize());
            map.put("category", news.getCategory());
            if (news.getUserInfo() != null) {
                map.put("author_name", news.getUserInfo().getName());
            }
            map.put("is_stick", news.isStick());
            map.put("cover_list", news.getCoverImages());
            mWidgetParams.mListener.onDPNewsItemClick(map);
        }

        // Both the Feed flag and the cache are set, and the title is greyed at once without
        // waiting for a rebind.
        news.setHasRead(true);
        holder.setTextColor(R.id.ttdp_news_title, InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        LikeCache.inst().addRead(news.getGroupId());
    }

    @Override
    public void resizeView(View view) {
        if (mRoundCornerStyle) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                // The cast assumes the row sits in a RecyclerView. With 12dp on each side, the row
                // is 24dp narrower than the list.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lp;
                layoutParams.leftMargin = UIUtil.dp2px(12);
                layoutParams.rightMargin = UIUtil.dp2px(12);
                view.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void updateComment(int count) {
        super.updateComment(count);
        if (!isViewHolderValid()) {
            // Writes the raw comment count to the remembered holder and applies the configured
            // size regardless of font style, unlike bind, which formats the count and skips the
            // size in the extra-large style.
            mHolder.setText(R.id.ttdp_news_comment_count, "" + mData.getCommentCount());
            mHolder.setTextSize(R.id.ttdp_news_comment_count, SettingData.getInstance().getFeedSingleCommentSize());
            mHolder.setTextColor(R.id.ttdp_news_comment_count, Color.parseColor(SettingData.getInstance().getFeedSingleCommentColor()));
        }
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        this.isRecycled = true;
    }

    public boolean isViewHolderValid() {
        // Reads the Feed tag written in bind and compares its group id with this item's data.
        Object o = mHolder.getTag(R.id.ttdp_news_item_view_layout);

        // Same item still bound: the result depends on recycling; otherwise it is always true
        return !(o instanceof Feed && ((Feed) o).getGroupId() == mData.getGroupId()) || isRecycled;
    }
}
