/*
 * Base class for pages hosted inside a MainDialog, typed by a callback type C and a presenter type
 * P. onCreateView wraps content in a full-size FrameLayout, containerView: the layout named by
 * getLayoutId, or getContentView when that name is empty. init checks arguments, attaches the
 * presenter, then runs initView, initData, initListener and loadData. It runs from
 * onActivityCreated, or, when isOpenLazyLoad returns true, only once the page is both visible and
 * has its view, as tracked by isVisible, isViewCreated and isLazyLoad. onDestroyView resets these
 * flags and detaches the presenter, so a recreated view initialises again. back, close, navigation
 * and replace hide the keyboard and delegate to the dialog set by bind, and do nothing before bind
 * is called.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.code_safe.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.List;

/**
 * @param <C> 回调函数
 * @param <P> Presenter
 */

public abstract class BaseFragment<C, P extends IPresenter> extends Fragment implements BaseView {

    /**
     * Set by bind; every dialog-delegating method is a no-op while this is null.
     */
    private MainDialog baseDialog;
    public ViewGroup containerView;//根布局
    /**
     * Written by onHiddenChanged, setUserVisibleHint and onVisible, and cleared in onDestroyView.
     */
    public boolean isVisible = false;//判断当前是否可见
    public boolean isPaused = false;
    /**
     * Ensures lazy init runs at most once per view lifetime.
     */
    public boolean isLazyLoad = false;//判断当前是否已懒加载过
    private boolean isViewCreated = false;
    private C mCallback;
    public P mPresenter;
    private String innerTAG;
    /**
     * Starts at -1, which matches no Configuration orientation, so the first configuration change
     * is always handled.
     */
    private int orientation = -1;
    private ProgressDialog mProgressDialog;
    /**
     * Captured on attach and returned by the getContext override; onCreateView falls back to the
     * container's context.
     */
    private Context mContext;

    private void dismissProgressDialog() {
        LoadingUtils.dismissDialog(mProgressDialog);
        mProgressDialog = null;
    }

    private void lazyLoad() {
        // All three conditions must hold. For example, setUserVisibleHint(true) arriving before
        // the view exists only records isVisible; the later onActivityCreated call then finds the
        // view ready and runs init.
        if (isVisible && isViewCreated && !isLazyLoad) {
            isLazyLoad = true;
            init();
        }
    }

    private void presenterBindView(P presenter) {
        mPresenter = presenter;
        if (mPresenter != null) {
            // The fragment passes itself to the presenter as its BaseView.
            mPresenter.attach(this);
        }
    }


    private void presenterUnBindView() {
        if (mPresenter != null) {
            mPresenter.detach();
            // Cleared after detaching so a second unbind does nothing.
            mPresenter = null;
        }
    }

    private void showProgressDialog() {
        mProgressDialog = LoadingUtils.showDialog();
    }

    /**
     * 更新状态栏UI
     */
    private void updateStatusBarUI() {
        // Acts only when bound to a dialog. It either shows the status bar with statusBarColor()
        // and light mode turned off, or hides it.
        if (getDialog() != null) {
            if (isShowStatusBar()) {
                StatusBarUtils.showStatusBar(getDialog());
                StatusBarUtils.changeStatusBarColor(getDialog(), statusBarColor());
                StatusBarUtils.statusBarLightMode(getDialog(), false);
            } else {
                StatusBarUtils.hideStatusBar(getDialog());
            }
        }
    }

