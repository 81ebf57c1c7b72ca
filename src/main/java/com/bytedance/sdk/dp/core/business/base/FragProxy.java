package com.bytedance.sdk.dp.core.business.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * One screen that runs either as a support-library Fragment (getFragment) or as a platform
 * Fragment (getFragment2). The first of the two calls fixes the mode; both wrappers hand their
 * lifecycle to the same hooks here, so a screen is written once for both hosts.
 * <p>
 * Hook order: initData in onCreate, then the layout from getLayoutId and initView in
 * onCreateView, then processLogic in onViewCreated. onFragmentShow / onFragmentHide fire when the
 * screen turns visible to the user (resumed, user-visible hint set and not hidden) or stops being
 * so.
 */
public abstract class FragProxy implements IDPWidget {

    public android.support.v4.app.Fragment mFragment;
    public android.app.Fragment mFragmentApp;
    /**
     * Frame that holds the inflated layout and the views added by addOtherView.
     */
    protected View mRootView;
    /**
     * The screen's own layout (from getLayoutId) inside the frame.
     */
    protected View mContentView;

    private Bundle mArguments;
    private boolean mResumed = false;
    private boolean mUserVisible = true;
    private boolean mHidden = false;
    private boolean mShowing = false;
    /**
     * View lifecycle used in platform mode, where the framework fragment has none.
     */
    private ViewLifecycle mViewLifecycle;

    /**
     * Returns a View or a layout resource id (Integer).
     */
    public abstract Object getLayoutId();

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initView(View rootView) {
    }

    public void processLogic() {
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        if (mFragment == null && mFragmentApp == null) {
            mFragment = new V4Fragment();
            ((V4Fragment) mFragment).mProxy = this;
            if (mArguments != null) {
                mFragment.setArguments(mArguments);
            }
        }
        return mFragment;
    }

    @Override
    public android.app.Fragment getFragment2() {
        if (mFragment == null && mFragmentApp == null) {
            mFragmentApp = new AppFragment();
            ((AppFragment) mFragmentApp).mProxy = this;
            if (mArguments != null) {
                mFragmentApp.setArguments(mArguments);
            }
        }
        return mFragmentApp;
    }

    public boolean isV4Support() {
        return mFragment != null;
    }

    public void setArguments(Bundle bundle) {
        mArguments = bundle;
        if (mFragment != null) {
            mFragment.setArguments(bundle);
        } else if (mFragmentApp != null) {
            mFragmentApp.setArguments(bundle);
        }
    }

    public Bundle getArguments() {
        if (mFragment != null) {
            return mFragment.getArguments();
        } else if (mFragmentApp != null) {
            return mFragmentApp.getArguments();
        }
        return mArguments;
    }

    @Nullable
    public Activity getMyActivity() {
        if (mFragment != null) {
            return mFragment.getActivity();
        } else if (mFragmentApp != null) {
            return mFragmentApp.getActivity();
        }
        return null;
    }

    @Nullable
    public Context getContext() {
        if (mFragment != null) {
            return mFragment.getContext();
        } else if (mFragmentApp != null) {
            return Build.VERSION.SDK_INT >= 23 ? mFragmentApp.getContext() : mFragmentApp.getActivity();
        }
        return null;
    }

    /**
     * The application context, also available when the screen is not attached.
     */
    public Context getGlobalContext() {
        Context context = getContext();
        if (context != null) {
            return context.getApplicationContext();
        }
        if (mRootView != null) {
            return mRootView.getContext().getApplicationContext();
        }
        return null;
    }

    public Resources getResources() {
        if (mFragment != null) {
            return mFragment.getResources();
        }
        return mFragmentApp.getResources();
    }

    public boolean isAdded() {
        if (mFragment != null) {
            return mFragment.isAdded();
        } else if (mFragmentApp != null) {
            return mFragmentApp.isAdded();
        }
        return false;
    }

