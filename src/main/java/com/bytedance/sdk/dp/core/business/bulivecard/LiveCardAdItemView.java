/*
 * Renders ad rows of the live card list: for each ad-flagged Feed, it asks AdManager for a mixed
 * ad keyed by mAdKey and places the returned view in the row's rounded frame. One instance serves
 * every ad row, so its fields hold the state of the latest bind or load. setParams must run before
 * setAdKey, because a null key is replaced by one built from the params. Video playback events are
 * logged and forwarded to the host listener registered under the key's params code. A dislike
 * selection reports the row as closed.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCardAdItemView extends IMultiItemView {

    /**
     * View from the last loaded ad. It is null when the ad provides none, and the frame then stays
     * empty.
     */
    private View mAdView;
    /**
     * Last ad delivered by a successful load. fillAd reads it, so it is assigned just before that
     * call.
     */
    private IDPAd mExpressAd;
    /**
     * Key used for loading ads and for logging. Its params code selects the host listener in
     * AdManager's map. It is null if setAdKey got null while no params were set.
     */
    private AdKey mAdKey;
    private DPCornerFrameLayout mAdLayout;
    private DPWidgetLiveCardParams mParams;

    private LiveCardAdapter.LiveItemListener mLiveItemListener;

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_live_card_ad;
    }

    @Override
    public boolean isForViewType(Object model, int pos) {
        // Matches only ad-flagged Feed entries. The adapter's other item views match live feeds
        // and follow-list models.
        return model instanceof Feed && ((Feed) model).isType4Ad();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object model, final int position) {
        final Feed feed = (Feed) model;
        // The layout is stored in a field. The async load callback reads it again from its own
        // holder, so a late result lands in the layout of the row it was requested for.
        mAdLayout = (DPCornerFrameLayout) holder.getView(R.id.ttdp_live_card_item_ad_card);
        // Sets a corner radius of 2dp, converted to pixels for this device.
        mAdLayout.setRadius(UIUtil.dp2px(2));
        // The feed's ad metadata is passed to the loader with the request.
        LoaderModel loaderModel = LoaderModel.build().adm(feed.getAdMeta());
        AdManager.inst().getMixAd(mAdKey, loaderModel, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                // A null or empty result leaves the frame as it was. Load errors below are ignored
                // the same way.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad in the list is shown.
                mExpressAd = ads.get(0);
                fillAd(holder, position);
            }

            @Override
            public void onAdLoadError(int code, String error) {
            }
        });
    }

    private void fillAd(BaseViewHolder holder, int position) {
        mAdLayout = (DPCornerFrameLayout) holder.getView(R.id.ttdp_live_card_item_ad_card);
        // Clearing the frame first keeps a recycled row from showing the previous ad beside the
        // new one.
        mAdLayout.removeAllViews();
        // Listeners are attached before the ad view is taken and added.
        setAdListener(mExpressAd, holder, position);
        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            mAdLayout.addView(mAdView);
        }
    }

    public void setAdKey(AdKey key) {
        // A supplied key wins. A null key with params set builds a key for the live square
        // category. Its width is the screen width less the padding on both sides, converted to dp;
        // for example, a 1080px screen with 24px padding gives 1032px before conversion. The
        // height passed is 0. If both the key and the params are null, mAdKey becomes null and the
        // video callbacks skip the host listener.
        if (key == null && mParams != null) {
            mAdKey = AdKey.obtain(mParams.mScene)
                    .codeId(mParams.mLiveCardCodeId)
                    .commonParams(null)
                    .paramsCode(mParams.hashCode())
                    .category("saas_live_square_sati")
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mParams.mPadding * 2))
                    .height(0);
        } else {
            mAdKey = key;
        }
    }

    private void setAdListener(final IDPAd ad, final BaseViewHolder holder, final int position) {
        // Without an ad or a holder, no listeners are attached.
        if (ad == null || holder == null) {
            return;
        }
        // Media extra info is read once here. It is merged into every callback map after the
        // standard keys, so same-named extra keys replace them.
        final Map extraMap = ad.getMediaExtraInfo();
        ad.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoAdStartPlay() {
                // Each playback event is logged first, whether or not a host listener exists.
                AdLog.getInstance().sendAdPlay(mAdKey, null, false, -1);
                // The host callback needs both the listener map and a key, because the listener is
                // looked up by the key's params code.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, ad, null);
                    // On start, the ad's own video duration is reported as the total.
                    AdVideoCallbackUtil.addTotalDuration(ad.getVideoDuration(), map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null) {
                        adListener.onDPAdPlayStart(map);
                    }
                }
            }

            @Override
            public void onVideoAdPaused(long playDuration, long duration) {
                AdLog.getInstance().sendAdPause(mAdKey, null, false, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, ad, null);
                    // A pause carries both the total duration and the played duration supplied by
                    // the player.
                    AdVideoCallbackUtil.addTotalDuration(duration, map);
                    AdVideoCallbackUtil.addCurrentDuration(playDuration, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null) {
                        adListener.onDPAdPlayPause(map);
                    }
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                AdLog.getInstance().sendAdContinue(mAdKey, null, false, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    // Continue carries only the common params, with no durations.
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, ad, null);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null) {
                        adListener.onDPAdPlayContinue(map);
                    }
                }
            }

            @Override
            public void onProgressUpdate(long position, long duration) {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {

            }

            @Override
            public void onVideoAdComplete(long duration) {
                AdLog.getInstance().sendAdComplete(mAdKey, null, false, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> map = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, ad, null);
                    // On completion, the duration passed in is reported as the total.
                    AdVideoCallbackUtil.addTotalDuration(duration, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener adListener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (adListener != null) {
                        adListener.onDPAdPlayComplete(map);
                    }
                }
            }

            @Override
            public void onClickRetry() {

            }
        });
        // The dislike callback gets the Activity hosting the row, or null when the row's context
        // is not an Activity.
        Activity activity = null;
        if (holder.getConvertView() != null && holder.getConvertView().getContext() instanceof Activity) {
            activity = (Activity) holder.getConvertView().getContext();
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String option) {
                // A dislike selection closes the row only if the adapter supplied a listener. The
                // chosen option and index are not forwarded.
                if (mLiveItemListener != null) {
                    // Closing reports the row's current position, as rows may have shifted since
                    // the bind.
                    mLiveItemListener.onItemClose(null, holder.getAdapterPosition());
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public void setParams(DPWidgetLiveCardParams params) {
        mParams = params;
    }

    public void setLiveItemListener(LiveCardAdapter.LiveItemListener listener) {
        mLiveItemListener = listener;
    }

}
