/*
 * Layout that moves one content child and two optional edge views according to a single signed
 * pull distance. Touches pass first through onInterceptTouchEvent, which claims the stream once a
 * move passes the touch slop in a direction the content cannot scroll. onTouchEvent then turns
 * finger travel into mDistance, and onRelease decides whether to start refreshing, start loading
 * or spring back. All movement is done with translations applied by applyDistance, so layout only
 * places views at rest. Refreshing and loading are never on together, and neither side can be
 * pulled while either is running.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Pull-to-refresh and pull-to-load around one content view (its first child from the layout).
 * Pulling down at the top of the content shows the refresh view; released past
 * pullToRefreshHeight it starts refreshing and calls OnRefreshListener, held at refreshHeight
 * until setRefreshing(false). Pulling up at the bottom does the same with the load view,
 * loadToRefreshHeight, loadHeight and OnLoadListener. Header and footer that implement IRefresh
 * are told the pull states.
 */
public class DPRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The pull moves half as far as the finger: a 220 px drag gives a 110 px pull.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds for every spring to a rest position.
     */
    private static final int ANIM_DURATION = 200;

    private View mTarget;
    private View mRefreshView;
    private View mLoadView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;

    /**
     * Held distances (refresh and load height) are where the content rests while busy; trigger
     * distances (pullToRefresh and loadToRefresh height) are what a release must reach; the
     * offsets shift where each edge view sits.
     */
    private int mRefreshHeight;
    private int mPullToRefreshHeight;
    private int mRefreshOffset;
    private int mLoadHeight;
    private int mLoadToRefreshHeight;
    private int mLoadOffset;

    /**
     * Load starts off, so pulling up does nothing until setLoadEnable(true).
     */
    private boolean mRefreshEnable = true;
    private boolean mLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private boolean mIsCanSecondFloor = false;
    private boolean mNeedRequestDisallowIntercept = false;
    private boolean mNeedStopIntercept = false;
    private boolean mRefreshFixedContent = false;

    /**
     * System slop in pixels; smaller moves never start a drag.
     */
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /**
     * 1 while pulling down, -1 while pulling up, 0 when not dragging.
     */
    protected int mDragDirection = 0;
    /**
     * Current pull: positive shows the refresh view, negative the load view.
     */
    private int mDistance = 0;
    /**
     * Single spring animation; a new one cancels the old, so only one writes mDistance at a time.
     */
    private ValueAnimator mAnimator;

    public DPRefreshLayout(Context context) {
        this(context, null);
    }

    public DPRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults in dp: at density 2 the header is held at 100 px and triggers at 110 px, and
        // the footer at 120 and 140 px.
        mRefreshHeight = (int) (50 * density);
        mPullToRefreshHeight = (int) (55 * density);
        mLoadHeight = (int) (60 * density);
        mLoadToRefreshHeight = (int) (70 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public int getRefreshHeight() {
        return mRefreshHeight;
    }

    public void setRefreshHeight(int refreshHeight) {
        mRefreshHeight = refreshHeight;
    }

    public int getPullToRefreshHeight() {
        return mPullToRefreshHeight;
    }

    public void setPullToRefreshHeight(int pullToRefreshHeight) {
        mPullToRefreshHeight = pullToRefreshHeight;
    }

    public int getRefreshOffset() {
        return mRefreshOffset;
    }

    public void setRefreshOffset(int refreshOffset) {
        mRefreshOffset = refreshOffset;
    }

    public void setLoadHeight(int loadHeight) {
        mLoadHeight = loadHeight;
    }

    public void setLoadToRefreshHeight(int loadToRefreshHeight) {
        mLoadToRefreshHeight = loadToRefreshHeight;
    }

    public void setLoadOffset(int loadOffset) {
        mLoadOffset = loadOffset;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        mLoadEnable = enable;
    }

    /**
     * There is no second floor (pulling on past the refresh into another page); the flag is kept
     * for callers that switch it off.
     */
    public void setIsCanSecondFloor(boolean canSecondFloor) {
        mIsCanSecondFloor = canSecondFloor;
    }

    /**
     * While dragging, asks the parents not to take the touch (for hosts that scroll themselves).
     */
    public void setNeedRequestDisallowIntercept(boolean need) {
        mNeedRequestDisallowIntercept = need;
    }

    /**
     * Stops this layout from taking touches from its content (an inner refresh layout handles
     * them).
     */
    public void setNeedStopIntercept(boolean stop) {
        mNeedStopIntercept = stop;
    }

    /**
     * Leaves the content in place while the refresh view is pulled over it.
     */
    public void setRefreshFixedContent(boolean fixed) {
        mRefreshFixedContent = fixed;
    }

    public void setRefreshView(View view) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setLoadView(View view) {
        if (mLoadView != null) {
            removeView(mLoadView);
        }
        mLoadView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows or ends refreshing; does not call OnRefreshListener.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same value do nothing, so no second animation or notification
        // fires.
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            // Turning refreshing on clears loading, keeping the two apart.
            mLoading = false;
            notifyRefreshing(mRefreshView);
            animateTo(mRefreshHeight);
        } else {
            // Springs back from wherever the pull rests; the reset is reported as the spring
            // starts.
            animateTo(0);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Shows or ends loading; does not call OnLoadListener.
     */
    public void setLoading(boolean loading) {
        if (loading == mLoading) {
            return;
        }
        mLoading = loading;
        if (loading) {
            mRefreshing = false;
            notifyRefreshing(mLoadView);
            animateTo(-mLoadHeight);
        } else {
            animateTo(0);
        }
    }

    protected View getTarget() {
        if (mTarget == null) {
            // Picks the first child that is neither edge view and keeps it; the edge views are
            // children too, because setRefreshView and setLoadView add them.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshView && child != mLoadView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean canPullDown() {
        View target = getTarget();
        // canScrollVertically(-1) is false when the content is at its top, and only then can a
        // downward pull begin.
        return mRefreshEnable && !mRefreshing && !mLoading && target != null && !target.canScrollVertically(-1);
    }

    protected boolean canPullUp() {
        View target = getTarget();
        // Mirror of canPullDown at the content's bottom, and only with load enabled.
        return mLoadEnable && !mLoading && !mRefreshing && target != null && !target.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            // The content fills the layout inside its padding exactly.
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int edgeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Edge views take the full width and their own natural height.
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mRefreshView != null) {
            mRefreshView.measure(edgeWidth, edgeHeight);
        }
        if (mLoadView != null) {
            mLoadView.measure(edgeWidth, edgeHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        if (mRefreshView != null) {
            // The header is laid out at the top and moved above it by translation; the footer is
            // laid out just past the bottom.
            mRefreshView.layout(0, 0, width, mRefreshView.getMeasuredHeight());
        }
        if (mLoadView != null) {
            mLoadView.layout(0, height, width, height + mLoadView.getMeasuredHeight());
        }
        // Layout can move the views, so the current pull is applied again afterwards.
        applyDistance();
    }

    /**
     * Puts header, footer and content where the current pull puts them.
     */
    private void applyDistance() {
        View target = getTarget();
        if (mRefreshView != null) {
            // With a 100 px header, refreshHeight 100 and offset 0, no pull puts it at -100, fully
            // above the top, and a 100 px pull brings it to 0.
            int pulled = Math.max(mDistance, 0);
            // At refreshHeight the refresh view sits refreshOffset below the top.
            mRefreshView.setTranslationY(mRefreshOffset + pulled - Math.max(mRefreshHeight, mRefreshView.getMeasuredHeight()));
            // Hidden at zero pull, so nothing shows through even with a positive refreshOffset.
            mRefreshView.setVisibility(pulled > 0 ? VISIBLE : INVISIBLE);
        }
        if (mLoadView != null) {
            int pulled = Math.max(-mDistance, 0);
            // The footer rises from below the bottom edge by the pull: a -120 pull lifts it 120
            // px, shifted further by loadOffset.
            mLoadView.setTranslationY(mLoadOffset - pulled);
            mLoadView.setVisibility(pulled > 0 ? VISIBLE : INVISIBLE);
        }
        if (target != null) {
            // With fixed content a downward pull moves only the header over the content; an upward
            // pull always moves the content.
            if (mDistance > 0 && mRefreshFixedContent) {
                target.setTranslationY(0);
            } else {
                target.setTranslationY(mDistance);
            }
        }
    }

    /**
     * Used for finger-driven moves: besides placing the views it reports the pull, with its
     * trigger, to the edge view on that side.
     */
    private void setDistance(int distance) {
        mDistance = distance;
        applyDistance();
        if (distance > 0) {
            notifyPull(mRefreshView, distance, mPullToRefreshHeight);
        } else if (distance < 0) {
            notifyPull(mLoadView, -distance, mLoadToRefreshHeight);
        }
    }

    private void animateTo(int distance) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final boolean reset = distance == 0;
        // Starts from the current distance, so a spring that interrupts a pull or another spring
        // does not jump.
        mAnimator = ValueAnimator.ofInt(mDistance, distance).setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates go through applyDistance, not setDistance, so edge views get no onPull
                // during a spring.
                mDistance = (int) animation.getAnimatedValue();
                applyDistance();
            }
        });
        mAnimator.start();
        // Reset goes to both edge views when the spring back starts, not when it ends.
        if (reset) {
            notifyReset(mRefreshView);
            notifyReset(mLoadView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With intercepting stopped or the layout disabled, touches go straight to the content.
        if (mNeedStopIntercept || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the slop travel also counts once dragging
                // starts: a 30 px move past a 24 px slop begins at a 15 px pull.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    startDrag(1, ev.getY());
                } else if (dy < -mTouchSlop && canPullUp()) {
                    startDrag(-1, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
            default:
                break;
        }
        // Returning true once dragging starts takes the rest of the gesture from the content,
        // which receives a cancel.
        return mDragDirection != 0;
    }

    private void startDrag(int direction, float y) {
        mDragDirection = direction;
        mLastY = y;
        if (mNeedRequestDisallowIntercept) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Keeps parents from taking the gesture for the rest of the drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) {
            // Reached when no child took the down event; the layout claims it only if a pull is
            // possible.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                return canPullDown() || canPullUp();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    startDrag(1, ev.getY());
                } else if (dy < -mTouchSlop && canPullUp()) {
                    startDrag(-1, ev.getY());
                }
            }
            return mDragDirection != 0;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mDragDirection > 0) {
                    // Clamped to the drag's own side, so moving back past the start stops at 0
                    // instead of pulling the other edge view.
                    setDistance(Math.max(distance, 0));
                } else {
                    setDistance(Math.min(distance, 0));
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDragDirection;
                mDragDirection = 0;
                // Only a real finger lift can trigger; a cancel always springs back.
                onRelease(direction, ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    /**
     * End of a drag: starts refreshing or loading when pulled far enough, else springs back.
     */
    protected void onRelease(int direction, boolean up) {
        // At density 2 a 240 px downward drag gives a 120 px pull, past the 110 px trigger, so
        // refreshing starts and the header springs to 100 px.
        if (up && direction > 0 && mDistance >= mPullToRefreshHeight) {
            mRefreshing = true;
            notifyRefreshing(mRefreshView);
            // The flag is set before the listener runs, so isRefreshing() is already true inside
            // onRefresh.
            animateTo(mRefreshHeight);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else if (up && direction < 0 && -mDistance >= mLoadToRefreshHeight) {
            // Footer path: the pull is negative here, so its size was compared as -mDistance.
            mLoading = true;
            notifyRefreshing(mLoadView);
            animateTo(-mLoadHeight);
            if (mOnLoadListener != null) {
                mOnLoadListener.onLoad();
            }
        } else {
            // Short pulls, and any cancel, spring back and report reset.
            animateTo(0);
        }
    }

    private static void notifyPull(View view, int distance, int trigger) {
        // Edge views that are null or do not implement IRefresh are skipped.
        if (view instanceof IRefresh) {
            ((IRefresh) view).onPull(distance, trigger);
        }
    }

    private static void notifyRefreshing(View view) {
        if (view instanceof IRefresh) {
            ((IRefresh) view).onRefreshing();
        }
    }

    private static void notifyReset(View view) {
        if (view instanceof IRefresh) {
            ((IRefresh) view).onReset();
        }
    }
}
