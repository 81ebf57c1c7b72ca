/*
 * Builds a horizontal video card. createVideoCard constructs the view and runs init, which wraps
 * the given rows between an RVHeader and an RVFooter inside a VideoCardAdapter. A tap on a feed
 * that is not an ad opens the draw player and reports a component click. Each scroll posts the
 * footer's visible share on DPBus. While the view is attached, it listens on the bus for dislikes
 * and drops the disliked item. Exposure goes through an RVExposeReporter bound to the inner list,
 * which the host resets and flushes.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawFragment;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.RVHeader;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEVideoCardScroll;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The video card: a horizontal row of the loaded videos and ads between a header and a footer.
 * A tap on a video opens it in the draw feed; a disliked video leaves the row; scrolling into the
 * footer tells it how far it shows.
 */
public class DPVideoCardView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();
    private VideoCardAdapter mAdapter;
    private DPWidgetVideoCardParams mParams;
    /**
     * Finds the removed object with indexOf, that is by equals, in the adapter data. A result of
     * -1 means the item is not in this card, and nothing happens.
     */
    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEDislike) {
                int position = mAdapter.getDataList().indexOf(((BEDislike) event).getRemoved());
                if (position >= 0) {
                    mAdapter.remove(position);
                }
            }
        }
    };

    /**
     * Private: instances come only from createVideoCard, so init always runs before use. mAdapter
     * stays null until then.
     */
    private DPVideoCardView(@NonNull Context context) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * list is the row content, already mixed with ad cells; init adds the header and footer around
     * it.
     */
    public static DPVideoCardView createVideoCard(Context context, DPWidgetVideoCardParams params,
                                                  List<Object> originalList, List<Object> list, int cardType,
                                                  AdKey adKey, String category,
                                                  RVExposeReporter.IClientShowListener clientShowListener) {
        DPVideoCardView view = new DPVideoCardView(context);
        view.init(params, list, cardType, adKey, category, clientShowListener);
        return view;
    }

    private void init(DPWidgetVideoCardParams params, List<Object> list, int cardType, AdKey adKey,
                      String category, RVExposeReporter.IClientShowListener clientShowListener) {
        mParams = params;
        // A close removes the row at the adapter position passed with the event.
        mAdapter = new VideoCardAdapter(getContext(), params, adKey, new VideoCardAdapter.VideoCardItemListener() {
            @Override
            public void onItemClose(View view, int position) {
                mAdapter.remove(position);
            }
        }, mRecyclerView, cardType, category);
        // The header sits at index 0 and the footer last. postFooterProgress depends on the footer
        // being the last adapter item.
        List<Object> rows = new ArrayList<>();
        rows.add(new RVHeader());
        if (list != null) {
            rows.addAll(list);
        }
        rows.add(new RVFooter());
        mAdapter.addAll(rows);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, BaseViewHolder holder, int position) {
                // Only Feed rows that are not ads open the player; the header, footer and other
                // row types are ignored.
                if (item instanceof Feed && !((Feed) item).isType4Ad()) {
                    openDraw((Feed) item);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object item, BaseViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Every scroll step recomputes the footer share and sends it whenever the footer is laid
        // out.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                postFooterProgress();
            }
        });
        // Binds exposure tracking to this list; the host's clientShowListener gets the show
        // callbacks.
        mExposeReporter.init(mRecyclerView, clientShowListener);
    }

    private void openDraw(Feed feed) {
        // Opens the player from the tapped feed, passing the inner ad code ids, scene and ad
        // listener from the widget params. mParams is set in init, before any click can arrive.
        DPDrawPlayActivity.go4DrawMix(feed, DPDrawFragment.FROM_VIDEO_CARD_CUSTOM_DETAIL,
                mParams.mVideoCardInnerAdCodeId, mParams.mVideoCardInnerNativeAdCodeId, mParams.mScene,
                null, mParams.mAdListener, false);
        ComponentReporter.reportComponentClick("video_short_card", mParams.mComponentPosition, mParams.mScene, feed, null);
    }

    /**
     * The share of the footer that shows, from 0 when it is off screen to 1 when it shows whole.
     */
    private void postFooterProgress() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // The footer view exists only while it is laid out. When it is not, or has no width yet,
        // nothing is sent, and the division below never sees zero.
        View footer = manager == null ? null : manager.findViewByPosition(mAdapter.getItemCount() - 1);
        if (footer == null || footer.getWidth() <= 0) {
            return;
        }
        // Example: the card is 1080 px wide and the footer is 200 px wide. With the footer's left
        // edge at 980, shown is 100 and the progress is 0.5. With the left edge at 880, the
        // progress is 1. A footer laid out past the right edge gives a negative share, which max
        // turns into 0.
        float shown = mRecyclerView.getWidth() - footer.getLeft();
        DPBus.getInstance().sendEvent(BEVideoCardScroll.build().setProgress(Math.max(0, shown / footer.getWidth())));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the bus holds the listener only
        // while the view is attached.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DPBus.getInstance().removeListener(mBusListener);
    }

    /**
     * Both this method and sendClientShow pass straight to the RVExposeReporter bound in init.
     */
    public void resetClientShow() {
        mExposeReporter.reset();
    }

    public void sendClientShow() {
        mExposeReporter.flushItemDuration();
    }
}
