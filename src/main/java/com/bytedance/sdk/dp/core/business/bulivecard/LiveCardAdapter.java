/*
 * Recycler adapter for the live card list that combines three item views: the follow list, ad rows
 * and live room rows. buildMultiItemViews creates them and keeps references to them. The
 * constructor then configures those references with the ad key, params, close listener and
 * recycler view.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

public class LiveCardAdapter extends MultiItemTypeAdapter {

    private LiveCardFollowItemView mLiveCardFollowItemView;
    private LiveCardAdItemView mLiveCardAdItemView;
    private LiveCardItemView mLiveCardItemView;

    public LiveCardAdapter(Context context, LiveCardRecyclerView recyclerView, LiveItemListener itemListener, AdKey adKey, DPWidgetLiveCardParams params) {
        super(context);
        // Each setter runs only if its field is already set when the constructor body runs. Params
        // go before the key because setAdKey may build the key from them.
        if (mLiveCardAdItemView != null) {
            mLiveCardAdItemView.setParams(params);
            mLiveCardAdItemView.setAdKey(adKey);
            mLiveCardAdItemView.setLiveItemListener(itemListener);
        }
        if (mLiveCardItemView != null) {
            mLiveCardItemView.setRecyclerView(recyclerView);
        }
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> multiItemViews = new ArrayList<>();
        mLiveCardFollowItemView = new LiveCardFollowItemView();
        mLiveCardAdItemView = new LiveCardAdItemView();
        mLiveCardItemView = new LiveCardItemView();
        multiItemViews.add(mLiveCardFollowItemView);
        multiItemViews.add(mLiveCardAdItemView);
        multiItemViews.add(mLiveCardItemView);
        return multiItemViews;
    }

    public interface LiveItemListener {

        /**
         * Called when a row asks to be removed, with the row's current adapter position. The ad
         * item view passes a null view.
         */
        void onItemClose(View view, int position);
    }
}
