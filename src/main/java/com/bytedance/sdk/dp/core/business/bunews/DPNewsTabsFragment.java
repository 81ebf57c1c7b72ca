/*
 * Shows news channels as a strip of tabs above a pager, with one child news fragment per channel.
 * initData loads the channels for the widget's scene and registers a bus listener. initView then
 * builds the adapter and tab list in initListener and styles and binds the strip in iniTabs, so
 * the adapter exists before the strip is attached. mCurrentFragmentIndex follows the selected
 * page, and refresh, scroll-to-top, hidden and visibility changes and detach are forwarded only to
 * that child. Widget params must be set before initView, which reads them without a null check.
 * The params' hash code keys this widget's ad and timer state.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPLuckListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.NewsCfg;
import com.bytedance.sdk.dp.model.ev.BEPersonalRec;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * feed 的 frag
 * 包含 tabs
 */
public class DPNewsTabsFragment extends FragMvpProxy<NewsPresenter> implements NewsContract.View {

    /**
     * Tab 管理类
     */
    private NewsPagerSlidingTab mTabStrip;

    /**
     * pager adapter
     */
    private NewsTabFragPagerAdapter mPagerAdapter;

    /**
     * viewpager
     */
    private NewsViewPager mViewPager;

    /**
     * Index of the selected page. It is set in initListener and then kept current by
     * mOnPageChangeListener, and it decides which child receives forwarded calls.
     */
    private int mCurrentFragmentIndex;

    private DPWidgetNewsParams mWidgetParams;

    /**
     * Channels for the current scene, refilled by initChannelData. If the list is empty,
     * initListener creates no tabs.
     */
    private List<NewsCfg.Channel> mSelectedChannels = new ArrayList<>();
    /**
     * Sources for the initial tab, tried in order by getInitTabId: an explicit id first, then a
     * position of 0 or more, then the default id.
     */
    private String mInitTabId = null;
    private int mInitTabPosition = -1;

    /**
     * 参数中上次选中 tab 位置的 key
     */
    public static final String LAST_SELECTED_ITEM_POS = "last_selected_item_pos";

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            if (mCurrentFragmentIndex != pos) {
                mCurrentFragmentIndex = pos;
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Falls back to the first tab when there is no id, no adapter yet, or the id is not found. For
     * example, a lookup returning -1 gives index 0.
     */
    private int getInitTabIndex() {
        if (getInitTabId() == null || mPagerAdapter == null) {
            return 0;
        }

        int index = getTabPosition(getInitTabId());
        return index >= 0 ? index : 0;
    }

    public String getInitTabId() {
        if (!TextUtils.isEmpty(mInitTabId)) {
            return mInitTabId;
        }

        if (mInitTabPosition >= 0) {
            return getTabId(mInitTabPosition);
        }

        return getDefaultInitTabId();
    }

    /**
     * 默认的初始 tab id
     *
     * @return
     */
    public String getDefaultInitTabId() {
        return "";
    }

    public int getTabPosition(String id) {
        return mPagerAdapter.getTabPositionById(id);
    }

    public String getTabId(int pos) {
        return mPagerAdapter.getTabIdByPosition(pos);
    }


    /**
     * Clamps the configured limit to the range 1 to listSize, and a value of 0 or less means keep
     * all pages. For example, with 5 tabs: 0 becomes 5, 3 stays 3, and 8 is clamped to 5.
     */
    private int getOffscreenPageLimit(int listSize) {
        int val = mWidgetParams == null ? 0 : mWidgetParams.mOffscreenPageLimit;
        val = val > 0 ? val : listSize;
        val = val < 1 ? 1 : val;
        val = val > listSize ? listSize : val;
        return val;
    }

    /**
     * Returns null rather than an empty list when there are no channels. initListener treats both
     * the same way.
     */
    private List<NewsTabFragDelegate> getTabFragmentDelegates() {
        List<NewsTabFragDelegate> list = new ArrayList<>();
        if (mSelectedChannels.isEmpty()) {
            return null;
        }

        // tab 名称随个性化推荐开关切换
        for (NewsCfg.Channel channel : mSelectedChannels) {
            NewsTabFragDelegate one = new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(channel.getCategory(), channel.getName()));
            // The recommend/home label follows the personal recommendation setting: "推荐" is shown
            // as "首页" when the setting is 0, and "首页" as "推荐" when it is 1. Any other value leaves
            // the label as configured.
            if ("推荐".contentEquals(one.getTab().getText()) && SettingData.getInstance().getPersonalRec() == 0) {
                one.getTab().setText("首页");
            }
            if ("首页".contentEquals(one.getTab().getText()) && SettingData.getInstance().getPersonalRec() == 1) {
                one.getTab().setText("推荐");
            }
            list.add(one);
        }

        return list;
    }

