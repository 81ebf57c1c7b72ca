/*
 * Shows a draggable floating window in an activity's WindowManager as an application-type window,
 * and can tuck half of it past the left or right screen edge. Setup runs in a fixed order:
 * attachIntent reads the activity, builds the root layout and gets the window manager;
 * onCreateView lets the subclass fill the root and then measures it to place the window;
 * onViewCreated adds the window and registers a lifecycle listener. The root layout reports
 * touches through TouchProxy as onDown, onMove and onUp, and drags shift wlp by the deltas. Slides
 * animate wlp.x frame by frame, and the lifecycle listener hides, shows and destroys the view
 * along with its activity.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFloatView
        implements IFloatView, TouchProxy.OnTouchEventListener {
    public static final int SCREEN_MARGIN_LEFT_RIGHT_DP = 8;
    public static final int SCREEN_MARGIN_TOP_BOTTOM_DP = 8;
    /**
     * Length in ms of each horizontal slide, read through getMoveAnimationTime so a subclass can
     * override it.
     */
    private static final int MOVE_ANIMATION_TIME = 100;
    /**
     * Wait in ms before hideHalfAfterDelayTime tucks the view away, read through
     * getDefaultHideDelayTime.
     */
    private static final int DEFAULT_HIDE_DELAY_TIME = 2000;

    /**
     * Set in attachIntent, so attaching, detaching, updating and moving all need attachIntent to
     * have run first.
     */
    private WindowManager windowManager;

    //Ui
    public WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
    /**
     * Screen size in pixels, set in initWindowLayoutParams; slide targets and the hideHalf side
     * test use these stored values.
     */
    public int mScreenWidth;

    public int mScreenHeight;
    public Activity mAct;
    public FloatIntent mFloatIntent;
    /**
     * Made by the subclass in attachIntent; when it is null, slideToEdge skips saving the
     * position.
     */
    @Nullable
    public IFloatViewState mFloatViewState;
    public NoScrollFrameLayout mRoot;
    /**
     * Bound to the main looper so delayed hides run on the UI thread; releaseDelayRunnable clears
     * every pending item on it, not only the hide.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper());
    public TouchProxy mTouchProxy = new TouchProxy(this);
    private Interpolator interpolator = new DecelerateInterpolator();
    private boolean slideEnabled = true;
    private boolean viewAdded = false;
    private boolean listenActivityLifecycle = true;
    /**
     * The single running slide, kept so a new slide, onDown or onDestroyed can cancel it.
     */
    private Animator animator;
    private boolean destroyed;

    /**
     * Uses the height from UIUtils when it is positive; otherwise it uses the display's real size,
     * which includes the system bars, or the resource display metrics when no window service is
     * returned.
     */
    public static int getScreenHeight(Activity act) {
        int screenHeight = com.ss.union.game.sdk.common.util.UIUtils.getScreenHeight();
        if (screenHeight > 0) {
            return screenHeight;
        }
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return act.getResources().getDisplayMetrics().heightPixels;
        }
        Point outSize = new Point();
        // includes window decorations (statusbar bar/menu bar)
        wm.getDefaultDisplay().getRealSize(outSize);
        return outSize.y;
    }

    /**
     * Same fallback chain as getScreenHeight, applied to the width.
     */
    public static int getScreenWidth(Activity act) {
        int screenWidth = com.ss.union.game.sdk.common.util.UIUtils.getScreenWidth();
        if (screenWidth > 0) {
            return screenWidth;
        }
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return act.getResources().getDisplayMetrics().widthPixels;
        }
        Point outSize = new Point();
        // includes window decorations (statusbar bar/menu bar)
        wm.getDefaultDisplay().getRealSize(outSize);
        return outSize.x;
    }

    @Override
    public void onUp(int x, int y) {
    }

    @Override
    public void onDown(int x, int y) {
        // Clearing FLAG_LAYOUT_NO_LIMITS during a drag keeps the window inside the screen;
        // slideToEdge sets it again so the view can hang half off the edge.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A touch stops any running slide and pending delayed hide, so neither moves the view
        // under the finger.
        releaseAnimator();
        releaseDelayRunnable();
    }

    /**
     * Saves the current position to the state manager, then targets x so half the root's width is
     * off-screen. For example, with a 1080-pixel screen and a 100-pixel root, lower gives -50 and
     * otherwise 1030. The duration argument reaches animateX as its start delay.
     */
    private void slideToEdge(boolean lower, final int duration) {
        if (mFloatViewState != null) {
            mFloatViewState.saveX(wlp.x);
            mFloatViewState.saveY(wlp.y);
        }
        wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        int x;
        if (lower) {
            x = -mRoot.getWidth() / 2;
        } else {
            x = mScreenWidth - mRoot.getWidth() / 2;
        }
        animateX(x, duration);
    }

    public Animator animateX(int x) {
        return animateX(x, 0);
    }

    /**
     * Cancels any earlier slide, then animates wlp.x from its current value to x over
     * getMoveAnimationTime ms, after the given delay. Each frame is pushed to the window through
     * updateView. The set's interpolator shapes the animated fraction.
     */
    public Animator animateX(final int x, long delay) {
        releaseAnimator();
        final int startX = wlp.x;
        ValueAnimator va = ValueAnimator.ofInt(startX, x);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, from startX 980 to x 1030, a fraction of 0.5 puts wlp.x at 1005.
                wlp.x = (int) (startX + animation.getAnimatedFraction() * (x - startX));
                updateView();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(va);
        set.setInterpolator(interpolator);
        set.setDuration(getMoveAnimationTime());
        set.setStartDelay(delay);
        set.start();
        animator = set;
        return set;
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        wlp.x += dx;
        wlp.y += dy;
        onPreViewMoveUp(wlp.x, wlp.y);
        windowManager.updateViewLayout(mRoot, wlp);
        onAfterViewMoveUp(wlp.x, wlp.y);
    }

    public void onRestoreInstanceState() {

    }

    public void onSaveInstanceState() {

    }

    /**
     * Adds the root window again with the current parameters; any failure, such as the view
     * already being added, is dropped.
     */
    public void attachView() {
        try {
            windowManager.addView(mRoot, wlp);
        } catch (Throwable tr) {

        }
    }

    /**
     * Tries immediate removal first and falls back to ordinary removal; if both fail, nothing is
     * reported.
     */
    public void detachView() {
        try {
            windowManager.removeViewImmediate(mRoot);
        } catch (Throwable e) {
            try {
                windowManager.removeView(mRoot);
            } catch (Throwable tr) {
            }
        }
    }

    /**
     * Failures are logged rather than thrown, so an animation frame that runs after the window is
     * gone does not crash.
     */
    public void updateView() {
        try {
            windowManager.updateViewLayout(mRoot, wlp);
        } catch (Throwable tr) {
            LogUtils.log(Log.ERROR, getTag(), "updateView fail: " + tr.getMessage(), tr);
        }
    }

    /**
     * The state manager is created first. parseFloatIntent must set mAct before the root layout
     * and window manager are obtained from it. The root gets the shared TouchProxy so drags reach
     * onDown and onMove.
     */
    public void attachIntent(FloatIntent floatIntent) {
        mFloatViewState = createFloatViewStateManager();
        parseFloatIntent(floatIntent);
        mRoot = new NoScrollFrameLayout(mAct);
        mRoot.setTouchProxy(mTouchProxy);
        windowManager = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);

    }

    @Nullable
    public abstract IFloatViewState createFloatViewStateManager();

    /**
     * Content must be set before initWindowLayoutParams, which measures mRoot to place the window.
     */
    public void onCreateView() {
        setContent();
        initWindowLayoutParams();
        onWindowLayoutParamsCreated();

    }

    /**
     * 窗口参数初始化完成回调
     */
    public void onWindowLayoutParamsCreated() {
    }

    public abstract void setContent();

    public final int dp2px(int dip) {
        return UIUtils.dip2Px(dip);
    }

    /**
     * Builds a non-focusable, wrap-content window anchored top-left, so wlp.x and wlp.y are pixel
     * offsets from the screen's corner. The unconstrained measure places the root 8 dp in from the
     * right edge, centred at one third of the height. For example, on a 1080x2400 screen with a
     * 100x100 root at 3 px per dp, x = 1080-100-24 = 956 and y = 800-50 = 750.
     */
    public void initWindowLayoutParams() {
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenWidth = getScreenWidth(mAct);
        mScreenHeight = getScreenHeight(mAct);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRoot.measure(widthSpec, heightSpec);
        wlp.x = mScreenWidth - mRoot.getMeasuredWidth() - UIUtils.dip2Px(8.0F);
        wlp.y = mScreenHeight / 3 - mRoot.getMeasuredHeight() / 2;
    }

    /**
     * Passes the flag to mRoot, which then stops taking over gestures, so dragging stops; mRoot
     * must already exist.
     */
    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
        mRoot.setSlideEnabled(enabled);
    }

    /**
     * Picks the edge from the window's left x. With a 1080-pixel screen, x = 539 goes left and x =
     * 540 goes right. The argument becomes animateX's start delay.
     */
    public void hideHalf(int moveAnimationTime) {
        if (wlp.x < mScreenWidth / 2) {
            slideToEdge(true, moveAnimationTime);
        } else {
            slideToEdge(false, moveAnimationTime);
        }

    }

    /**
     * @param x view的x坐标
     * @param y view的Y坐标
     */
    public void onPreViewMoveUp(int x, int y) {

    }

    public void releaseDelayRunnable() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Schedules hideHalf after getDefaultHideDelayTime ms, 2000 by default; onDown cancels it, and
     * each call queues another hide.
     */
    public void hideHalfAfterDelayTime() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHalf(0);
            }
        }, getDefaultHideDelayTime());
    }


    /**
     * @param x view的x坐标
     * @param y view的Y坐标
     */
    public void onAfterViewMoveUp(int x, int y) {

    }

    /**
     * The stored activity later supplies the context for the root layout, the window manager and
     * the lifecycle registration.
     */
    public void parseFloatIntent(FloatIntent floatIntent) {
        mFloatIntent = floatIntent;
        mAct = floatIntent.activity;

    }


    /**
     * Adds the window, then, while listenActivityLifecycle is set, registers with the application
     * a listener that holds both this view and the activity weakly.
     */
    public void onViewCreated() {
        try {
            windowManager.addView(mRoot, wlp);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.log(getTag(), "add  " + getTag());
        }
        viewAdded = true;
        if (listenActivityLifecycle) {
            mAct.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener(mAct, BaseFloatView.this));
        }
    }

    /**
     * Called when the owning activity pauses; GONE hides the root but keeps the window, so
     * onResumed can show it again.
     */
    @Override
    public void onPaused() {
        try {
            mRoot.setVisibility(View.GONE);
        } catch (Throwable tr) {
            tr.printStackTrace();
            LogUtils.log(Log.ERROR, getTag(), "hide fail" + getTag(), tr);
        }
    }

    @Override
    public void onResumed() {
        try {
            mRoot.setVisibility(View.VISIBLE);
        } catch (Throwable tr) {
            tr.printStackTrace();
            LogUtils.log(Log.ERROR, getTag(), "show fail " + getTag(), tr);
        }
    }

    public View getRootView() {
        return mRoot;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Clears pending handler work, removes the window if onViewCreated ran, stops any slide and
     * drops the activity and intent before setting destroyed. A throw skips the steps after it and
     * is logged.
     */
    @Override
    public void onDestroyed() {
        try {
            mUiHandler.removeCallbacksAndMessages(null);
            if (viewAdded) {
                windowManager.removeViewImmediate(mRoot);
            }
            releaseAnimator();
            this.mAct = null;
            mFloatIntent = null;
            destroyed = true;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.log(Log.ERROR, getTag(), "destroy fail" + getTag(), e);
        }
    }

    /**
     * Listeners are removed before cancel so the discarded animator fires no callbacks; clearing
     * the field makes repeat calls do nothing.
     */
    public void releaseAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public int getDefaultHideDelayTime() {
        return DEFAULT_HIDE_DELAY_TIME;
    }

    public long getMoveAnimationTime() {
        return MOVE_ANIMATION_TIME;
    }

    /**
     * Log tag for every message here; subclasses may override it to tell their logs apart.
     */
    public String getTag() {
        return "BaseFloatView";
    }


    /**
     * Forwards pause, resume and destroy of one activity to one float view. Both are held weakly,
     * so the application's registration keeps neither alive.
     */
    public static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        private WeakReference<IFloatView> viewRef;
        private WeakReference<Activity> activityRef;

        public ActivityLifecycleListener(Activity activity, IFloatView view) {
            this.viewRef = new WeakReference<>(view);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the activity that created the view counts; other activities, and a collected
            // activity or view, are ignored.
            if (activityRef != null && activityRef.get() == activity) {
                IFloatView view = viewRef.get();
                if (view != null) {
                    view.onResumed();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                IFloatView view = viewRef.get();
                if (view != null) {
                    view.onPaused();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // After destroying the view the listener unregisters itself. A throw from onDestroyed
            // is logged and does not stop the unregistration.
            if (activityRef != null && activityRef.get() == activity) {
                IFloatView view = viewRef.get();
                if (view != null) {
                    try {
                        view.onDestroyed();
                    } catch (Exception ex) {
                        LogUtils.log("float View destroy fail:" + ex.getMessage());
                    }
                }
                if (activity != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        }
    }


}
