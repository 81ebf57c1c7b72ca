/*
 * Pager adapter for the draw feed. It picks a holder type from each item's class and feed kind,
 * builds the holder from the configuration given through the setters, and records every holder it
 * creates. Each holder gets the setter values current when it is created, so the setters must run
 * first. onPageSelected marks the current holder, and visibility changes resume or pause only that
 * one. The list edits (append, refresh, removeCache and filterCurrentDataList) end with
 * notifyDataSetChanged.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.RecyclePagerAdapter;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.VideoM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The draw feed's pager adapter: one holder type per item kind (video, drama, live, ad models and
 * ad cells from the mix ad logic), the shown holder played and the others stopped.
 */
public class DrawAdapter2 extends RecyclePagerAdapter {

    /**
     * Type codes returned by getItemViewType and switched on in onCreateHolder. Anything unmatched
     * falls to TYPE_VIDEO.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_AD_NATIVE = 3;
    private static final int TYPE_AD_MIX = 4;
    private static final int TYPE_AD_NATIVE_MIX = 5;
    private static final int TYPE_LIVE = 6;
    private static final int TYPE_DRAMA = 7;

    /**
     * What the holders ask of and tell the feed.
     */
    public interface OnClickDrawListener {
        void onRenderFirstFrame();

        void onVideoCompletion(boolean autoScrollToNext);

        void onAdShowDislike(boolean showing);

        void onSurveyCommit();

        void onClickComment(View view, Feed feed);

        void onClickShare(View view, Feed feed);

        void onClickDrawMix(View view, Feed feed);

        void onPlayStart(Object item);

        String getVideoPlayType(Feed video);

        long getRootGid();

        int getArticleTipCount();

        Context getActivity4Adapter();

        RedStatusListener getRedStatusListener();

        String getCachePlayReason();

        int getCurrentPosition();

        void onDrawLiveDislike();

        void onVideoModelExpired(VideoM videoModel);
    }

    private final Map<String, Object> mCommonParams;
    /**
     * Every holder created, in creation order. onPageSelected walks it to stop the ones still
     * bound, and only onDestroy empties it.
     */
    private final List<HolderBase<?>> mHolders = new ArrayList<>();
    private OnClickDrawListener mClickDrawListener;
    private DPWidgetDrawParams mWidgetDrawParams;
    private int mFrom;
    private int mMixFrom;
    private int mVideoCardPos;
    private String mThirdScene;
    private String mCategory;
    private String mFeatureValues;
    private AdKey mAdKey;
    private AdKey mAdKeyInterstitialPost;
    private AdKey mAdKeyHalfScreenInterstitial;
    private AdKey mAdKeyFullScreenInterstitial;
    private String mBlockedAuthorId;
    /**
     * The holder last passed to onPageSelected, possibly null. onUserVisible and onUserInvisible
     * act only on it.
     */
    private HolderBase<?> mCurrentHolder;

