/*
 * Hosts a stack of BaseFragment pages inside one dialog window and maps the arguments Bundle that
 * OperationBuilder fills to the window options. The first page set through setBaseFragment is
 * placed by initData, and each later navigation call hides the current page and pushes the next
 * onto the child back stack. Back presses and back() pop that stack one page at a time, but only
 * while the dialog is resumed; otherwise they fall through to the base class or dismiss. The
 * soft-input, transparency, cancelable and animation overrides each read one argument key and fall
 * back to the superclass value when it is absent.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {

    /**
     * OperationBuilder writes these argument keys; the soft-input, transparency, cancelable and
     * flow-animation keys are read back by the overrides below.
     */
    public static final String BUNDLE_STATUS_BAR_STATUS = "bundle_status_bar_status";
    public static final String BUNDLE_WINDOW_SOFT_INPUT_MODE = "bundle_window_soft_input_mode";
    public static final String BUNDLE_TRANSPARENT_BACKGROUND = "bundle_transparent_background";
    public static final String BUNDLE_CANCELABLE = "bundle_cancelable";
    public static final String BUNDLE_FLOW_ANIMATION = "flow_animation";
    /**
     * First page shown by initData; it must be set before the dialog is shown, or initData
     * dismisses the dialog.
     */
    private BaseFragment baseFragment;

    /**
     * True only between onResume and onPause; popping the back stack is attempted only while it is
     * set.
     */
    private boolean resumed = false;

    /**
     * Reused scratch Bundle that holds the index passed to getFragment on older platforms.
     */
    private final Bundle keyBundle = new Bundle();


    /**
     * 获取当前 Dialog 的 Fragment
     */
    public List<Fragment> findAllFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Before API 26 the list is built by probing indices 0, 1, 2… in order, so fragments
            // come back in index order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                int key = 0;
                while (true) {
                    // The index is written under "key" so that getFragment(keyBundle, "key") looks
                    // up the fragment at that index.
                    keyBundle.putInt("key", key++);
                    Fragment fragment = null;
                    try {
                        fragment = fragmentManager.getFragment(keyBundle, "key");
                    } catch (Exception e) {
                        // 忽略的异常
                    }
                    // The first missing index or failed lookup ends the scan, so one gap hides
                    // every fragment after it.
                    if (fragment == null) {
                        break;
                    }
                    fragments.add(fragment);
                }
            } else {
                // On API 26 and later the manager's own list is used; any failure leaves whatever
                // was collected so far.
                fragments.addAll(fragmentManager.getFragments());
            }
        } catch (Throwable e) {
            // 忽略的异常
        }
        return fragments;
    }

    @Override
    public boolean onBackPressed() {

        List<Fragment> fragments = findAllFragments();
        if (fragments.size() > 0) {
            // The last fragment in the list is treated as the page on top and gets the first
            // chance to consume the back press.
            Fragment currentFragment = fragments.get(fragments.size() - 1);
            if (currentFragment instanceof BaseFragment) {
                if (((BaseFragment) currentFragment).onBackPressed()) {
                    return true;
                }
            }

            // With two or more pages the top one is popped, which reveals the page that navigation
            // hid; a single page falls through to the base handling.
            if (fragments.size() > 1 && resumed) {
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public void back() {
        // Same rule as onBackPressed without asking the page first: with 2 pages it pops to the
        // first, and with 1 page (or while paused) it dismisses the whole dialog.
        List<Fragment> fragments = findAllFragments();
        if (fragments.size() > 1 && resumed) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    /**
     * A null target does nothing; otherwise the target is bound to this dialog before it is added.
     */
    public void navigation(BaseFragment currentFragment, BaseFragment target) {

        if (target != null) {
            target.bind(this);
            // The first page replaces the content container and is kept off the back stack, so it
            // can never be popped.
            if (currentFragment == null) {
                getChildFragmentManager().beginTransaction()
                        .replace(ResourceUtils.getIdByName("lg_main_dialog_content"), target, target.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                String targetTag = target.getClass().getSimpleName();
                // Later pages hide the current one rather than removing it and are added to the
                // back stack, so popBackStack shows the hidden page again. Fragments are tagged
                // with their simple class name.
                createAnimatedTransaction()
                        .hide(currentFragment)
                        .add(ResourceUtils.getIdByName("lg_main_dialog_content"), target, targetTag)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    private FragmentTransaction createAnimatedTransaction() {
        // The four animators are enter, exit, pop-enter and pop-exit: a pushed page slides in from
        // the right while the old one leaves to the left, and popping reverses this.
        return getChildFragmentManager().beginTransaction()
                .setCustomAnimations(
                        ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right"),
                        ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left"),
                        ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left"),
                        ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right"));
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public boolean initExtraData() {
        // Succeeds only when both the arguments Bundle and the first page are present.
        if (getArguments() == null || this.baseFragment == null) {
            return false;
        }
        return true;
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        // After dismiss the navigation call below receives null and does nothing.
        if (baseFragment == null) {
            this.dismiss();
        }
        navigation(null, baseFragment);
    }

    @Override
    public void initListener() {

    }

    @Override
    public String getLayoutName() {
        return "lg_dialog_main";
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public int softInputMode() {
        Bundle arguments = this.getArguments();
        // The key is checked first, so the superclass mode is used only when no mode was stored.
        if (arguments != null && arguments.containsKey(BUNDLE_WINDOW_SOFT_INPUT_MODE)) {
            return arguments.getInt(BUNDLE_WINDOW_SOFT_INPUT_MODE, super.softInputMode());
        }
        return super.softInputMode();
    }

    @Override
    public boolean isBackgroundTransparent() {
        Bundle arguments = this.getArguments();
        // A missing transparency or cancelable key yields the superclass value.
        if (arguments != null) {
            return arguments.getBoolean(BUNDLE_TRANSPARENT_BACKGROUND, super.isBackgroundTransparent());
        }
        return super.isBackgroundTransparent();
    }

    @Override
    public boolean cancelable() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            return arguments.getBoolean(BUNDLE_CANCELABLE, super.cancelable());
        }
        return super.cancelable();
    }

    @Override
    public int windowEnterAnimations() {
        Bundle arguments = getArguments();
        // The stored number is matched against the Animation type values; DEFAULT (0) and NONE (5)
        // both keep the superclass animation.
        int animation = OperationBuilder.Animation.DEFAULT.type;

        if (arguments != null) {
            animation = arguments.getInt(BUNDLE_FLOW_ANIMATION, animation);
        }
        if (OperationBuilder.Animation.DEFAULT.type == animation || OperationBuilder.Animation.NONE.type == animation) {
            return super.windowEnterAnimations();
        }
        // For example, a stored 2 (LEFT) selects the enter-left style, while an unmatched value
        // such as 9 reaches the final return and uses the superclass animation.
        if (OperationBuilder.Animation.LEFT.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_enter_left");
        }
        if (OperationBuilder.Animation.RIGHT.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_enter_right");
        }
        if (OperationBuilder.Animation.BOTTOM.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_enter_bottom");
        }
        if (OperationBuilder.Animation.TOP.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_enter_top");
        }
        return super.windowEnterAnimations();
    }

    @Override
    public int windowExitAnimations() {
        Bundle arguments = getArguments();
        // Uses the same mapping as windowEnterAnimations, choosing the matching exit style for
        // each side.
        int animation = OperationBuilder.Animation.DEFAULT.type;

        if (arguments != null) {
            animation = arguments.getInt(BUNDLE_FLOW_ANIMATION, animation);
        }
        if (OperationBuilder.Animation.DEFAULT.type == animation || OperationBuilder.Animation.NONE.type == animation) {
            return super.windowExitAnimations();
        }
        if (OperationBuilder.Animation.LEFT.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_exit_left");
        }
        if (OperationBuilder.Animation.RIGHT.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_exit_right");
        }
        if (OperationBuilder.Animation.BOTTOM.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_exit_bottom");
        }
        if (OperationBuilder.Animation.TOP.type == animation) {
            return ResourceUtils.getStyleIdByName("lg_style_dialog_animation_exit_top");
        }
        return super.windowExitAnimations();
    }

}
