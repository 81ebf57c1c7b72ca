/*
 * Hosts the follow list, which the live service supplies, inside one row of the live card list.
 * The first bind creates the list view and adds it to the row's frame; later binds wrap the
 * existing child instead. Each bind registers a listener that reacts to whether the list is empty.
 * An empty list is hidden and the frame padding removed; a non-empty list is shown with 16dp of
 * padding above and below. Each bind then asks the service to refresh.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class LiveCardFollowItemView extends IMultiItemView {
    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_live_follow_list;
    }

    @Override
    public boolean isForViewType(Object model, int pos) {
        // Matches any LiveFollowModel. The model's content is never read when binding.
        return model instanceof LiveFollowModel;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object model, int pos) {
        final FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_live_follow_list_frame);
        // An empty frame means this holder has not yet received the follow view.
        if (frameLayout.getChildCount() == 0) {
            final LiveCardFollowView liveCardFollowView = LiveCardFollowView.create("live_channel");
            liveCardFollowView.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    // A null result only logs, leaving the view and padding unchanged.
                    if (value == null) {
                        LG.d("LiveCardFollowItemView onChanged: isEmpty value = null");
                    } else if (value) {
                        if (liveCardFollowView.getView() != null) {
                            liveCardFollowView.getView().setVisibility(View.GONE);
                            frameLayout.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        if (liveCardFollowView.getView() != null) {
                            liveCardFollowView.getView().setVisibility(View.VISIBLE);
                            frameLayout.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                        }
                    }
                }
            });
            liveCardFollowView.refresh();
            // If the service returned no view, nothing is added, so the next bind takes this
            // branch again.
            if (liveCardFollowView.getView() != null) {
                frameLayout.addView(liveCardFollowView.getView());
            }
        } else {
            // The frame's only child is the follow view added on an earlier bind. Listeners are
            // registered again for this bind.
            final LiveCardFollowView liveCardFollowView = LiveCardFollowView.get(frameLayout.getChildAt(0));
            liveCardFollowView.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (value == null) {
                        return;
                    } else if (value) {
                        liveCardFollowView.getView().setVisibility(View.GONE);
                        frameLayout.setPadding(0, 0, 0, 0);
                    } else {
                        liveCardFollowView.getView().setVisibility(View.VISIBLE);
                        frameLayout.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                    }
                }
            });
            // An error result of true hides the list just as an empty one does. False or null
            // leaves the list as it is.
            liveCardFollowView.setErrorListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (value == null) {
                        return;
                    } else if (value) {
                        liveCardFollowView.getView().setVisibility(View.GONE);
                        frameLayout.setPadding(0, 0, 0, 0);
                    }
                }
            });
            // A refresh is requested on every bind, not only the first.
            liveCardFollowView.refresh();
        }
    }
}