    public DrawAdapter2(Context context, Map<String, Object> commonParams) {
        mCommonParams = commonParams;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setMixFrom(int mixFrom) {
        mMixFrom = mixFrom;
    }

    public void setVideoCardPos(int videoCardPos) {
        mVideoCardPos = videoCardPos;
    }

    public void setThirdScene(String thirdScene) {
        mThirdScene = thirdScene;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setFeatureValues(String featureValues) {
        mFeatureValues = featureValues;
    }

    public void setAdKey(AdKey adKey, AdKey adKeyInterstitialPost, AdKey adKeyHalfScreenInterstitial, AdKey adKeyFullScreenInterstitial) {
        mAdKey = adKey;
        mAdKeyInterstitialPost = adKeyInterstitialPost;
        mAdKeyHalfScreenInterstitial = adKeyHalfScreenInterstitial;
        mAdKeyFullScreenInterstitial = adKeyFullScreenInterstitial;
    }

    public void setWidgetDrawParams(DPWidgetDrawParams params) {
        mWidgetDrawParams = params;
    }

    public void setClickDrawListener(OnClickDrawListener listener) {
        mClickDrawListener = listener;
    }

    /**
     * Feeds of this author leave the list at the next filterCurrentDataList.
     */
    public void setBlockedAuthorId(String authorId) {
        mBlockedAuthorId = authorId;
    }

    private boolean isNativeAd() {
        // Without draw params, mixed ad feeds use the standard holder.
        if (mWidgetDrawParams == null) {
            return false;
        }
        // Content type 4 forces the native holder. Otherwise the ad code IDs decide, through
        // DPToolUtil.isNativeAd.
        return mWidgetDrawParams.mDrawContentType == 4
                || DPToolUtil.isNativeAd(mWidgetDrawParams.mAdCodeId, mWidgetDrawParams.mNativeAdCodeId);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItemData(position);
        // The separate ad model classes are checked first. A Feed is then split by its own kind
        // flags, ad before live before drama. Anything else, including objects that are not Feeds,
        // is a video.
        if (data instanceof DrawAdModel) {
            return TYPE_AD;
        } else if (data instanceof DrawAdNativeModel) {
            return TYPE_AD_NATIVE;
        } else if (data instanceof Feed) {
            Feed feed = (Feed) data;
            if (feed.isType4Ad()) {
                // The native or standard choice reads the current draw params on each call.
                return isNativeAd() ? TYPE_AD_NATIVE_MIX : TYPE_AD_MIX;
            } else if (feed.isType4Live()) {
                return TYPE_LIVE;
            } else if (feed.isType4Drama()) {
                return TYPE_DRAMA;
            }
        }
        return TYPE_VIDEO;
    }

    @Override
    public Holder onCreateHolder(int viewType) {
        HolderBase<?> holder;
        // Each type gets only the configuration it needs; the drama holder takes just the draw
        // params.
        switch (viewType) {
            case TYPE_AD:
                holder = new DrawHolderAd(mFrom, mAdKey, mClickDrawListener, mWidgetDrawParams);
                break;
            case TYPE_AD_NATIVE:
                holder = new DrawHolderAdNative(mFrom, mAdKey, mClickDrawListener, mWidgetDrawParams);
                break;
            case TYPE_AD_MIX:
                holder = new DrawHolderAdMix(mFrom, mAdKey, mClickDrawListener, mWidgetDrawParams);
                break;
            case TYPE_AD_NATIVE_MIX:
                holder = new DrawHolderAdNativeMix(mFrom, mAdKey, mClickDrawListener, mWidgetDrawParams);
                break;
            case TYPE_LIVE:
                holder = new DrawHolderLive(mFrom, mClickDrawListener, mWidgetDrawParams, mVideoCardPos,
                        mThirdScene, mCategory, mCommonParams);
                break;
            case TYPE_DRAMA:
                holder = new DrawHolderDrama(mWidgetDrawParams);
                break;
            default:
                holder = new DrawHolder(mFrom, mMixFrom, mClickDrawListener, mWidgetDrawParams, mVideoCardPos,
                        mThirdScene, mCategory, mAdKey, mAdKeyInterstitialPost, mCommonParams,
                        mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial, mFeatureValues);
                break;
        }
        // Recorded so later page changes can stop it.
        mHolders.add(holder);
        return holder;
    }

    public int getOriginalCount() {
        return getList().size();
    }

    public void append(int index, List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The index is clamped to 0..size, so on a 10-item list an append at -5 goes to the front
        // and one at 100 goes to the end.
        getList().addAll(Math.max(0, Math.min(index, getList().size())), list);
        notifyDataSetChanged();
    }

    /**
     * Swaps the whole list, then runs the runnable (if any) on the new list.
     */
    public void refresh(List<?> list, Runnable runnable) {
        // Clears before adding, so a null list leaves the adapter empty.
        getList().clear();
        if (list != null) {
            getList().addAll(list);
        }
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so it sees the new items.
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Drops the cached (offline) videos from the position on; returns how many went.
     */
    public int removeCache(int from) {
        List<Object> list = getList();
        int removed = 0;
        // Walks backwards, so a removal does not shift items still to be checked; a negative start
        // counts as 0. With cached videos at 3 and 5 in a 6-item list and a start of 2, index 5
        // then 3 go and 2 is returned.
        for (int i = list.size() - 1; i >= Math.max(0, from); i--) {
            Object item = list.get(i);
            if (item instanceof Feed && ((Feed) item).isCachedVideo()) {
                list.remove(i);
                removed++;
            }
        }
        // No notification when nothing was removed.
        if (removed > 0) {
            notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * Drops the feeds of the blocked author.
     */
    public void filterCurrentDataList() {
        // With no blocked author the list is kept and no notification is sent.
        if (TextUtils.isEmpty(mBlockedAuthorId)) {
            return;
        }
        // Removal goes through the iterator so the list can change during the walk.
        Iterator<Object> iterator = getList().iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Feeds without user info are kept, and matching is by exact user ID.
            if (item instanceof Feed && ((Feed) item).getUserInfo() != null
                    && mBlockedAuthorId.equals(((Feed) item).getUserInfo().getUserId())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The selected page's holder plays (unless the report page covers it); the others stop.
     */
    public void onPageSelected(int position, HolderBase<?> holder, boolean isReportShow) {
        for (HolderBase<?> other : mHolders) {
            // Only holders whose position is not -1 are stopped, and the selected holder is left
            // out.
            if (other != holder && other.getAdapterPosition() != -1) {
                other.onHolderStop();
            }
        }
        // Recorded even when it is null or the report page is showing, so later resume and pause
        // target the selected page.
        mCurrentHolder = holder;
        if (holder != null && !isReportShow) {
            holder.onHolderShow();
        }
    }

    public void onUserVisible() {
        if (mCurrentHolder != null) {
            mCurrentHolder.onHolderResume();
        }
    }

    public void onUserInvisible() {
        if (mCurrentHolder != null) {
            mCurrentHolder.onHolderPause();
        }
    }

    /**
     * The feed is going: its pager's holders are dropped.
     */
    public void onDestroy(ViewGroup pager) {
        // Delegates to the no-argument onDestroy.
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onPageSelected and the visibility calls have no holders to act on until new
        // ones are created.
        mHolders.clear();
        mCurrentHolder = null;
    }
}
