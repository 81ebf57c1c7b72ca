/*
 * Backs a ViewPager with one fragment per tab, using either the support fragment manager or the
 * platform one, depending on which constructor was used; isV4 picks the branch everywhere. The
 * pager calls startUpdate first. Then instantiateItem and destroyItem queue add, attach, detach or
 * remove on one lazily opened transaction, and finishUpdate commits it. mFragProxies caches made
 * proxies by position and keeps them after detach, so a page that scrolls back into range is
 * re-attached rather than rebuilt. setFragments empties the cache, so every page is then made
 * afresh.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.base.FragProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of tab pages, each a FragProxy made by the FragFactory on first need and run as a
 * support-library or platform fragment after the fragment manager given. Pages that leave the
 * pager's window are detached, not destroyed, and come back as they were.
 */
public class NewsTabFragPagerAdapter extends PagerAdapter {

    /**
     * Called from instantiateItem with true for the support manager and false for the platform
     * one. The returned proxy must carry a fragment of the matching kind, read through getFragment
     * or getFragment2.
     */
    public interface FragFactory {
        FragProxy newItemFragment(boolean isV4Support, int position);
    }

    private final Context mContext;
    private final android.support.v4.app.FragmentManager mFragmentManager;
    private final android.app.FragmentManager mFragmentManagerApp;
    private final FragFactory mFactory;
    private final List<NewsTabFragDelegate> mDelegates = new ArrayList<>();
    /**
     * Proxies made so far, keyed by page position. Entries stay after destroyItem so the same
     * fragment can be re-attached, and only setFragments drops them.
     */
    private final SparseArray<FragProxy> mFragProxies = new SparseArray<>();
    private FragProxy mParent;
    /**
     * The proxy made primary last; newly made pages other than this one start hidden.
     */
    private FragProxy mPrimary;

    /**
     * Opened by the first instantiateItem or destroyItem of an update pass, then committed and
     * cleared in finishUpdate. Only the one matching the manager in use is ever opened.
     */
    private android.support.v4.app.FragmentTransaction mTransaction;
    private android.app.FragmentTransaction mTransactionApp;

    public NewsTabFragPagerAdapter(Context context, android.support.v4.app.FragmentManager fm, FragFactory factory) {
        mContext = context;
        mFragmentManager = fm;
        mFragmentManagerApp = null;
        mFactory = factory;
    }

    public NewsTabFragPagerAdapter(Context context, android.app.FragmentManager fm, FragFactory factory) {
        mContext = context;
        mFragmentManager = null;
        mFragmentManagerApp = fm;
        mFactory = factory;
    }

    /**
     * The screen that holds the pager: a page counts as shown to the user only while it is.
     */
    public void setParent(FragProxy parent) {
        mParent = parent;
    }

    /**
     * Puts the pages in place and tells the pager.
     */
    public void setFragments(List<NewsTabFragDelegate> delegates) {
        mDelegates.clear();
        // Clearing the cache makes getItemPosition return POSITION_NONE for every existing page.
        // The pager then drops them all and instantiateItem builds new ones.
        mFragProxies.clear();
        if (delegates != null) {
            mDelegates.addAll(delegates);
        }
        notifyDataSetChanged();
    }

    public NewsPagerSlidingTab.Tab getTab(int position) {
        if (position < 0 || position >= mDelegates.size()) {
            return null;
        }
        return mDelegates.get(position).getTab();
    }

    public NewsPagerSlidingTab.Tab getTab(String id) {
        return getTab(getTabPositionById(id));
    }