    public void finishActivity() {
        Activity activity = getMyActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Nullable
    public android.support.v4.app.FragmentManager getFragmentManagerV4() {
        return mFragment != null ? mFragment.getChildFragmentManager() : null;
    }

    @Nullable
    public android.app.FragmentManager getFragmentManagerV11() {
        if (mFragmentApp == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mFragmentApp.getChildFragmentManager();
        }
        return mFragmentApp.getFragmentManager();
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mFragment != null) {
            return mFragment.getViewLifecycleOwner();
        }
        if (mViewLifecycle == null) {
            throw new IllegalStateException("Can't access the view LifecycleOwner when the view is null");
        }
        return mViewLifecycle;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findById(int id) {
        if (mRootView == null) {
            return null;
        }
        return (T) mRootView.findViewById(id);
    }

    /**
     * Lays a view over the screen's layout (luck entry, red packet and the like).
     */
    public void addOtherView(View view) {
        if (view == null || !(mRootView instanceof ViewGroup)) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewGroup) mRootView).addView(view);
    }

    public boolean isFragVisible() {
        return mResumed && mUserVisible && !mHidden;
    }

    private void checkVisible() {
        boolean visible = isFragVisible();
        if (visible == mShowing) {
            return;
        }
        mShowing = visible;
        if (visible) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }
    }

    /**
     * The screen has become visible to the user.
     */
    public void onFragmentShow() {
    }

    /**
     * The screen has stopped being visible to the user.
     */
    public void onFragmentHide() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisible = isVisibleToUser;
        checkVisible();
    }

    public boolean getUserVisibleHint() {
        return mUserVisible;
    }

    public void onHiddenChanged(boolean hidden) {
        mHidden = hidden;
        checkVisible();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = getLayoutId();
        View content;
        if (layout instanceof View) {
            content = (View) layout;
        } else if (layout instanceof Integer) {
            content = inflater.inflate((Integer) layout, container, false);
        } else {
            throw new IllegalArgumentException("getLayoutId() must return a View or a layout id");
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        root.addView(content, contentParams == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(contentParams));
        mRootView = root;
        mContentView = content;
        if (mFragmentApp != null) {
            mViewLifecycle = new ViewLifecycle();
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        initView(mRootView);
        return mRootView;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        processLogic();
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
        if (mViewLifecycle != null) {
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    public void onResume() {
        if (mViewLifecycle != null) {
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        mResumed = true;
        checkVisible();
    }

    public void onPause() {
        mResumed = false;
        checkVisible();
        if (mViewLifecycle != null) {
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    public void onStop() {
        if (mViewLifecycle != null) {
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    public void onDestroyView() {
        if (mViewLifecycle != null) {
            mViewLifecycle.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            mViewLifecycle = null;
        }
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /**
     * Reloads the screen's content; screens with content override it.
     */
    public void refresh() {
    }

    /**
     * Scrolls the screen's list back to its start; screens with a list override it.
     */
    public void scrollToTop() {
    }

    /**
     * Re-applies the ad slot of the screen, for instance after the screen shows or hides.
     */
    public void setAdKey() {
    }

    /**
     * The page where the user reports the screen's current content, as a support-library
     * fragment; null for screens without one.
     */
    public android.support.v4.app.Fragment getReportFragment() {
        return null;
    }

    /**
     * The report page as a platform fragment; null for screens without one.
     */
    public android.app.Fragment getReportFragment2() {
        return null;
    }

    /**
     * Counts of the screen's list: the items it was given and the items it now shows; 0 for
     * screens without a list.
     */
    public int getAdapterCount() {
        return 0;
    }

    public int getAdapterCount2() {
        return 0;
    }

    /**
     * The list's item at the index; null for screens without a list.
     */
    public Object getAdapterItem(int index) {
        return null;
    }

    /**
     * How many article tips the screen has shown.
     */
    public int getArticleTipCount() {
        return 0;
    }

    /**
     * The hot time of the last content item the screen shows, 0 when it has none.
     */
    public long getLastBehotTime() {
        return 0;
    }

    /**
     * Whether the host may go back from the screen (a screen says false while it handles the
     * back itself).
     */
    public boolean canBackPress() {
        return true;
    }

    /**
     * Refresh asked for on the way back to the screen.
     */
    public void backRefresh() {
    }

    /**
     * Turns a screen with pages to the page; false when it has none.
     */
    public boolean setCurrentPage(int position) {
        return false;
    }

    /**
     * Data from the host's wake-up link, for screens that open on it.
     */
    public void setAwakeData(String value) {
    }

    /**
     * Data shared from another screen (type says what it is); the listener hears when it is
     * entered.
     */
    public void setSyncData(String value, int type, IDPWidgetFactory.IEnterListener listener) {
    }

    /**
     * Content shared to the host (its group id), shown first.
     */
    public void setAwakeShareData(long groupId) {
    }

    /**
     * Content from a push, shown first.
     */
    public void setPushData(long groupId) {
    }

    /**
     * Playback hooks of screens that play video with others.
     */
    public void pauseForWatchTogether() {
    }

    public void resumeForWatchTogether() {
    }

    public void seekTo(long position) {
    }

    /**
     * Releases what the screen holds; hosts call it when they drop the widget.
     */
    public void destroy() {
    }

    private static class ViewLifecycle implements LifecycleOwner {
        final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    }

    /**
     * The screen of a host the system recreated without its proxy: an empty view.
     */
    private static class EmptyProxy extends FragProxy {
        @Override
        public Object getLayoutId() {
            return new View(getContext());
        }
    }

    /**
     * Support-library host; hands every callback to its proxy.
     */
    public static class V4Fragment extends android.support.v4.app.Fragment {
        FragProxy mProxy;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mProxy == null) {
                // Recreated by the system, which does not save the screen: an empty one stands in.
                mProxy = new EmptyProxy();
                mProxy.mFragment = this;
            }
            mProxy.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return mProxy.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mProxy.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mProxy.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mProxy.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            mProxy.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            mProxy.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            mProxy.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mProxy.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mProxy.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mProxy.onDetach();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            mProxy.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            mProxy.onHiddenChanged(hidden);
        }
    }

    /**
     * Platform host; hands every callback to its proxy.
     */
    public static class AppFragment extends android.app.Fragment {
        FragProxy mProxy;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mProxy == null) {
                // Recreated by the system, which does not save the screen: an empty one stands in.
                mProxy = new EmptyProxy();
                mProxy.mFragmentApp = this;
            }
            mProxy.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mProxy.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mProxy.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mProxy.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mProxy.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            mProxy.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            mProxy.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            mProxy.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mProxy.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mProxy.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mProxy.onDetach();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            mProxy.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            mProxy.onHiddenChanged(hidden);
        }
    }
}
