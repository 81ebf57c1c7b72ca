/*
 * Shows the user's liked videos in a three-column grid, paging them in from DPHomePageViewModel
 * and appending each page to a FavoriteVideoAdapter. processLogic observes two LiveData streams:
 * one delivers pages of videos, from which deleted ones are split into mInvalidVideos and the rest
 * are added to the adapter and LikeCache, and the other reports the result of clearing those
 * deleted videos. Scrolling that stops with the last item visible asks for the next page while
 * mHasMore holds. A bus listener, registered in onViewCreated and removed in onDestroyView, keeps
 * the list in step with like, follow and author-block events raised elsewhere.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.FavoriteVideoAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.GridItemDecoration;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BEHomePageUserUpdate;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我喜欢的视频列表页面
 */
public class DPFavoriteVideoFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    /**
     * Column count of the grid; the empty placeholder and the last position also use it as their
     * span so they fill a whole row.
     */
    private static final int VIDEO_COLUMN = 3;

    private RecyclerView mRecyclerView;
    private FavoriteVideoAdapter mAdapter;
    private DPDmtLoadingLayout mLoadingLayout;
    private FrameLayout mNetworkErrorHintLayout;
    /**
     * When true, updateViewSize leaves the root size alone, the adapter is switched to home-page
     * mode, and the footer may show the go-watch-videos link.
     */
    private boolean mCreateFromHomePage = false;
    /**
     * Only compared with "fromDrawFragment"; that match decides whether the watch buttons close
     * this activity and whether the empty-state button is visible.
     */
    private String mFrom = null;

    /**
     * Deleted videos taken out of every loaded page; a non-empty list turns the footer into a
     * cleanup link showing this count.
     */
    private final List<Feed> mInvalidVideos = new ArrayList<>();
    /**
     * Taken from the Boolean extra of each page result; it gates loading more pages and chooses
     * the footer text.
     */
    private boolean mHasMore;
    /**
     * Set by unnecessaryLog(); it only suppresses the enter-page log, so it has to be set before
     * onViewCreated runs.
     */
    private boolean mUnnecessaryLog = false;
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();

    public DPFavoriteVideoFragment() {

    }

    public DPFavoriteVideoFragment(boolean createFromHomePage, String from) {
        mCreateFromHomePage = createFromHomePage;
        mFrom = from;
    }

    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BELike) {
                BELike eventBus = (BELike) event;
                if (mAdapter == null) {
                    return;
                }
                List<Feed> list = mAdapter.getDataList();
                // Linear search by group id; the first match wins and -1 means the video is not in
                // the list.
                int index = -1;
                for (int i = 0, size = list.size(); i < size; i++) {
                    Feed feed = list.get(i);
                    if (feed.getGroupId() == eventBus.getGroupId()) {
                        index = i;
                        break;
                    }
                }
                // A like for a video not yet shown is appended to the end with a count update; an
                // unlike for an absent video, or a like without a feed, changes nothing.
                if (index == -1) {
                    Feed feed = eventBus.getFeed();
                    if (feed != null && eventBus.isLike()) {
                        mAdapter.appendData(feed);
                        BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.LIKE).send();
                    }
                    return;
                }
                // A like for a video already in the list is ignored, so the same video is never
                // added twice.
                if (!eventBus.isLike()) {
                    mAdapter.removeItem(index);
                    BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.UN_LIKE).send();
                }
            } else if (event instanceof BEFollow) {
                BEFollow followEvent = (BEFollow) event;
                if (mAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(followEvent.getUserId())) {
                    return;
                }
                List<Feed> list = mAdapter.getDataList();
                for (int i = 0, size = list.size(); i < size; i++) {
                    Feed feed = list.get(i);
                    if (feed == null || feed.getUserInfo() == null) {
                        continue;
                    }
                    // Every feed by the followed author is updated, not just the first one.
                    if (TextUtils.equals(followEvent.getUserId(), feed.getUserInfo().getUserId())) {
                        DPToolUtil.updateFeedByFollow(feed, followEvent);
                    }
                }
            } else if (event instanceof BEAuthorRelationEvent) {
                BEAuthorRelationEvent e = (BEAuthorRelationEvent) event;
                // Only blocking events that name an author remove anything; unblocking leaves the
                // list as it is.
                if (!e.mIsBlocked || TextUtils.isEmpty(e.mAuthorId)) {
                    return;
                }
                List<Feed> list = mAdapter.getDataList();
                if (list.isEmpty()) {
                    return;
                }
                // Indexes are gathered in ascending order, which the reverse removal loop below
                // relies on.
                ArrayList<Integer> indexList = new ArrayList<>();
                for (int i = 0, size = list.size(); i < size; i++) {
                    Feed feed = list.get(i);
                    UserInfo userInfo = feed.getUserInfo();
                    if (userInfo != null && TextUtils.equals(userInfo.getUserId(), e.mAuthorId)) {
                        indexList.add(i);
                    }
                }
                if (indexList.isEmpty()) {
                    return;
                }
                // remove from the end so earlier indexes stay valid
                for (int j = indexList.size() - 1; j >= 0; j--) {
                    mAdapter.removeItem(indexList.get(j));
                }
            }
        }
    };

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void processLogic() {
        // Starts each run of the logic with no deleted videos left over from an earlier view.
        mInvalidVideos.clear();
        mViewModel.mFavoriteInvalidData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<FavoriteInvalidRsp>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<FavoriteInvalidRsp> invalidRsp) {
                if (invalidRsp == null) {
                    return;
                }

                // On success the local list is emptied, the last position is rebound so the footer
                // drops the cleanup link, and BEHomePageUserUpdate tells other screens to refresh.
                if (invalidRsp.getResult() == BaseViewModel.NetworkResult.SUCCESS) {
                    mInvalidVideos.clear();
                    ToastUtil.show(InnerManager.getContext(), "清理成功");
                    if (mAdapter != null && !mAdapter.isEmptyDataList()) {
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    }
                    new BEHomePageUserUpdate().send();
                    return;
                }

                ToastUtil.show(InnerManager.getContext(), "清理失败");
            }
        });
        mViewModel.mFavoriteVideoData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<Feed>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<Feed>> dataWrapper) {
                if (dataWrapper == null) {
                    return;
                }

                // The error hint replaces the grid only when a load fails and nothing is shown
                // yet; a failed later page keeps the loaded videos visible.
                if (dataWrapper.getResult() == BaseViewModel.NetworkResult.FAILED && mAdapter != null && mAdapter.isEmptyDataList()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorHintLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mNetworkErrorHintLayout.getVisibility() != View.GONE) {
                        mNetworkErrorHintLayout.setVisibility(View.GONE);
                    }
                }

                List<Feed> videos = dataWrapper.getData();
                // Runs before appendData so deleted feeds never reach the adapter; it removes them
                // from the page list in place through its iterator.
                checkInvalidVideo(videos);
                Object extra = dataWrapper.getExtra();
                // When the extra is not a Boolean, mHasMore keeps its previous value.
                if (extra instanceof Boolean) {
                    mHasMore = (boolean) extra;
                }
                mAdapter.appendData(videos);
                // Marks every shown video as liked in LikeCache by its group id.
                addLike(videos);
            }
        });

        // true loads the first page; the scroll listener passes false to fetch the next one.
        mViewModel.loadFavoriteVideoList(true);
        updateViewSize();
    }

    private void addLike(List<Feed> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        for (Feed v : videos) {
            LikeCache.inst().addLike(v.getGroupId());
        }
    }

    private void checkInvalidVideo(List<Feed> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        Iterator<Feed> iterator = videos.iterator();
        while (iterator.hasNext()) {
            Feed feed = iterator.next();
            if (feed.isDelete()) {
                mInvalidVideos.add(feed);
                iterator.remove();
            }
        }
    }

    @Override
    public void initView(View root) {
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_favorite_video_recycler_view);
        mRecyclerView.addItemDecoration(new GridItemDecoration(getContext(), 0, 1));
        // Image loading is paused while the list moves and resumed when it stops, and only then is
        // the end of the list checked.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                    GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    // A new page is requested only when scrolling stops with the last position on
                    // screen and the previous page said more were available.
                    if (layoutManager != null && mAdapter != null && layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                        if (mHasMore) {
                            mViewModel.loadFavoriteVideoList(false);
                        }
                    }
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });
        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = (FrameLayout) findById(R.id.ttdp_network_error_hint);
        // Anonymous subclass so the empty and footer rows can read this fragment's state (mFrom,
        // mHasMore, mInvalidVideos) at bind time.
        mAdapter = new FavoriteVideoAdapter(mViewModel, mParam, mCommonParams) {
            @Override
            public void bindEmptyItemContent(EmptyItemHolder holder) {
                super.bindEmptyItemContent(holder);
                holder.mGotoWatchVideo.setVisibility(TextUtils.equals(mFrom, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void bindFooterViewHolder(FooterItemHolder holder) {
                // Footer cases: more pages gives the loading hint; no more pages with deleted
                // videos gives the cleanup link; with none deleted, home-page mode plus
                // "fromDrawFragment" gives the watch link and arrow; anything else gives the plain
                // no-more hint.
                if (!mHasMore) {
                    if (mInvalidVideos.isEmpty()) {
                        if (mCreateFromHomePage && TextUtils.equals(mFrom, "fromDrawFragment")) {
                            SpanUtil.setFavGoVideo(holder.mTextView, new SpanUtil.ISpanClick() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                                        finishActivity();
                                    } else {
                                        DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                                    }
                                }
                            });
                            holder.mArrowImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.mTextView.setText(R.string.ttdp_no_more_video_hint1);
                            holder.mArrowImage.setVisibility(View.GONE);
                        }
                    } else {
                        int count = mInvalidVideos.size();
                        SpanUtil.setFavInvalid(holder.mTextView, count, new SpanUtil.ISpanClick() {
                            @Override
                            public void onClick(View view) {
                                DPFavInvalidDialog.buildShow(getMyActivity(), new DPFavInvalidDialog.IFavInvalidDialogListener() {
                                    @Override
                                    public void onClickYes(View view) {
                                        // The list may already have been emptied by a successful
                                        // cleanup while the dialog was open, so an empty request
                                        // is never sent.
                                        if (mInvalidVideos.isEmpty()) {
                                            return;
                                        }

                                        // Passes the live list; the invalid-data observer empties
                                        // it once the server confirms the cleanup.
                                        mViewModel.clearFavoriteInvalidVideo(mInvalidVideos);
                                    }
                                });
                            }
                        });
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }
        };
        // Opened from the draw fragment, the button closes this activity; otherwise it starts the
        // draw player with the scene, listener and luck-view setting from mParam.
        mAdapter.setEmptyItemButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }
        });
        if (mCreateFromHomePage) {
            mAdapter.setFromHomePage();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(root.getContext(), VIDEO_COLUMN);
        // If getItemCount() returns 8, positions 0 to 6 take one column each (rows of 3, 3 and 1)
        // and position 7 takes all three; with no data, position 0 also fills the row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isEmptyDataList() && position == 0) {
                    return VIDEO_COLUMN;
                }
                return position == mAdapter.getItemCount() - 1 ? VIDEO_COLUMN : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Each exposure ends in a client-show log carrying the feed and its visible and maximum
        // durations.
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Feed feed, long duration, long maxDuration) {
                EventLog.clientShow(mParam, feed, duration, maxDuration, mCommonParams);
            }

            @Override
            public void onItemVisible(@Nullable Object item, int index) {

            }

            @Override
            public void onItemInVisible(@Nullable Object item, int index) {

            }
        });

        // Must run after mNetworkErrorHintLayout is found, since it writes into that layout's
        // first child.
        setNetworkHintSpan();
    }

    private void setNetworkHintSpan() {
        String hint = getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint);
        SpannableString spannableString = new SpannableString(hint);
        // The clickable span runs from character 5 to the end of the hint, so only that tail of
        // the text retries the first page.
        int last = spannableString.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mViewModel.loadFavoriteVideoList(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The retry text is drawn white without an underline, in place of the default link
                // style.
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        spannableString.setSpan(clickableSpan, 5, last, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Assumes the hint layout's first child is the TextView.
        TextView textView = ((TextView) mNetworkErrorHintLayout.getChildAt(0));
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Flushes the visible time of items on screen so hiding the fragment ends their exposure.
        mExposeReporter.flushItemDuration();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Clears tracked exposure so timing starts over each time the fragment is shown again.
        mExposeReporter.reset();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Paired with removeListener in onDestroyView so the bus drops this fragment once its view
        // is gone.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);
        if (!mUnnecessaryLog) {
            // The flag tells whether the page was entered from the draw fragment; "my_like" names
            // the page in the log.
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"), "my_like", mCommonParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DPBus.getInstance().removeListener(mListener);
    }

    private void updateViewSize() {
        // Width and height from the widget param are in dp; they are applied, converted to pixels,
        // only when both are positive and the fragment is not embedded in the home page.
        int width = mParam.mWidth;
        int height = mParam.mHeight;
        if (mCreateFromHomePage) {
            return;
        }
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(UIUtil.dp2px(width), UIUtil.dp2px(height));
            } else {
                layoutParams.width = UIUtil.dp2px(width);
                layoutParams.height = UIUtil.dp2px(height);
            }
            mRootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE hides the loading layout but keeps its space, so the layout does not shift
        // when loading ends.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Call before the view is created to skip the enter-page log, for example when another screen
     * already logged the entry.
     */
    public void unnecessaryLog() {
        mUnnecessaryLog = true;
    }
}
