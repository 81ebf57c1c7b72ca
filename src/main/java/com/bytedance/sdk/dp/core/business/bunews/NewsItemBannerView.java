/*
 * Builds a horizontally paged banner of feed stories inside one list row. bind installs a factory
 * that inflates each page with cover, title and click handling, and a page listener that saves the
 * selected page in the model and reports each page's first visible showing. It then hands the item
 * list to the banner and restores the saved page. The model's index and hasReportedMap outlive
 * rebinds, so a recycled row reopens on the same page and does not report a page twice.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.reporter.NewsReporter;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.util.repeatclick.OnClickFastListener;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemBannerView extends NewsItemBase<NewsBannerModel> {

    public NewsItemBannerView(NewsBannerModel data) {
        super(data);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        DPBanner banner = (DPBanner) holder.getView(R.id.ttdp_banner);
        banner.setItemFactory(new DPBanner.DPBannerItemViewFactory() {
            @Override
            public View createView(ViewGroup parent, int position, DPBanner.DPBannerItem data) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttdp_news_banner_item, parent, false);
                if (data instanceof NewsBannerItem) {
                    final Feed feed = ((NewsBannerItem) data).getSource();
                    if (feed != null) {
                        // Only the first cover image is used; the URL stays null when the feed has
                        // no covers.
                        String imgUrl = null;
                        if (feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
                            Image img = feed.getCoverImages().get(0);
                            imgUrl = img.getUrl();
                        }
                        Picasso.with(InnerManager.getContext())
                                .load(imgUrl)
                                .tag("draw_video")
                                .config(Bitmap.Config.RGB_565)
                                .fit()
                                .centerCrop()
                                .into((ImageView) view.findViewById(R.id.ttdp_banner_cover));
                        TextView titleView = view.findViewById(R.id.ttdp_banner_title);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                        // Widens the title's right margin by 8 per banner item plus 40, converted
                        // with dp2px; for example 3 items give 3*8+40 = 64, so the title stops
                        // short of the right side.
                        layoutParams.setMargins(
                                layoutParams.leftMargin,
                                layoutParams.topMargin,
                                layoutParams.rightMargin + UIUtil.dp2px(banner.getRealCount() * 8 + 40),
                                layoutParams.bottomMargin);
                        titleView.setText(feed.getTitle());

                        view.setOnClickListener(new OnClickFastListener() {
                            @Override
                            public void onFastClick(View v) {
                                // Video feeds open the draw video player; every other type opens
                                // the article detail page, both with the shared widget params.
                                if (feed.isType4Video()) {
                                    goDrawDetail(mWidgetParams, feed);
                                } else {
                                    goNewsDetail(mCategory, mWidgetParams, feed);
                                }
                            }
                        });
                    }
                }
                return view;
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saved before any checks, so a later rebind restores this page even when nothing
                // is reported.
                mData.index = position;
                // Reporting needs the listener to confirm the list is visible and the position to
                // lie inside itemList.
                if (mNewsItemListener != null && mNewsItemListener.onVisible() && position < mData.itemList.size() && position >= 0) {
                    DPBanner.DPBannerItem item = mData.itemList.get(position);
                    if (item instanceof NewsBannerItem) {
                        Feed feed = ((NewsBannerItem) item).getSource();
                        if (feed != null) {
                            // A missing or false entry means this page has not been reported yet;
                            // marking it true makes the show event fire once per position per
                            // model.
                            if (mData.hasReportedMap.get(position) == null || !mData.hasReportedMap.get(position)) {
                                NewsReporter.reportBannerClientShow(mCategory, mWidgetParams.mScene, mAdKey.getCommonParams(), mWidgetParams.mBannerFromGroupId, feed.getGroupId());
                                mData.hasReportedMap.put(position, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setDataList(mData.itemList);
        // Only a saved index inside 0..realCount-1 is restored; any other value leaves the banner
        // on the page it starts on.
        if (mData.index >= 0 && mData.index < banner.getRealCount()) {
            banner.setCurrentItem(mData.index);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_news_item_banner;
    }
}