    /**
     * Linear search that returns the first matching position, or -1 when none matches;
     * getTab(String) turns -1 into null through its range check.
     */
    public int getTabPositionById(String id) {
        for (int i = 0; i < mDelegates.size(); i++) {
            NewsPagerSlidingTab.Tab tab = mDelegates.get(i).getTab();
            if (tab != null && TextUtils.equals(tab.getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    public String getTabIdByPosition(int position) {
        NewsPagerSlidingTab.Tab tab = getTab(position);
        return tab == null ? null : tab.getId();
    }

    /**
     * Counts only pages made so far, which can be fewer than getCount.
     */
    public int getNewsFragmentsSize() {
        return mFragProxies.size();
    }

    public FragProxy getNewsFragment(int position) {
        return mFragProxies.get(position);
    }

    public void refresh(int position) {
        // Does nothing for a position whose page has not been made yet or was cleared by
        // setFragments.
        FragProxy proxy = mFragProxies.get(position);
        if (proxy != null) {
            proxy.refresh();
        }
    }

    public void scrollToTop(int position) {
        FragProxy proxy = mFragProxies.get(position);
        if (proxy != null) {
            proxy.scrollToTop();
        }
    }

    @Override
    public int getCount() {
        return mDelegates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsPagerSlidingTab.Tab tab = getTab(position);
        return tab == null ? null : tab.getText();
    }

    private boolean isV4() {
        return mFragmentManager != null;
    }

    /**
     * The tag ties a fragment to the pager's view id and page position, so instantiateItem can
     * find a fragment still held by the manager. For example, id 7 and position 2 give
     * android:switcher:7:2.
     */
    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Both the tag and the add use the container's id, so a pager without an id is refused
        // before any fragment is added.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String name = makeFragmentName(container.getId(), position);
        FragProxy proxy = mFragProxies.get(position);
        if (isV4()) {
            if (mTransaction == null) {
                mTransaction = mFragmentManager.beginTransaction();
            }
            android.support.v4.app.Fragment old = mFragmentManager.findFragmentByTag(name);
            // A tagged fragment that belongs to the cached proxy was only detached, so it is
            // attached again. Any other fragment under that tag, such as one left after
            // setFragments cleared the cache, is removed and replaced by a fresh one from the
            // factory.
            if (proxy != null && old == proxy.getFragment()) {
                mTransaction.attach(old);
            } else {
                if (old != null) {
                    mTransaction.remove(old);
                }
                proxy = mFactory.newItemFragment(true, position);
                mFragProxies.put(position, proxy);
                mTransaction.add(container.getId(), proxy.getFragment(), name);
            }
            // Pages other than the primary start with menus hidden and marked not visible;
            // setPrimaryItem later turns the chosen page on.
            if (proxy != mPrimary) {
                proxy.getFragment().setMenuVisibility(false);
                proxy.getFragment().setUserVisibleHint(false);
            }
        } else {
            if (mTransactionApp == null) {
                mTransactionApp = mFragmentManagerApp.beginTransaction();
            }
            android.app.Fragment old = mFragmentManagerApp.findFragmentByTag(name);
            if (proxy != null && old == proxy.getFragment2()) {
                mTransactionApp.attach(old);
            } else {
                if (old != null) {
                    mTransactionApp.remove(old);
                }
                proxy = mFactory.newItemFragment(false, position);
                mFragProxies.put(position, proxy);
                mTransactionApp.add(container.getId(), proxy.getFragment2(), name);
            }
            if (proxy != mPrimary) {
                proxy.getFragment2().setMenuVisibility(false);
                proxy.getFragment2().setUserVisibleHint(false);
            }
        }
        return proxy;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches rather than removes, so the fragment keeps its state and its cached proxy, and
        // instantiateItem re-attaches it when the page returns.
        FragProxy proxy = (FragProxy) object;
        if (isV4()) {
            if (mTransaction == null) {
                mTransaction = mFragmentManager.beginTransaction();
            }
            mTransaction.detach(proxy.getFragment());
        } else {
            if (mTransactionApp == null) {
                mTransactionApp = mFragmentManagerApp.beginTransaction();
            }
            mTransactionApp.detach(proxy.getFragment2());
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        FragProxy proxy = (FragProxy) object;
        // The pager can call this again for the same page; returning early keeps the current
        // visibility hints from being reset.
        if (proxy == mPrimary) {
            return;
        }
        // With no parent the page counts as visible. With a hidden parent the new primary is also
        // marked not visible, so a tab switch while the holding screen is hidden leaves both old
        // and new pages hidden.
        boolean parentVisible = mParent == null || mParent.getUserVisibleHint();
        if (mPrimary != null) {
            setVisible(mPrimary, false);
        }
        setVisible(proxy, parentVisible);
        mPrimary = proxy;
    }

    private void setVisible(FragProxy proxy, boolean visible) {
        if (isV4()) {
            proxy.getFragment().setMenuVisibility(visible);
            proxy.getFragment().setUserVisibleHint(visible);
        } else {
            proxy.getFragment2().setMenuVisibility(visible);
            proxy.getFragment2().setUserVisibleHint(visible);
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mTransaction != null) {
            // The support transaction commits at once, and the platform one is committed and then
            // executed right away, so fragment views exist before the pager calls
            // isViewFromObject. Both allow state loss, so committing after state has been saved
            // does not throw.
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
        if (mTransactionApp != null) {
            mTransactionApp.commitAllowingStateLoss();
            mTransactionApp = null;
            mFragmentManagerApp.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        FragProxy proxy = (FragProxy) object;
        // Matches a child view of the pager to a page through the fragment's root view, which
        // exists only once finishUpdate has run the transaction.
        View root = isV4() ? proxy.getFragment().getView() : proxy.getFragment2().getView();
        return root == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A proxy missing from the cache, as after setFragments, gives POSITION_NONE, which makes
        // the pager destroy that page. A cached proxy keeps its position unless that position is
        // past the end of the list; for example, a proxy at 4 with only 3 delegates gives
        // POSITION_NONE.
        int index = mFragProxies.indexOfValue((FragProxy) object);
        if (index < 0) {
            return POSITION_NONE;
        }
        int position = mFragProxies.keyAt(index);
        return position < mDelegates.size() ? position : POSITION_NONE;
    }
}
