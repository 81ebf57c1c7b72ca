/*
 * Collects a page and its dialog options into one arguments Bundle through chained setters, then
 * show passes the builder to the DialogQueue singleton. The queue builds a MainDialog on the top
 * activity. When there is no activity, or showing fails while the app is in the background, the
 * queue holds the builder. Held builders are retried one at a time when the app returns to the
 * foreground and whenever a shown dialog is dismissed.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationBuilder {
    private static final String TAG = "Core_OperationBuilder";

    private Bundle args = new Bundle();
    private BaseFragment fragment;


    /**
     * 暂时无法显示的弹窗队列，回到前台或弹窗关闭后继续显示
     */
    public static class DialogQueue {
        /**
         * Builders waiting to be shown; the newest entry is taken first.
         */
        public final List<OperationBuilder> pendingBuilders = new ArrayList<>();
        /**
         * Created when the class is loaded; its constructor registers the foreground listener, so
         * pending builders are retried from then on.
         */
        public static DialogQueue instance = new DialogQueue();

        private DialogQueue() {
            ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
                @Override
                public void onForeground(Activity activity) {
                    scheduleNext(DialogQueue.this);
                }

                @Override
                public void onBackground() {

                }
            });
        }

        public static void scheduleNext(DialogQueue queue) {
            queue.showNextPending();
        }

        public static void showBuilder(DialogQueue queue, OperationBuilder builder) {
            queue.tryShow(builder);
        }

        private void showNextPending() {
            LogUtils.log(TAG, "scheduleShowDialog isEmpty: " + pendingBuilders.isEmpty());
            if (!pendingBuilders.isEmpty()) {
                // Removes the last entry, so if A then B were queued, B is shown first and A waits
                // for B's dismissal or the next return to the foreground.
                OperationBuilder builder = pendingBuilders.remove(pendingBuilders.size() - 1);
                tryShow(builder);
            }
        }

        private void tryShow(OperationBuilder builder) {
            try {
                Activity activity = ActivityUtils.getTopActivity();
                LogUtils.log(TAG, "dialog try show：" + (activity != null ? activity.getClass().getSimpleName() : null));
                if (activity != null) {
                    LogUtils.log(TAG, "dialog try show：" + getFragment(builder).getClass().getSimpleName());

                    MainDialog dialog = new MainDialog();
                    dialog.setBaseFragment(getFragment(builder));
                    dialog.setArguments(getArgs(builder));
                    // The dismiss listener chains the queue: closing this dialog tries the next
                    // pending builder.
                    dialog.show(activity.getFragmentManager(), "lg_dialog");
                    dialog.addOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            scheduleNext(DialogQueue.this);
                        }
                    });
                } else {
                    LogUtils.log(TAG, "dialog show but activity is null");
                    pendingBuilders.add(builder);
                }
            } catch (Throwable e) {
                // A failure while the app is in the background queues the builder for a later
                // retry; in the foreground it is only logged and not queued.
                if (!ProcessUtils.appIsForeground()) {
                    LogUtils.log(TAG, "dialog show exception appIsForeground = false");
                    pendingBuilders.add(builder);
                } else {
                    LogUtils.log(TAG, "dialog show exception appIsForeground = true " + Log.getStackTraceString(e));
                }
            }
        }
    }

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
        // The status-bar key defaults to true; showStatusBar overwrites it with false.
        args.putBoolean(MainDialog.BUNDLE_STATUS_BAR_STATUS, true);
    }

    public OperationBuilder arg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public OperationBuilder arg(String key, Parcelable value) {
        args.putParcelable(key, value);
        return this;
    }

    public OperationBuilder arg(String key, Bundle value) {
        args.putBundle(key, value);
        return this;
    }

    public OperationBuilder arg(String key, ArrayList<Parcelable> value) {
        args.putParcelableArrayList(key, value);
        return this;
    }


    public OperationBuilder arg(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }

    public OperationBuilder arg(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public OperationBuilder arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    /**
     * Merges every entry of the given Bundle, replacing keys already set, so a later call can
     * override cancelable or animation chosen earlier; null is ignored.
     */
    public OperationBuilder arg(Bundle args) {
        if (args != null) {
            this.args.putAll(args);
        }
        return this;
    }

    /**
     * 窗口是否透明
     */
    public OperationBuilder transparentBackground() {
        args.putBoolean(MainDialog.BUNDLE_TRANSPARENT_BACKGROUND, true);
        return this;
    }

    /**
     * 点击窗口是否关闭
     *
     * @param cancelable
     */
    public OperationBuilder cancelable(boolean cancelable) {
        return arg(MainDialog.BUNDLE_CANCELABLE, cancelable);
    }

    /**
     * 动画类型
     */
    public enum Animation {

        /**
         * 默认
         */
        DEFAULT(0),
        /**
         * 从顶部进入动画
         */
        TOP(1),
        /**
         * 从左边进入动画
         */
        LEFT(2),
        /**
         * 从右边进入动画
         */
        RIGHT(3),
        /**
         * 从下边进入动画
         */
        BOTTOM(4),

        /**
         * 无动画
         */
        NONE(5);

        /**
         * The type number is what gets stored in the arguments and compared in MainDialog, so each
         * value must stay distinct from the others.
         */
        Animation(int type) {
            this.type = type;
        }

        public int type;
    }

    /**
     * 设置弹窗动画类型
     *
     * @param animation 动画类型，为 null 时不设置
     */
    public OperationBuilder animation(Animation animation) {
        if (animation != null) {
            args.putInt(MainDialog.BUNDLE_FLOW_ANIMATION, animation.type);
        }
        return this;
    }

    /**
     * 软键盘弹出时调整窗口大小
     */
    public OperationBuilder adjustResize() {
        return softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 软键盘弹出时平移窗口
     */
    public OperationBuilder adjustPan() {
        return softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public OperationBuilder softInputMode(int mode) {
        // Any mode set later, including through adjustResize or adjustPan, replaces the earlier
        // one, since all three write the same key.
        args.putInt(MainDialog.BUNDLE_WINDOW_SOFT_INPUT_MODE, mode);
        return this;
    }

    public OperationBuilder showStatusBar() {
        args.putBoolean(MainDialog.BUNDLE_STATUS_BAR_STATUS, false);
        return this;
    }

    /**
     * 显示当前 Builder，无法显示时加入队列，之后再尝试显示
     */
    public void show() {
        // Always goes through the singleton queue, so a builder that cannot be shown now may be
        // shown later.
        DialogQueue.showBuilder(DialogQueue.instance, this);
    }


    public static Bundle getArgs(OperationBuilder builder) {
        // Returns the builder's own Bundle, which tryShow passes to the dialog as its arguments.
        return builder.args;
    }

    public static BaseFragment getFragment(OperationBuilder builder) {
        return builder.fragment;
    }

}
