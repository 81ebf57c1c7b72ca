/*
 * Base dialog fragment whose layout is found by resource name and whose window is set up from
 * overridable hooks for gravity, size, dim, soft input, animations and the back key. When the
 * framework asks for the view, onCreateView first configures the window and then inflates the
 * named layout, falling back to an empty FrameLayout. onActivityCreated calls initExtraData, and
 * only if that returns true runs initView, initData, initListener and loadData in that order;
 * otherwise the dialog is dismissed. The showing flag is set by show and cleared on dismissal, so
 * a second show on the same instance is ignored while it is up, and registered listeners are
 * called after each dismissal.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.code_safe.SafeLayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {
    private Context rootContext;
    public View mRootView;
    /**
     * Set true before the show transaction and set false again by both dismissAllowingStateLoss
     * and onDismiss.
     */
    private boolean showing = false;
    /**
     * Called in insertion order by onDismiss; registering the same listener twice makes it run
     * twice.
     */
    public List<OnDismissListener> onDismissListener = new ArrayList<>();

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Returns this so registrations can be chained.
     */
    public BaseDialogFragment addOnDismissListener(OnDismissListener onDismiss) {
        onDismissListener.add(onDismiss);
        return this;
    }

    /**
     * 获取布局名称
     */
    public abstract String getLayoutName();

    /**
     * 初始化参数
     *
     * @return 返回true初始化参数成功，返回false参数错误
     */
    public abstract boolean initExtraData();

    /**
     * 初始化View
     */
    public abstract void initView();


    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 加载数据
     */
    public abstract void loadData();


    /**
     * 返回事件
     *
     * @return 是否拦截返回事件
     */
    public boolean onBackPressed() {
        // Returning true consumes the back key; returning false lets cancelable() decide whether
        // the key listener dismisses the dialog.
        return false;
    }

    /**
     * 是否设置透明背景色
     */
    public boolean isBackgroundTransparent() {
        return false;
    }

    /**
     * 是否可以通过点击返回取消
     */
    public boolean cancelable() {
        // Only affects the back key: initLayout always calls setCancelable(false), so the key
        // listener is the only path by which back closes the dialog.
        return false;
    }

    /**
     * 可否通过点击外部取消dialog
     */
    public boolean canCanceledOnTouchOutside() {
        return false;
    }

    /**
     * 动画相关，返回动画资源Id
     *
     * @return 动画资源
     */
    public int windowEnterAnimations() {
        // Zero means no window animation; the exit animation is only applied when this is
        // non-zero.
        return 0;
    }


    public int windowExitAnimations() {
        return 0;
    }

    /**
     * 获取Dialog的Gravity，默认Gravity在中间
     */
    public int dialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * 获取Dialog的宽度，默认{@link ViewGroup.LayoutParams#MATCH_PARENT}
     */
    public int dialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 获取Dialog的高度，默认{@link ViewGroup.LayoutParams#MATCH_PARENT}
     */
    public int dialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 获取背景遮罩，默认-1不设置
     */
    public float getBackgroundDimAmount() {
        // Values outside 0..1, including this default, leave the theme's dim untouched;
        // isBackgroundTransparent overrides this value.
        return -1.0f;
    }

    /**
     * 设置键盘显示方式，默认-1不设置
     *
     * @return int
     */
    public int softInputMode() {
        // -1 leaves the theme's mode; SOFT_INPUT_ADJUST_RESIZE also installs a bottom-inset
        // padding listener.
        return -1;
    }

    /**
     * 是否隐藏状态栏 默认隐藏
     *
     * @return true：隐藏 false 显示
     */
    public boolean hideStatusBar() {
        return true;
    }

    /**
     * 初始化布局
     */
    public void initLayout() {
        // Runs from onCreateView before content inflation, because requestFeature must be called
        // before the window's content is set; any exception here is swallowed by the caller.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (hideStatusBar()) {
            StatusBarUtils.openImmersion(this);
        }
        //软键盘弹起样式
        int softInputMode = softInputMode();
        if (softInputMode != -1) {
            window.setSoftInputMode(softInputMode);
            //根据软键盘高度设置底部padding
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                final View decorView = window.getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // Bottom padding follows the system window bottom inset each time
                            // insets change. For example, a keyboard inset of 800 px lifts the
                            // content by 800 px, and when the keyboard hides the padding shrinks
                            // back. Left, top and right padding are kept.
                            decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                            return insets;
                        }
                    });
                }
            }
        }
        //位置
        window.setGravity(dialogGravity());
        //动画
        int enterAnim = windowEnterAnimations();
        if (enterAnim != 0) {
            window.setWindowAnimations(enterAnim);
            // The enter animation is installed first; after the lg_int_slide_anim_time delay (400
            // is passed as the fallback) the window switches to the exit animation so that it
            // plays on close. With a zero exit id the enter animation stays.
            final int exitAnim = windowExitAnimations();
            if (exitAnim != 0) {
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束后再更改动画
                        window.setWindowAnimations(exitAnim);
                    }
                }, ResourceUtils.getInteger("lg_int_slide_anim_time", 400));
            }
        }

        if (window.getDecorView() != null) {
            // Clears the decor's default padding so the content can reach the window edges; the
            // insets listener may add bottom padding again later.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and the up back events are consumed so the dialog's own back
                // handling never runs; the decision is made only on ACTION_UP so one press acts
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        boolean handled = onBackPressed();
                        if (!handled && cancelable()) {
                            BaseDialogFragment.this.dismiss();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Forced off so back-key dismissal goes only through the key listener above; outside
        // touches are governed separately by canCanceledOnTouchOutside.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(canCanceledOnTouchOutside());

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth();
        lp.height = dialogHeight();

        // A transparent background wins over getBackgroundDimAmount. Otherwise 0.6 is applied,
        // while -1 or 1.5 fall outside 0..1 and leave the theme's dim.
        if (isBackgroundTransparent()) {
            lp.dimAmount = 0.0f;
        } else {
            float dimAmount = getBackgroundDimAmount();
            if (dimAmount >= 0 && dimAmount <= 1) {
                lp.dimAmount = dimAmount;
            }
        }
        // The width, height and dim edits on lp take effect through setAttributes.
        window.setAttributes(lp);
    }

    /**
     * 根据资源名称查找View
     *
     * @param name 资源名称
     */
    public View findViewByName(String name) {
        // Null before onCreateView, or when no context could be found for a fallback view.
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(ResourceUtils.getIdByName(name));
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A repeat call while showing does nothing, which avoids adding the same fragment twice.
        if (!showing) {
            showing = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal goes through the state-loss variant, so it can be called after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Any error from the framework is swallowed, and the flag is reset whether or not
        // dismissal succeeded.
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
            // ignore
        }
        showing = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A false result skips every init step and closes the dialog.
        if (initExtraData()) {
            initView();
            initData();
            initListener();
            loadData();
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Zero means the named style was not found, so the default dialog theme is kept.
        int dialogTheme = ResourceUtils.getStyleIdByName("lg_style_dialog_theme");
        if (dialogTheme != 0) {
            setStyle(DialogFragment.STYLE_NORMAL, dialogTheme);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup failures are ignored so that the content still gets inflated.
        try {
            initLayout();
        } catch (Throwable e) {
            // ignore
        }
        int layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
        if (layoutId != 0) {
            mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
        } else {
            // The layout id is zero here, so a context is searched for: getContext (API 23+), then
            // the activity, the container, and the dialog. The first one found initialises
            // GlobalApplicationUtils, but only if it has no context yet, and the name lookup is
            // retried.
            Context context = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = getContext();
            }
            if (context == null) {
                context = getActivity();
            }
            if (context == null && container != null) {
                context = container.getContext();
            }
            if (context == null && getDialog() != null) {
                context = getDialog().getContext();
            }
            if (context != null && GlobalApplicationUtils.getContext() == null) {
                GlobalApplicationUtils.init(context.getApplicationContext());
                layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
            }
            if (layoutId != 0) {
                mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
            } else {
                // If the layout still cannot be found, an empty FrameLayout is used; with no
                // context at all, mRootView stays null and null is returned.
                if (context != null) {
                    mRootView = new FrameLayout(context);
                }
            }
        }

        if (mRootView != null) {
            rootContext = mRootView.getContext();
        }
        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag before notifying listeners so that a listener may show this fragment
        // again.
        super.onDismiss(dialog);
        showing = false;
        if (!onDismissListener.isEmpty()) {
            for (OnDismissListener onDismiss : onDismissListener) {
                onDismiss.onDismiss(dialog);
            }
        }
    }


}
