/*
 * Shows a user home page: a header, a pinned tab strip and a pager with two or three child pages
 * (favourite videos, follows, and drama history when mShowDramaHistory is set), each tab title
 * carrying a count. initView builds the child fragments and the tab delegates in the same order,
 * then connects the tab strip to the pager. processLogic observes the view model's profile data to
 * seed the counts, and bus events adjust them later. Counts and titles are looked up by fixed
 * position, so the order in addFragment and initTabDelegates must stay aligned. The show and hide
 * callbacks time the visit for a stay-duration report.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.app.Activity;
import android.app.FragmentManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.scroll.DPTabPinnedLayout;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.ev.BEHomePageUserUpdate;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;

public class DPHomePageFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {

    /**
     * Child pages in tab order; mFactory hands out the entry at each pager position, so the index
     * must match mTabDelegateList.
     */
    private final ArrayList<FragProxy> mFragmentList = new ArrayList<>();

    public static final String FROM_DRAW_FRAGMENT = "fromDrawFragment";

    /**
     * 我喜欢的视频
     */
    private static final String FAVOURITE_VIDEO = "favouriteVideo";
    /**
     * 我的关注
     */
    private static final String FOLLOW_LIST = "followList";
    /**
     * 追剧历史
     */
    private static final String DRAMA_LIST = "dramaList";

    /**
     * Tab delegates by position: 0 favourites, 1 follows, and 2 drama history only when
     * mShowDramaHistory is set. updateViewPagerTitle relies on these fixed indexes.
     */
    private final ArrayList<NewsTabFragDelegate> mTabDelegateList = new ArrayList<>();
    private Context context;
    private FrameLayout mTitleBarLayout;
    private NewsPagerSlidingTab mPagerSlidingTabStrip;
    private NewsViewPager mViewPager;
    private View mHeaderLayout;
    private String mCategory;

    /**
     * Counts start at 0, are overwritten by each non-null profile response and are then moved by
     * one per like or follow bus event.
     */
    private int mDiggCount = 0; //点赞数
    private int mFollowingCount = 0; //关注数
    private int mDramaCount = 0; //追剧数

    /**
     * -1 means no show timestamp is pending; onFragmentHide reports only when the value is
     * positive and then resets it.
     */
    private long mStartTime = -1;
    /**
     * Passed to each child page in addFragment and compared with FROM_DRAW_FRAGMENT in
     * onViewCreated, so setFrom must run before initView for the children to get it.
     */
    private String mFrom = null;
    /**
     * Creates nothing: it returns the prebuilt page at the given position, so the adapter must
     * never ask for a position at or past mFragmentList.size().
     */
    private final NewsTabFragPagerAdapter.FragFactory mFactory
            = new NewsTabFragPagerAdapter.FragFactory() {
        @Override
        public FragProxy newItemFragment(boolean isV4Support, int position) {
            return mFragmentList.get(position);
        }
    };
    /**
     * Registered in onViewCreated and removed in onDestroyView. Like and follow events move a
     * count by one and refresh the titles. A home page user update re-requests the profile, and
     * the result comes back through the observer set up in processLogic.
     */
    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEUpdateCountEvent) {
                BEUpdateCountEvent updateCountEvent = (BEUpdateCountEvent) event;
                switch (updateCountEvent.getEvent()) {
                    case LIKE:
                        mDiggCount++;
                        break;
                    case UN_LIKE:
                        mDiggCount--;
                        break;
                    case FOLLOW:
                        mFollowingCount++;
                        break;
                    case UN_FOLLOW:
                        mFollowingCount--;
                        break;
                }
                // Runs for every count event, so an event type not matched above still redraws the
                // titles with unchanged counts.
                updateViewPagerTitle();
            } else if (event instanceof BEHomePageUserUpdate) {
                if (mViewModel != null) {
                    mViewModel.getUserProfile();
                }
            }
        }
    };

    /**
     * Builds each child page with its own param. Each param copies scene, size, listener and the
     * disable-luck flag from this page's mParam and sets its own page type. Only the drama page
     * also gets the drama detail config. The add order here fixes the pager positions.
     */
    private void addFragment() {
        DPFavoriteVideoFragment dpFavoriteVideoFragment = new DPFavoriteVideoFragment(true, mFrom);
        dpFavoriteVideoFragment.unnecessaryLog();
        DPWidgetUserProfileParam param = DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)
                .scene(mParam.mScene)
                .width(mParam.mWidth)
                .height(mParam.mHeight)
                .listener(mParam.mIDPDrawListener)
                .setDisableLuckView(mParam.mDisableLuckView);
        dpFavoriteVideoFragment.setParam(param, mCommonParams);
        mFragmentList.add(dpFavoriteVideoFragment);
        DPFollowListFragment dpFollowListFragment = new DPFollowListFragment(true, mFrom);
        dpFollowListFragment.unnecessaryLog();
        DPWidgetUserProfileParam followParam = DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE)
                .scene(mParam.mScene)
                .width(mParam.mWidth)
                .height(mParam.mHeight)
                .listener(mParam.mIDPDrawListener)
                .setDisableLuckView(mParam.mDisableLuckView);
        dpFollowListFragment.setParam(followParam, mCommonParams);
        mFragmentList.add(dpFollowListFragment);

        if (mParam.mShowDramaHistory) {
            DPDramaHistoryFragment dpDramaHistoryFragment = new DPDramaHistoryFragment(true, mFrom);
            dpDramaHistoryFragment.unnecessaryLog();
            DPWidgetUserProfileParam dramaParam = DPWidgetUserProfileParam.get()
                    .pageType(DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE)
                    .scene(mParam.mScene)
                    .width(mParam.mWidth)
                    .height(mParam.mHeight)
                    .listener(mParam.mIDPDrawListener)
                    .setDisableLuckView(mParam.mDisableLuckView)
                    .dramaDetailConfig(mParam.mDramaDetailConfig);
            dpDramaHistoryFragment.setParam(dramaParam, mCommonParams);
            mFragmentList.add(dpDramaHistoryFragment);
        }
    }

    /**
     * The first titles are formatted with an empty string in place of the count, so the tabs show
     * before the profile arrives; updateViewPagerTitle later formats them with numbers.
     */
    private void initTabDelegates() {
        mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(
                FAVOURITE_VIDEO, context.getResources().getString(R.string.ttdp_home_page_my_favorite_video_count, ""))));
        mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(
                FOLLOW_LIST, context.getResources().getString(R.string.ttdp_home_page_my_focus_count, ""))));

        if (mParam.mShowDramaHistory) {
            mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(
                    DRAMA_LIST, context.getResources().getString(R.string.ttdp_home_page_my_drama_count, ""))));
        }
    }

    private void setupPagerSlidingTabStrip() {
        mPagerSlidingTabStrip.setTextSize(UIUtil.sp2px(14));
        mPagerSlidingTabStrip.setTabTextColorNormal(getResources().getColor(R.color.ttdp_white_80));
        mPagerSlidingTabStrip.setTabTextColorSelected(getResources().getColor(R.color.ttdp_white_e6));
        mPagerSlidingTabStrip.setRoundCornor(true);
        mPagerSlidingTabStrip.setEnableIndicatorAnim(false);
        mPagerSlidingTabStrip.setEnableScroll(false);
        mPagerSlidingTabStrip.setThreShold(2);
        mPagerSlidingTabStrip.setBottomDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        mPagerSlidingTabStrip.setTabContainerGravity(Gravity.CENTER);
        mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#FACE15"));
        mPagerSlidingTabStrip.setIndicatorHeight(UIUtil.dp2px(2));

        // 设置 Indicator 宽度为 TabContent 的一半
        mPagerSlidingTabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPagerSlidingTabStrip.setIndicatorWidth(mPagerSlidingTabStrip.getMeasuredWidth() / 2f);
                mPagerSlidingTabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Picks the fragment manager that matches the host fragment type. A support fragment uses its
     * child manager. A platform fragment uses getChildFragmentManager from API 17
     * (JELLY_BEAN_MR1), where that method first exists, and falls back to its own manager below
     * that.
     */
    private void setupViewPager() {
        NewsTabFragPagerAdapter newsUseTaskPagerAdapter;
        if (isV4Support()) {
            newsUseTaskPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), mFragment.getChildFragmentManager(), mFactory);
        } else {
            FragmentManager fragmentManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fragmentManager = mFragmentApp.getChildFragmentManager();
            } else {
                fragmentManager = mFragmentApp.getFragmentManager();
            }
            newsUseTaskPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), fragmentManager, mFactory);
        }
        mViewPager.setAdapter(newsUseTaskPagerAdapter);
        if (!mTabDelegateList.isEmpty()) {
            // The offscreen limit equals the tab count, so every page stays alive once created;
            // with 3 tabs the limit is 3.
            mViewPager.setOffscreenPageLimit(mTabDelegateList.size());
            // 先 set fragments 再调用 notifyDataSetChanged
            newsUseTaskPagerAdapter.setFragments(mTabDelegateList);
            newsUseTaskPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A negative count leaves that tab's previous text in place. Index 2 is only touched when
     * drama history is shown, which matches when that delegate exists.
     */
    private void updateViewPagerTitle() {
        if (mDiggCount >= 0) {
            mTabDelegateList.get(0).getTab().setText(
                    context.getResources().getString(R.string.ttdp_home_page_my_favorite_video_count, String.valueOf(mDiggCount)));
        }
        if (mFollowingCount >= 0) {
            mTabDelegateList.get(1).getTab().setText(
                    context.getResources().getString(R.string.ttdp_home_page_my_focus_count, String.valueOf(mFollowingCount)));
        }
        if (mDramaCount >= 0 && mParam.mShowDramaHistory) {
            mTabDelegateList.get(2).getTab().setText(
                    context.getResources().getString(R.string.ttdp_home_page_my_drama_count, String.valueOf(mDramaCount)));
        }
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_home_page;
    }

    @Override
    public void initView(View rootView) {
        // The context is stored first because initTabDelegates reads it. The pages and delegates
        // must exist before setupViewPager hands them to the adapter.
        context = rootView.getContext();
        addFragment();
        initTabDelegates();
        mTitleBarLayout = findById(R.id.ttdp_user_home_page_title_bar);
        FrameLayout backLayout = findById(R.id.ttdp_back_image_layout);
        mHeaderLayout = findById(R.id.ttdp_header_layout);

        DPTabPinnedLayout dpTabPinnedLayout = findById(R.id.ttdp_scroller_layout);
        // Shows the title bar once the scroll offset reaches the header height. With a 300 px
        // header, y 299 hides it and y 300 shows it.
        dpTabPinnedLayout.setScrollListener(new DPTabPinnedLayout.ScrollListener() {
            @Override
            public void onScroll(int y) {
                int headerHeight = mHeaderLayout.getMeasuredHeight();
                mTitleBarLayout.setVisibility(y >= headerHeight ? View.VISIBLE : View.GONE);
            }
        });
        ImageView ivBack = findById(R.id.ttdp_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ImageView backIconInTitleBar = findById(R.id.ttdp_back_in_title_bar);
        backIconInTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mPagerSlidingTabStrip = findById(R.id.ttdp_pager_sliding_tab);
        setupPagerSlidingTabStrip();
        mViewPager = findById(R.id.ttdp_user_home_page_view_pager);
        setupViewPager();
        // Called after setupViewPager so the tab strip finds an adapter with its pages already
        // set.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // INVISIBLE rather than GONE keeps the space the close icons take in the layout.
        backLayout.setVisibility(mParam.mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
        backIconInTitleBar.setVisibility(mParam.mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * If the host activity is already destroyed (checked only from API 17, where isDestroyed
     * exists) or is finishing, finishes it and returns without calling super, which skips the
     * normal setup.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Activity activity = getMyActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                activity.finish();
                return;
            }
            if (activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DPBus.getInstance().removeListener(mListener);
    }

    /**
     * Reports the milliseconds between show and hide under mCategory and ME_TAB. mCategory is set
     * in processLogic, so a hide before that reports nothing.
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (mCategory != null && mStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            DrawReporter.reportStayOtherPage(mCategory, EventLog.ME_TAB, mParam.mScene, duration, mCommonParams);
            mStartTime = -1;
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Paired with the removal in onDestroyView, so the listener lives exactly as long as the
        // view.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);
        // isMyWorkPage is true only when the page was opened from the draw fragment.
        EventLog.enterPage(mParam, TextUtils.equals(mFrom, FROM_DRAW_FRAGMENT), EventLog.ME_TAB, mCommonParams);
    }

    @Override
    public void processLogic() {
        // Bound to the view lifecycle owner, so updates stop when the view is destroyed. A null
        // response keeps the current counts but still refreshes the titles.
        mViewModel.mUserProfileData.observe(getViewLifecycleOwner(), new Observer<UserProfileRsp>() {
            @Override
            public void onChanged(@Nullable UserProfileRsp userProfileRsp) {
                if (userProfileRsp != null) {
                    mDiggCount = userProfileRsp.getTotal_digg_count();
                    mFollowingCount = userProfileRsp.getTotal_following_count();
                    mDramaCount = userProfileRsp.getTotal_drama_count();
                }
                updateViewPagerTitle();
            }
        });
        // Requested after the observer is attached, so the response is delivered to it.
        mViewModel.getUserProfile();
        mCategory = CateHelper.drawChannel(mParam.mScene);
        // Uses the same fallback category as EventLog.getCategory.
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video_detail_draw";
        }
    }

    public void setFrom(String from) {
        mFrom = from;
    }

}