    private void iniTabs() {
        // 字体颜色切换 style
        mTabStrip.setTabTextColorNormal(getResources().getColor(R.color.ttdp_news_tab_text_color));
        // Color.parseColor throws IllegalArgumentException if the configured color string cannot
        // be parsed.
        mTabStrip.setTabTextColorSelected(Color.parseColor(SettingData.getInstance().getTopCateHighlightColor()));
        mTabStrip.setIndicatorColor(Color.parseColor(SettingData.getInstance().getTopCateUnderlineColor()));
        mTabStrip.setRoundCornor(true);

        mTabStrip.setEnableIndicatorAnim(true);
        mTabStrip.setIndicatorWidth(UIUtil.dp2px(20.0F));
        // The extra-large article font scales the channel text to 1.3 times its normal dimension.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mTabStrip.setTextSize((int) (mTabStrip.getContext().getResources().
                    getDimension(R.dimen.ttdp_news_channel_text_size) * 1.3F));
        }

        // Binding needs the adapter that initListener has already set on the pager, which is why
        // initView calls initListener before iniTabs.
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void refresh() {
        // Does nothing once the host activity is gone or finishing. Only the current tab is
        // refreshed.
        if (getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.refresh(mCurrentFragmentIndex);
        }
    }

    @Override
    public void scrollToTop() {
        if (getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.scrollToTop(mCurrentFragmentIndex);
        }
    }

    /**
     * 注意：这个是FragmentPagerAdapter 生成 frag 实例的方法
     * 不是我们项目中定义的 拿到具体实例的方法 getNewsFragment
     */
    private final NewsTabFragPagerAdapter.FragFactory mFactory = new NewsTabFragPagerAdapter.FragFactory() {
        // Each page gets a new child built from the same widget params. Its category is the tab
        // id, or "__all__" when the tab is missing or has an empty id. isAdded selects whether the
        // arguments go on the support-library fragment or the platform fragment.
        @Override
        public FragProxy newItemFragment(boolean isAdded, int position) {
            DPNewsOneTabFragment fragment = new DPNewsOneTabFragment(mWidgetParams, true);
            fragment.setNewsTabsListener(new INewsTabsListener() {
                @Override
                public boolean isTabsVisible() {
                    // Lets the child find out whether this tabs container is visible, not only
                    // whether its own page is.
                    return isFragVisible();
                }
            });
            String category = "";

            NewsPagerSlidingTab.Tab t = mPagerAdapter.getTab(position);
            if (t != null && !TextUtils.isEmpty(t.getId())) {
                category = t.getId();
            } else {
                category = "__all__";
            }

            Bundle data = new Bundle();
            data.putString("key_category", category);
            data.putInt("key_tabs_index", position);
            if (isAdded) {
                fragment.getFragment().setArguments(data);
            } else {
                fragment.getFragment2().setArguments(data);
            }
            return fragment;
        }
    };

    @Override
    public void initView(View rootView) {
        // The luck view is added only when the widget does not disable it, and the toast
        // notification at the end of initView follows the same flag.
        if (!mWidgetParams.mDisableLuckView) {
            View luckView = LuckInfo.createLuckView(getContext(), DPLuck.SCENE_NEWS_FEED_TABS);
            addOtherView(luckView);
        }

        mTabStrip = (NewsPagerSlidingTab) findById(R.id.ttdp_news_tab_channel);
        mViewPager = (NewsViewPager) findById(R.id.ttdp_news_vp_content);

        initListener();
        iniTabs();
        if (!mWidgetParams.mDisableLuckView) {
            IDPLuckListener newsListener = LuckInfo.sNewsListener;
            if (newsListener != null) {
                newsListener.onNotifyToast();
            }
        }
    }

    private void initChannelData() {
        mSelectedChannels.clear();
        // An empty scene is used when no widget params have been set.
        mSelectedChannels.addAll(CateHelper.newsChannel(mWidgetParams == null ? "" : mWidgetParams.mScene));
    }

    @Override
    public NewsPresenter bindPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void processLogic() {
        super.processLogic();
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Channels must be loaded before initListener, which turns them into tabs. The bus
        // listener registered here is removed again in onDetach.
        initChannelData();
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_news_frag_tabs;
    }

    public void initListener() {
        // Child fragments must live in this fragment's child manager. Platform child fragment
        // managers exist only from API 17, so older platform builds fall back to the fragment's
        // own manager.
        if (isV4Support()) {
            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), mFragment.getChildFragmentManager(), mFactory);
        } else {
            FragmentManager fm;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fm = mFragmentApp.getChildFragmentManager();
            } else {
                fm = mFragmentApp.getFragmentManager();
            }
            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), fm, mFactory);
        }

        List<NewsTabFragDelegate> selected = getTabFragmentDelegates();

        // 设置页面
        mViewPager.setAdapter(mPagerAdapter);
        if (selected == null || selected.isEmpty()) {
            return;
        }

        mViewPager.setOffscreenPageLimit(getOffscreenPageLimit(selected.size()));
        // 设置参数
        mPagerAdapter.setFragments(selected);
        mPagerAdapter.notifyDataSetChanged();

        //初始化当前选中的tab
        mCurrentFragmentIndex = getInitTabIndex();
        // A saved position from the arguments wins and is restored without animation.
        // mCurrentFragmentIndex is taken from the pager here, since the page listener is attached
        // later.
        if (getArguments() != null && getArguments().containsKey(LAST_SELECTED_ITEM_POS)) {
            mViewPager.setCurrentItem(getArguments().getInt(LAST_SELECTED_ITEM_POS), false);
            mCurrentFragmentIndex = mViewPager.getCurrentItem();
        } else {
            // The page listener is not attached yet, so mCurrentFragmentIndex has already been set
            // to this same initial index beforehand.
            mViewPager.setCurrentItem(mCurrentFragmentIndex);
        }

    }

    /**
     * 外层通知自己 显示了
     */
    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        if (mWidgetParams != null) {
            // Marks this widget's insert timer task as showable from the tab side. The lookup uses
            // the params hash code and does nothing if no task is registered under it.
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), true);
        }
        // Every created child refreshes its ad key, not only the selected one.
        for (int i = 0; i < mPagerAdapter.getNewsFragmentsSize(); i++) {
            mPagerAdapter.getNewsFragment(i).setAdKey();
        }
    }

    /**
     * 通知自身隐藏了
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (mWidgetParams != null) {
            // Marks the timer task as hidden, the mirror of onFragmentShow.
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), false);
        }
        for (int i = 0; i < mPagerAdapter.getNewsFragmentsSize(); i++) {
            mPagerAdapter.getNewsFragment(i).setAdKey();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPagerAdapter != null) {
            // Only the selected child learns about the change. Other pages keep their previous
            // state.
            if (mCurrentFragmentIndex >= 0) {
                FragProxy target = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
                if (target != null) {
                    target.onHiddenChanged(hidden);
                }
            }
        }
    }

    private void onPageVisibleChanged(boolean visibleToUser) {
        if (mPagerAdapter != null) {
            if (mCurrentFragmentIndex >= 0) {
                FragProxy target = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
                if (target != null) {
                    target.setUserVisibleHint(visibleToUser);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The new visibility is passed on to the selected child after this fragment's own state is
        // updated.
        onPageVisibleChanged(isVisibleToUser);
    }

    /**
     * Must be called before initView. The params' hashCode becomes the key for the timer tasks and
     * for the ad cleanup in destroy.
     */
    public void setWidgetParams(@NonNull DPWidgetNewsParams params) {
        mWidgetParams = params;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops receiving personal recommendation events once the fragment is detached.
        DPBus.getInstance().removeListener(mBusListener);
        if (mPagerAdapter != null) {
            if (mCurrentFragmentIndex >= 0) {
                FragProxy target = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
                // Ad interaction is released only for the selected child, and only if it is a
                // DPNewsOneTabFragment.
                if (target instanceof DPNewsOneTabFragment) {
                    ((DPNewsOneTabFragment) target).releaseAdInteraction();
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            // Clears the ads that AdManager holds under this widget's params hash code.
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    @Override
    public void onLoadRefresh(boolean refresh, List list) {

    }

    @Override
    public void showError() {

    }

    /**
     * Keeps the recommend/home tab label in step with the personal recommendation setting while
     * the fragment is attached.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (!(event instanceof BEPersonalRec)) {
                return;
            }

            LG.d("PersonalRec", "personal rec has been changed, event received");
            if (mPagerAdapter == null) {
                return;
            }
            int index = -1;
            // Stops at the first tab labelled either "推荐" or "首页", so at most one tab is renamed.
            // If neither label is found, nothing changes.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(i);
                if ("推荐".contentEquals(tab.getText()) || "首页".contentEquals(tab.getText())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }

            // 0 if recommend feed is switched off, else value is 1
            int v = SettingData.getInstance().getPersonalRec();
            LG.d("PersonalRec", "personal rec has been changed, event received, value = " + v);
            // Any value other than 1, including 0, gives the "首页" label.
            if (v == 1) {
                mPagerAdapter.getTab(index).setText("推荐");
            } else {
                mPagerAdapter.getTab(index).setText("首页");
            }
        }
    };
}
