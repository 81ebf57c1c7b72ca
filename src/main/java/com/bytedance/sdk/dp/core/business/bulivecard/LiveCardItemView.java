/*
 * Binds live room feeds into rows of the live card list; each row holds a LiveCardView filled from
 * the feed's room JSON. The recycler view must be set before rows are created or bound, because
 * both sizing and preview use it. The first bind after init posts a check that starts preview on
 * that row if the list says it should.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import org.json.JSONException;

public class LiveCardItemView extends IMultiItemView {

    private LiveCardRecyclerView mRecyclerView;


    private LiveCardView mLiveCardView;
    private Feed mFeed;

    @Override
    public Object getItemViewLayoutId() {
        // Returns an inflated View instead of a layout id. When the list has a width, the row
        // takes that width and is 6dp shorter than it is wide; for example, a width of 1080px at
        // 3x density gives a height of 1080 - 18 = 1062. A width of 0 keeps the layout's own
        // params.
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_item_live_card, mRecyclerView, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int width = mRecyclerView.getWidth();
            if (width > 0) {
                params.width = width;
                params.height = width - UIUtil.dp2px(6);
            }
            view.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public boolean isForViewType(Object model, int pos) {
        return model instanceof Feed && ((Feed) model).isType4Live();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object model, final int position) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_live_card_item_frame);
        mFeed = (Feed) model;
        holder.setTag(R.id.ttdp_live_card_item_frame, model);
        if (frameLayout.getChildCount() == 0) {
            mLiveCardView = LiveCardView.create(mRecyclerView.getContext(), 1, 3);
            fillLiveCard();
            frameLayout.addView(mLiveCardView.getView());
        } else {
            // A recycled row reuses its existing card view, which is detached, refilled and added
            // back.
            mLiveCardView = LiveCardView.get(frameLayout.getChildAt(0));
            frameLayout.removeAllViews();
            fillLiveCard();
            frameLayout.addView(mLiveCardView.getView());
        }
        if (mRecyclerView.needInitPreview()) {
            // Posting defers the check to a later turn of the UI thread, after this bind returns.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.isNeedPreview(holder.itemView)) {
                        mRecyclerView.startPreview(position);
                    }
                }
            });
            // The flag is cleared right away, so only the first bind that sees it posts a check.
            mRecyclerView.setInit(false);
        }
    }

    private void fillLiveCard() {
        String requestId = "";
        try {
            // A missing request_id leaves the value empty. The same value is passed twice to
            // bindRoom.
            requestId = mFeed.getLiveRoom().getString("request_id");
        } catch (JSONException e) {
            // ignore
        }
        mLiveCardView.bindRoom(mFeed.getLiveRoom().toString(), "live_channel", requestId, requestId, false, false, false);
    }

    public void setRecyclerView(LiveCardRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

}
