/*
 * Feeds the news list. Its item factory picks an item view for each data object by its class, and
 * for a Feed by its type flags and cover mode. Each view built as a NewsItemBase then receives the
 * category, widget params, item listener and ad key. notifyFavor and notifyLike change the favor
 * or like state of the Feed with a given group id in place. Nothing here asks the list to redraw.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.NewsStickModel;

import java.util.List;

public class NewsAdapter2 extends BaseAdapter {

    public NewsAdapter2(Context context,
                        NewsItemListener newsItemListener,
                        AdKey adKey,
                        DPWidgetNewsParams params,
                        String from) {
        super(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object object) {
                // Stick models return at once, so they skip the shared setup at the end of this
                // method.
                if (object instanceof NewsStickModel) {
                    return new NewsItemStickView((NewsStickModel) object);
                }
                ItemView<?> view = null;
                // Checks run in the order ad, draw video, news, then video card. A Feed matching
                // none of them gets a null view.
                if (object instanceof Feed) {
                    Feed feed = (Feed) object;
                    if (feed.isType4Ad()) {
                        view = new NewsItemAdMixView(feed, params.mRoundCornerStyle);
                    } else if (feed.isType4Video()) {
                        view = new NewsItemDrawVideoView(feed, params.mRoundCornerStyle);
                    } else if (feed.isType4News()) {
                        // With video, cover mode 1 gives a big video and 3 a small video; without
                        // video, 1 gives a big image, 3 a small image and 2 three images. Any
                        // other mode in either case, including 2 with video, gives the no-image
                        // view.
                        if (feed.isHasVideo()) {
                            if (feed.getCoverMode() == 1) {
                                view = new NewsItemVideoView(feed, params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 3) {
                                view = new NewsItemSmallVideoView(feed, params.mRoundCornerStyle);
                            } else {
                                view = new NewsItemNoImageView(feed, params.mRoundCornerStyle);
                            }
                        } else {
                            if (feed.getCoverMode() == 1) {
                                view = new NewsItemBigImageView(feed, params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 3) {
                                view = new NewsItemSmallImageView(feed, params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 2) {
                                view = new NewsItemThreeImageView(feed, params.mRoundCornerStyle);
                            } else {
                                view = new NewsItemNoImageView(feed, params.mRoundCornerStyle);
                            }
                        }
                    } else if (feed.isType4VideoCard()) {
                        view = new NewsItemVideoCardView(feed);
                    }
                } else if (object instanceof FeedAdModel) {
                    view = new NewsItemAdView((FeedAdModel) object, params.mRoundCornerStyle);
                } else if (object instanceof NewsBannerModel) {
                    view = new NewsItemBannerView((NewsBannerModel) object);
                }

                // A null view fails this check and is returned unchanged.
                if (view instanceof NewsItemBase) {
                    ((NewsItemBase) view).setCategory(from);
                    ((NewsItemBase) view).setParams(params);
                    ((NewsItemBase) view).setNewsItemListener(newsItemListener);
                    ((NewsItemBase) view).setAdKey(adKey);
                }
                return view;
            }
        });
    }

    /**
     * Scans the data list in order and returns the first Feed with this group id, or null if the
     * list is null or has no match.
     */
    private Feed getFeed(long groupId) {
        List<Object> list = getDatas();
        if (list != null) {
            for (Object data : list) {
                if (data instanceof Feed) {
                    Feed existFeed = (Feed) data;
                    if (existFeed.getGroupId() == groupId) {
                        return existFeed;
                    }
                }
            }
        }
        return null;
    }

    public void notifyFavor(long groupId, boolean isFavor) {
        // Group ids of zero or below are ignored without searching.
        if (groupId <= 0) {
            return;
        }
        List<Object> list = getDatas();
        if (list == null) {
            return;
        }
        Feed feed = getFeed(groupId);
        if (feed != null) {
            feed.setFavor(isFavor);
        }
    }

    public void notifyLike(long groupId, boolean isLike) {
        if (groupId <= 0) {
            return;
        }
        List<Object> list = getDatas();
        if (list == null) {
            return;
        }
        Feed feed = getFeed(groupId);
        if (feed != null) {
            feed.setLike(isLike);
        }
    }

    /**
     * Callbacks from items to their host: the Activity for ads, a visibility query, removal of a
     * closed item, and the shown and maximum durations of a video card.
     */
    public interface NewsItemListener {
        Activity getActivity();

        boolean onVisible();

        void onItemClose(View view, Object object);

        void onVideoCardItemClientShow(Feed feed, long duration, long maxDuration);
    }
}