    public View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }

    /**
     * 回退
     */
    public void back() {
        if (baseDialog != null) {
            hideKeyboard();
            baseDialog.back();
        }
    }

    /**
     * 绑定所属的对话框
     *
     * @param dialog
     */
    public void bind(MainDialog dialog) {
        baseDialog = dialog;
    }


    public boolean canShowBack() {
        // A back control is offered only when the host dialog holds more than one fragment; an
        // unbound dialog or a null list gives false.
        if (baseDialog != null) {
            List<Fragment> list = baseDialog.findAllFragments();
            if (list != null && list.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭对话框
     */
    public void close() {
        if (baseDialog != null) {
            hideKeyboard();
            // Closes the whole host dialog, not just this page.
            baseDialog.dismissAllowingStateLoss();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Null before onCreateView. The cast is unchecked, so a wrong T fails with
        // ClassCastException where the caller assigns the result.
        if (containerView == null) {
            return null;
        }
        View view = containerView.findViewById(id);
        return (T) view;
    }

    public <T extends View> T findViewById(String id) {
        return findViewById(ResourceUtils.getIdByName(id));
    }

    public void fitStatusBar(View view) {
        if (view != null) {
            // Adds the status bar height to the existing top padding, so calling it twice adds it
            // twice; for example, a padding of 10 with a status bar of 60 becomes 70.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public C getCallback() {
        return mCallback;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取所属的对话框
     *
     * @return 未绑定时返回null
     */
    public MainDialog getDialog() {
        return baseDialog;
    }

    public String getTAG() {
        // Computed once and cached for log tags.
        if (innerTAG == null) {
            innerTAG = this.getClass().getSimpleName();
        }
        return innerTAG;
    }

    public Window getWindow() {
        // Window of the hosting dialog; null when unbound or when that dialog has not created its
        // Dialog.
        if (baseDialog != null && baseDialog.getDialog() != null) {
            return baseDialog.getDialog().getWindow();
        }
        return null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (containerView == null || mContext == null) {
            return;
        }
        // Only the focused view inside containerView is used for its window token; with nothing
        // focused the keyboard is left alone.
        View view = containerView.findFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    public void init() {
        // On bad arguments it logs and steps back without creating a presenter. Otherwise the
        // presenter is attached before initView so that view setup can use it.
        if (!initArgument(getArguments())) {
            log(" show error ，parameter error");
            back();
        } else {
            mPresenter = initPresenter();
            presenterBindView(mPresenter);
            initView();
            initData();
            initListener();
            loadData();
        }
    }

    /**
     * 当前是否横屏
     */
    public boolean isLandscape() {
        return UIUtils.isHorizontalScreen();
    }

    /**
     * get layout id
     */
    public int layoutId(String name) {
        return ResourceUtils.getLayoutIdByName(name);
    }

    public void log(String message) {
        LogUtils.log(getTAG(), message);
    }

    /**
     * 执行跳转到新页面
     *
     * @param target
     */
    public void navigation(BaseFragment target) {
        if (baseDialog != null) {
            hideKeyboard();
            // Passes this page as the source; replace passes null instead.
            baseDialog.navigation(this, target);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In lazy mode init is deferred to lazyLoad, which also waits for isVisible.
        if (isOpenLazyLoad()) {
            lazyLoad();
        } else {
            init();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the framework calls only this overload, so the context is captured here; on
        // newer versions onAttach(Context) does it, and the check avoids assigning it twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    public void onAttachToContext(Context context) {
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reacts only to orientation changes. A change with the same orientation, such as
        // landscape to landscape, returns early; orientations other than landscape or portrait are
        // stored without a callback.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenChange2Landscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenChange2Portrait();
        }
    }

    /**
     * 根据页面切换的动画资源创建对应的平移动画
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            Animator animator = null;
            // Each of the four named slide animators becomes a 400 ms translationX animation over
            // the screen width, with no target set here. For example, lg_animator_slide_in_right
            // on a 1080 px screen runs from 1080 to 0. Any other id, or any exception, falls back
            // to the default.
            if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", UIUtils.getScreenWidth(), 0);
                animator.setDuration(400L);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, -UIUtils.getScreenWidth());
                animator.setDuration(400L);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", -UIUtils.getScreenWidth(), 0);
                animator.setDuration(400L);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, UIUtils.getScreenWidth());
                animator.setDuration(400L);
            } else {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return animator;
        } catch (Throwable ignore) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the container's context when no attach has supplied one.
        if (mContext == null) {
            mContext = container.getContext();
        }
        // A null inflater is rebuilt from the activity, then the stored context, then the global
        // application context.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (GlobalApplicationUtils.getContext() != null) {
                inflater = LayoutInflater.from(GlobalApplicationUtils.getContext());
            }
        }
        containerView = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);
        if (inflater != null) {
            View contentView;
            if (TextUtils.isEmpty(getLayoutId())) {
                contentView = getContentView();
                containerView.addView(contentView);
            } else {
                int layoutId = ResourceUtils.getLayoutIdByName(getLayoutId());
                // A zero id with no global context yet means resources are not initialised; it
                // initialises them from this context and retries the lookup once.
                if (layoutId == 0 && GlobalApplicationUtils.getContext() == null) {
                    GlobalApplicationUtils.init(getContext().getApplicationContext());
                    layoutId = ResourceUtils.getLayoutIdByName(getLayoutId());
                }
                containerView.addView(SafeLayoutInflater.inflate(inflater, layoutId, container, false));
            }
        } else {
            int layoutId = ResourceUtils.getLayoutIdByName(getLayoutId());
            containerView.addView(SafeLayoutInflater.inflate(inflater, layoutId, container, false));
        }
        // Marks the view ready so a later lazyLoad can run.
        isViewCreated = true;
        isPaused = false;
        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so the next view creation repeats init and binds a fresh presenter.
        isLazyLoad = false;
        isVisible = false;
        isViewCreated = false;
        presenterUnBindView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility follows the hidden state before the matching callback runs.
        isVisible = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void onInvisible() {
        log("hide");
    }

    /**
     * 横屏界面
     */
    public void screenChange2Landscape() {

    }

    /**
     * 竖屏界面
     */
    public void screenChange2Portrait() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // A resumed page that is added and not hidden counts as visible again, which refreshes the
        // status bar.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
    }

    public void onVisible() {
        isVisible = true;
        // The status bar is reapplied every time the page becomes visible.
        updateStatusBarUI();
        log("show");
    }

    public void replace(BaseFragment target) {
        if (baseDialog != null) {
            hideKeyboard();
            baseDialog.navigation(null, target);
        }
    }

    public void setCallback(C callback) {
        mCallback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded even before the view exists so that lazyLoad can see it later;
        // view-dependent work waits until isViewCreated is true.
        isVisible = isVisibleToUser;
        if (!isViewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (isOpenLazyLoad()) {
                lazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void toast(String message) {
        ToastUtils.getInstance().toast(message);
    }

    public View getContentView() {
        return null;
    }

    public abstract String getLayoutId();

    public abstract boolean initArgument(Bundle bundle);

    public abstract void initData();

    public abstract void initListener();

    public P initPresenter() {
        return null;
    }

    public abstract void initView();

    public boolean isOpenLazyLoad() {
        // Default false: init runs directly from onActivityCreated.
        return false;
    }

    /**
     * @return true 显示statusBar，false隐藏statusBar
     */
    public boolean isShowStatusBar() {
        return false;
    }

    /**
     * 黑色StatusBar
     */
    public boolean isStatusBarDarkMode() {
        return true;
    }

    public abstract void loadData();

    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return statusBar背景色
     */
    public String statusBarColor() {
        // Passed to StatusBarUtils.changeStatusBarColor only when isShowStatusBar returns true.
        return "#161823";
    }
}
