/*
 * Shows the list of users the viewer follows in a vertically scrolling RecyclerView and keeps it
 * in step with follow and block events. initView builds the list, its paging scroll listener and
 * an adapter subclass whose footer and empty item depend on mFrom and mCreateFromHomePage.
 * processLogic then observes the view model's follow-list LiveData and starts the first load.
 * Results append rows and refresh mHasMore, which gates further paging. Between onViewCreated and
 * onDestroyView a bus listener inserts, updates or removes rows when users are followed,
 * unfollowed or blocked elsewhere.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.bytedance.sdk.dp.core.business.base.BaseViewModel;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.BaseHomePageAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.adapter.FollowListAdapter;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.net.HomePageImageTag;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPFollowListFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    /**
     * Set by unnecessaryLog(); read once in onViewCreated, so it only has an effect if called
     * before the view is created.
     */
    private boolean mUnnecessaryLog = false;
    /**
     * When true, the adapter is switched into its home-page mode, the footer can show the
     * clickable hint, and updateViewSize leaves the root size alone.
     */
    private boolean mCreateFromHomePage = false;
    /**
     * Compared against "fromDrawFragment" to choose between finishing the host activity and
     * opening a new draw-play screen, and to show the empty item's watch-video button.
     */
    private String mFrom = null;

    private DPDmtLoadingLayout mLoadingLayout;
    private FrameLayout mNetworkErrorHintLayout;
    private RecyclerView mRecyclerView;

    private FollowListAdapter mAdapter;

    /**
     * Last "has more" flag delivered as the wrapper's extra; it gates paging on scroll and picks
     * the footer text.
     */
    private boolean mHasMore;

    public DPFollowListFragment() {
    }

    public DPFollowListFragment(boolean createFromHomePage, String from) {
        mCreateFromHomePage = createFromHomePage;
        mFrom = from;
    }

    /**
     * 调用后，onViewCreated 中不再上报进入页面事件
     */
    public void unnecessaryLog() {
        mUnnecessaryLog = true;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_basic_recycler_view;
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = findById(R.id.ttdp_favorite_video_recycler_view);
        mLoadingLayout = findById(R.id.ttdp_loading_layout);
        mNetworkErrorHintLayout = findById(R.id.ttdp_network_error_hint);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // Turning off change animations lets item-change notifications redraw a row in place
        // instead of cross-fading it.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused on any non-idle state and resumed on idle. Paging also
                // fires only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageImageTag.resumeHomePageImageLoad(getGlobalContext());
                    LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Loads the next page only when the adapter's final position is visible and
                    // the last result said more exist. For example, with 21 items this fires once
                    // position 20 is the last visible one.
                    if (manager != null && manager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 && mHasMore) {
                        mViewModel.loadFollowList(false);
                    }
                } else {
                    HomePageImageTag.pauseHomePageImageLoad(getGlobalContext());
                }
            }
        });
        (mAdapter = new FollowListAdapter(mViewModel, mParam, mCommonParams) {
            @Override
            public void bindEmptyItemContent(BaseHomePageAdapter.EmptyItemHolder emptyItemView) {
                super.bindEmptyItemContent(emptyItemView);
                emptyItemView.mGotoWatchVideo
                        .setVisibility(TextUtils.equals(mFrom, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void bindFooterViewHolder(final BaseHomePageAdapter.FooterItemHolder holder) {
                if (!mHasMore) {
                    if (mCreateFromHomePage && TextUtils.equals(mFrom, "fromDrawFragment")) {
                        DPFollowListFragment.this.setSpan(holder.mTextView);
                        holder.mArrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTextView.setText(R.string.ttdp_no_more_video_hint1);
                        holder.mArrowImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTextView.setText(R.string.ttdp_author_loadmore_yes);
                    holder.mArrowImage.setVisibility(View.GONE);
                }
            }
        }).setEmptyItemButtonClickListener(new View.OnClickListener() {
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
        mRecyclerView.setAdapter(mAdapter);
        // Needs mNetworkErrorHintLayout from the lines above, because its first child is cast to
        // TextView.
        setNetworkHintSpan();
    }

    private void setNetworkHintSpan() {
        SpannableString spannableString = new SpannableString(getGlobalContext().getResources().getString(R.string.ttdp_network_error_hint));
        int len = spannableString.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Retries with the same true argument as the initial load in processLogic, unlike
                // the false used for paging on scroll.
                mViewModel.loadFollowList(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        // Only characters from offset 5 to the end are clickable. SpannableString throws
        // IndexOutOfBoundsException if the string is shorter than that offset.
        spannableString.setSpan(clickableSpan, 5, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) mNetworkErrorHintLayout.getChildAt(0);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not dispatch clicks to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setSpan(TextView textView) {
        SpannableString spannableString = new SpannableString(getGlobalContext().getResources().getString(R.string.ttdp_no_more_follow_hint2));
        int len = spannableString.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (TextUtils.equals(mFrom, "fromDrawFragment")) {
                    finishActivity();
                } else {
                    DPDrawPlayActivity.go4UniversalInterface(null, null, null, mParam.mScene, mParam.mIDPDrawListener, null, mParam.mDisableLuckView);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getGlobalContext().getResources().getColor(R.color.ttdp_white_color));
            }
        };
        // Same layout as the error hint, with the clickable part starting at offset 7.
        spannableString.setSpan(clickableSpan, 7, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void processLogic() {
        // Bound to the view lifecycle, so the observer is dropped in onDestroyView and registered
        // again when the view is rebuilt.
        mViewModel.mFollowListData.observe(getViewLifecycleOwner(), new Observer<BaseViewModel.DataWrapper<List<UserInfo>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.DataWrapper<List<UserInfo>> wrapper) {
                if (wrapper == null) {
                    return;
                }
                // A failure hides the list only when nothing is shown yet. A failure after rows
                // exist falls through to the normal branch and keeps the list visible.
                if (wrapper.getResult() == BaseViewModel.NetworkResult.FAILED && mAdapter != null && mAdapter.isEmptyDataList()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNetworkErrorHintLayout.setVisibility(View.VISIBLE);
                } else {
                    if (mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mNetworkErrorHintLayout.getVisibility() != View.GONE) {
                        mNetworkErrorHintLayout.setVisibility(View.GONE);
                    }
                    List<UserInfo> favoriteVideos = wrapper.getData();
                    Object extraObj = wrapper.getExtra();
                    // A missing or non-Boolean extra leaves mHasMore at its previous value.
                    if (extraObj instanceof Boolean) {
                        mHasMore = (boolean) extraObj;
                    }
                    mAdapter.appendData(favoriteVideos);
                }
            }
        });

        // Called after the observer is attached so the first result reaches onChanged.
        mViewModel.loadFollowList(true);

        // Runs after the load starts; sizing depends only on mParam, not on the data.
        updateViewSize();
    }

    @Override
    public void showLoadingProgress() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingProgress() {
        // INVISIBLE rather than GONE keeps the loading layout's space in the parent.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies a fixed root size only for standalone use with both dimensions positive. For
     * example, 300x500 dp converts each side through dp2px; a 0 in either dimension leaves the
     * layout untouched.
     */
    private void updateViewSize() {
        int widthDp = mParam.mWidth;
        int heightDp = mParam.mHeight;
        if (!mCreateFromHomePage && widthDp > 0 && heightDp > 0) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            // A root not yet attached may have no layout params, so new ones are created instead
            // of mutated.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(UIUtil.dp2px(widthDp), UIUtil.dp2px(heightDp));
            } else {
                layoutParams.width = UIUtil.dp2px(widthDp);
                layoutParams.height = UIUtil.dp2px(heightDp);
            }
            mRootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with removal in onDestroyView, so the listener is active only
        // while a view exists.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);
        if (!mUnnecessaryLog) {
            EventLog.enterPage(mParam, TextUtils.equals(mFrom, "fromDrawFragment"), "my_follow", mCommonParams);
        }
    }

    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEFollow) {
                BEFollow beFollow = (BEFollow) event;
                UserInfo userInfo = beFollow.getUserInfo();
                String userId = beFollow.getUserId();
                // isFollow is true exactly when isCreate() returns false on the event.
                boolean isFollow = !beFollow.isCreate();

                if (mAdapter == null) {
                    return;
                }
                List<UserInfo> followList = mAdapter.getDataList();
                int index = -1;
                // Linear search for the event's user id; index stays -1 if the user is not in the
                // loaded list.
                for (int i = 0, size = followList.size(); i < size; i++) {
                    UserInfo user = followList.get(i);
                    if (TextUtils.equals(userId, user.getUserId())) {
                        index = i;
                        break;
                    }
                }
                // An unknown user that is now followed is pushed to the top and the list scrolls
                // there. An unknown user that is unfollowed produces no change.
                if (index == -1 && isFollow) {
                    if (userInfo == null) {
                        // Falls back to FollowManager's cached user when the event carries no
                        // UserInfo.
                        userInfo = FollowManager.getInstance().getUserInfo(userId);
                    }
                    mAdapter.appendToHead(userInfo);
                    mRecyclerView.smoothScrollToPosition(0);
                    BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.FOLLOW).send();
                    return;
                }
                if (index != -1) {
                    UserInfo user = followList.get(index);
                    // The existing row is updated first, so an unfollowed row is refreshed before
                    // it is removed on the next lines.
                    DPToolUtil.updateUserByFollow(user, beFollow);
                    mAdapter.update(index);
                    if (isFollow) {
                        BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.FOLLOW).send();
                    } else {
                        BEUpdateCountEvent.get().event(BEUpdateCountEvent.Event.UN_FOLLOW).send();
                        mAdapter.removeItem(index);
                    }
                }
            } else if (event instanceof BEAuthorRelationEvent) {
                BEAuthorRelationEvent beAuthorRelationEvent = (BEAuthorRelationEvent) event;
                // Only block events with a non-empty author id change the list; unblock events are
                // ignored.
                if (beAuthorRelationEvent.mIsBlocked) {
                    if (!TextUtils.isEmpty(beAuthorRelationEvent.mAuthorId)) {
                        List<UserInfo> followList = mAdapter.getDataList();
                        if (!followList.isEmpty()) {
                            int size = followList.size();
                            // Collects every position whose user id matches, rather than stopping
                            // at the first match as the follow branch does.
                            ArrayList<Integer> indexArray = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                UserInfo user = followList.get(i);
                                if (TextUtils.equals(user.getUserId(), beAuthorRelationEvent.mAuthorId)) {
                                    indexArray.add(i);
                                }
                            }
                            if (!indexArray.isEmpty()) {
                                for (Integer integer : indexArray) {
                                    mAdapter.removeItem(integer);
                                }
                            }
                        }
                    }
                }

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after the view is torn down, ending updates to the adapter and RecyclerView.
        DPBus.getInstance().removeListener(mListener);
    }
}
